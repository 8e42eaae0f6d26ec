package obvatia.forms;

import static org.junit.Assert.*;

import appserver.AppServerStandIn;
import obvatia.util.UniqueInstanceMonitor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs that end the program, each in a JVM of its own against the stand-in server run here.
 */
public class ProgramEndTest {
    private static int serverPort;
    /**
     * A temporary copy, so job01 can edit it without touching the shipped
     * stubs/appserver.properties.
     */
    private static Path seed;

    @BeforeClass
    public static void startServer() throws Exception {
        serverPort = Program.freePort();
        seed = Files.createTempFile("appserver", ".properties");
        Files.copy(Path.of("stubs/appserver.properties"), seed, StandardCopyOption.REPLACE_EXISTING);
        AppServerStandIn.start(serverPort, seed.toString());
    }

    /** Runs the program in a new JVM and returns what it printed; it must end by itself. */
    private static String run(String mode, File userDir) throws Exception {
        // The child uses the java binary and class path of this JVM, so it finds the test classes;
        // its error output is merged into the stream read below.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                                             System.getProperty("java.class.path"),
                                             ChildProgram.class.getName(), mode, userDir.getPath())
            .redirectErrorStream(true).start();
        // waitFor returns false if the child is still running after 60 seconds, which fails the
        // test.
        assertTrue("the program did not end", process.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue());
        return new String(process.getInputStream().readAllBytes());
    }

    private static File userDir(int uniquePort) throws Exception {
        File userDir = Files.createTempDirectory("menuapp").resolve("users").resolve("user1").toFile();
        Program.writeClientProperties(userDir, uniquePort, serverPort);
        return userDir;
    }

    @Test
    public void job01_aFailureWhileBuildingTheWindowIsReportedAndEndsTheProgram() throws Exception {
        String seedText = Files.readString(seed);
        try {
            Files.writeString(seed, seedText.replace("db.sid=ABSDB", ""));
            String output = run("exit", userDir(Program.freePort()));
            assertTrue(output, output.contains("MESSAGE Menu application fail to initialize"));
            assertFalse(output, output.contains("STILL RUNNING"));
        } finally {
            Files.writeString(seed, seedText);
        }
    }

    @Test
    public void job02_cancelOnTheLoginEndsTheProgram() throws Exception {
        String output = run("cancel", userDir(Program.freePort()));
        assertTrue(output, output.contains("LOGIN SHOWN"));
        assertFalse(output, output.contains("MESSAGE"));
    }

    @Test
    public void job03_aSecondStartIsRefused() throws Exception {
        int uniquePort = Program.freePort();
        UniqueInstanceMonitor.monitor(String.valueOf(uniquePort), null);
        String output = run("second", userDir(uniquePort));
        assertTrue(output, output.contains("MESSAGE Menu Application is already running!"));
    }

    @Test
    public void job23_exitAsksWhenNoMenuExistsAndEnds() throws Exception {
        String output = run("exit", userDir(Program.freePort()));
        // answered No the first time, so the program ran on, and Yes the second time
        assertTrue(output, output.contains("STILL RUNNING"));
        // split yields one more part than there are matches inside the text, hence the minus one;
        // the escaped question mark is matched literally.
        assertEquals(output, 2, output.split("MESSAGE There is no menu defined!\nAre you sure you want to exit\\?").length - 1);
    }
}
