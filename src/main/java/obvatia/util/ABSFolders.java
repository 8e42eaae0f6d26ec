package obvatia.util;

import java.io.File;

/**
 * The application's folders: the home folder, the user's configuration folder (ending with the
 * separator) and the user's log folder (created when missing).
 */
public class ABSFolders {
    private static ABSFolders instance = new ABSFolders();
    private String homeDir;
    private String installDir;
    private String userConfigFolder;
    private String userLogFolder;

    public static ABSFolders getInstance() {
        return instance;
    }

    /** Defaults: the working folder is home; config and log folders below it. */
    public void initFolderSettings() {
        initFolderSettings(null, null, null);
    }

    /**
     * The user folder (-I) holds config/ and log; without it they lie below the home folder (-J,
     * default the working folder).
     */
    public void initFolderSettings(String installDirFromUserPath, String absHomeDir, String userDir) {
        homeDir = (absHomeDir != null) ? absHomeDir : System.getProperty("user.dir");
        installDir = installDirFromUserPath;
        String base = (userDir != null) ? userDir : homeDir;
        userConfigFolder = base + File.separator + "config" + File.separator;
        userLogFolder = base + File.separator + "log";
        new File(userLogFolder).mkdirs();
    }

    /** Two folders above the user folder, plus the given folder name. */
    public String getInstallDirFromUserPath(String userDir, String folderName) {
        File twoUp = new File(userDir).getAbsoluteFile().getParentFile().getParentFile();
        return new File(twoUp, folderName).getPath();
    }

    public String getUserConfigFolder() {
        return userConfigFolder;
    }

    public String getUserLogFolder() {
        return userLogFolder;
    }
}
