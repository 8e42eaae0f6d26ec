package obvatia.util;

import java.awt.Frame;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.swing.JOptionPane;

/**
 * Keeps one instance of the application running on this computer: the first holds a loopback
 * port; a second one finds it taken, says so and exits.
 */
public class UniqueInstanceMonitor {
    private static ServerSocket socket;

    public static void monitor(String port, Frame frame) {
        try {
            socket = new ServerSocket(Integer.parseInt(port.trim()), 1, InetAddress.getLoopbackAddress());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(frame, "Menu Application is already running!", "Menu Application",
                                          JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }
    }
}
