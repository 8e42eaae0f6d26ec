/*
 * Checks where ABSFolders puts the config and log folders for each combination of start arguments,
 * and that Version accepts a major.minor.other string and rejects malformed ones.
 */
package obvatia.util;

import static org.junit.Assert.*;

import obvatia.bl.Version;
import obvatia.bl.VersionDto;
import obvatia.exceptions.ServerArchipelException;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The folders the start arguments lead to, and the version read for the title.
 */
public class StartRulesTest {
    private final String sep = File.separator;

    @Test
    public void foldersFollowTheUserAndHomeArguments() throws Exception {
        // One shared instance, so each group of assertions checks the settings of the
        // initFolderSettings call just before it.
        ABSFolders folders = ABSFolders.getInstance();
        folders.initFolderSettings();
        String home = System.getProperty("user.dir");
        assertEquals(home + sep + "config" + sep, folders.getUserConfigFolder());
        assertEquals(home + sep + "log", folders.getUserLogFolder());

        File root = Files.createTempDirectory("abs").toFile();
        String userDir = root + sep + "users" + sep + "user1";
        // The install folder is the root above users/user1 plus the given name: for a root of
        // /tmp/abs1, the result is /tmp/abs1/client.
        assertEquals(root + sep + "client", folders.getInstallDirFromUserPath(userDir, "client"));
        folders.initFolderSettings(folders.getInstallDirFromUserPath(userDir, "client"), null, userDir);
        assertEquals(userDir + sep + "config" + sep, folders.getUserConfigFolder());
        // The log folder must exist on disk after the call, not only be named.
        assertTrue(new File(userDir, "log").isDirectory());

        folders.initFolderSettings(null, root.getPath(), null);
        assertEquals(root + sep + "config" + sep, folders.getUserConfigFolder());
        assertEquals(root + sep + "log", folders.getUserLogFolder());
    }

    @Test
    public void versionIsMajorMinorOther() throws Exception {
        VersionDto dto = new VersionDto();
        Version.getInstance().setMenuAppVersion(dto, "2.10.3");
        assertEquals("2.10.3", dto.toString(false, false));
        for (String wrong : new String[] {"2.10", "2.x.3", "", null}) {
            try {
                Version.getInstance().setMenuAppVersion(new VersionDto(), wrong);
                // fail throws an AssertionError, not a ServerArchipelException, so a version that
                // is accepted fails the test with that version as the message.
                fail(wrong);
            } catch (ServerArchipelException expected) {
            }
        }
    }
}
