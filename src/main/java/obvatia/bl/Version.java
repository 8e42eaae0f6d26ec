package obvatia.bl;

import obvatia.exceptions.ServerArchipelException;

/**
 * Parses version strings for the applications.
 */
public class Version {
    private static Version instance = new Version();

    private Version() {
    }

    public static Version getInstance() {
        return instance;
    }

    /**
     * Puts the parts of "major.minor.other" in the given DTO; anything else throws.
     */
    public void setMenuAppVersion(VersionDto dto, String version) throws ServerArchipelException {
        if (version == null || !version.trim().matches("\\d+\\.\\d+\\.\\d+"))
            throw new ServerArchipelException("Version <" + version + "> is not major.minor.other!");
        String[] parts = version.trim().split("\\.");
        dto.setMajor(parts[0]);
        dto.setMinor(parts[1]);
        dto.setOther(parts[2]);
    }
}
