package obvatia.bl;

import java.io.Serializable;

/**
 * A version in three parts: major, minor and other (the build).
 */
public class VersionDto implements Serializable {
    private String major;
    private String minor;
    private String other;

    public void setMajor(String major) {
        this.major = major;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String toString() {
        return toString(false, false);
    }

    /**
     * "major.minor.other"; withLabel puts "Version " in front, padded writes each part with at
     * least two digits ("01.02.03").
     */
    public String toString(boolean withLabel, boolean padded) {
        String text = padded ? pad(major) + "." + pad(minor) + "." + pad(other)
                             : major + "." + minor + "." + other;
        return withLabel ? "Version " + text : text;
    }

    private static String pad(String part) {
        return part.length() < 2 ? "0" + part : part;
    }
}
