/*
 * Stores the user name last logged in as property "LastUser" in lastuser.properties in the folder
 * given to setPath, and reads it back; setPath must come before either call.
 */
package obvatia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Remembers the user name last logged in, in a file of the given folder.
 */
public class LastUserProperties {
    private static String path = "";

    public static void setPath(String folder) {
        path = folder;
    }

    private static File getFile() {
        return new File(path, "lastuser.properties");
    }

    public static String getLastUser() {
        Properties prop = new Properties();
        try (FileInputStream in = new FileInputStream(getFile())) {
            prop.load(in);
        } catch (Exception e) {
            // A missing or unreadable file gives an empty name instead of an error.
            return "";
        }
        return prop.getProperty("LastUser", "");
    }

    public static void setLastUser(String userName) {
        Properties prop = new Properties();
        // Only this property is written, so the store replaces the whole file.
        prop.setProperty("LastUser", userName);
        try (FileOutputStream out = new FileOutputStream(getFile())) {
            prop.store(out, "Menu Application");
        } catch (Exception e) {
            // A failed write is only logged, never shown.
            ExceptionHandler.handleWithLogOnly(e, "Last user not saved!");
        }
    }
}
