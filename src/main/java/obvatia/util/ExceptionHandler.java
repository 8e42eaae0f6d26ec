package obvatia.util;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

import javax.swing.JOptionPane;

/**
 * Writes errors to the error log file and shows them to the user. In working mode 0 (debug) stack
 * traces are also printed on the console; in mode 1 they are only logged.
 */
public class ExceptionHandler {
    private static int workingMode = 1;
    private static String logFileName = null;

    public static void setWorkingMode(int mode) {
        workingMode = mode;
    }

    /** The log file is the name in the log folder. */
    public static void setLogFileName(String folder, String name) {
        logFileName = folder + File.separator + name;
    }

    /** Appends the line to the log file; without a log file it goes to the console. */
    public static synchronized void addToLog(String line) {
        if (logFileName == null) {
            System.err.println(line);
            return;
        }
        try {
            PrintWriter out = new PrintWriter(new FileWriter(logFileName, true));
            out.println(line);
            out.close();
        } catch (Exception e) {
            System.err.println(line);
        }
    }

    public static void handleWithLogOnly(Exception e, String message) {
        addToLog(ABSUtil.getDateTime() + " " + message + " " + e);
        for (StackTraceElement element : e.getStackTrace())
            addToLog("        at " + element);
        if (workingMode == 0) e.printStackTrace();
    }

    /** Logs the exception and shows the message with the exception's text. */
    public static void handleWithDialog(Exception e, String message) {
        handleWithLogOnly(e, message);
        JOptionPane.showMessageDialog(null, message + "\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    }
}
