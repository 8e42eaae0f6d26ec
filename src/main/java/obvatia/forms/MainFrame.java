package obvatia.forms;

import obvatia.util.ServerConfiguration;

import java.util.ArrayList;
import java.util.Properties;

/**
 * What the client applications share about their start: the application servers they may use.
 */
public class MainFrame {
    /** True once the settings are taken per computer name rather than per user. */
    public static boolean settingsByComputerName = false;

    /**
     * The servers of the property "ApplicationServers": host:port entries separated by commas,
     * in the order to try them.
     */
    public static ArrayList<ServerConfiguration> getAvailableServers(Properties prop) {
        ArrayList<ServerConfiguration> servers = new ArrayList<ServerConfiguration>();
        for (String entry : prop.getProperty("ApplicationServers").split(",")) {
            String[] hostPort = entry.trim().split(":");
            servers.add(new ServerConfiguration(hostPort[0], Integer.parseInt(hostPort[1])));
        }
        return servers;
    }
}
