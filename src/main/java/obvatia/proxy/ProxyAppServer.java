package obvatia.proxy;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.util.ServerConfiguration;

import java.awt.Component;
import java.awt.Frame;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JOptionPane;

/**
 * The client's side of the application server: the managers looked up in the RMI registry of the
 * first server that answers, and the profile of the user logged in.
 */
public class ProxyAppServer {
    private static ProxyAppServer instance = new ProxyAppServer();
    private ApplicationAccessMgr applicationAccessMgr;
    private ConfigurationMgr configurationMgr;
    private AppServerMgr appServerMgr;
    private SysUserProfile sysUserProfile;
    private Frame mainFrame;

    private ProxyAppServer() {
    }

    public static ProxyAppServer getInstance() {
        return instance;
    }

    public void setMainFrame(Frame frame) {
        mainFrame = frame;
    }

    public SysUserProfile getSysUserProfile() {
        return sysUserProfile;
    }

    public void setSysUserProfile(SysUserProfile profile) {
        sysUserProfile = profile;
    }

    public ApplicationAccessMgr getApplicationAccessMgr() {
        return applicationAccessMgr;
    }

    public ConfigurationMgr getConfigurationMgr() {
        return configurationMgr;
    }

    public AppServerMgr getAppServerMgr() {
        return appServerMgr;
    }

    /**
     * Connects to the first server whose registry holds the three managers; throws when none
     * answers.
     */
    public static void startClientApplication(ArrayList servers) throws Exception {
        Exception last = null;
        for (Iterator it = servers.iterator(); it.hasNext();) {
            ServerConfiguration server = (ServerConfiguration)it.next();
            try {
                Registry registry = LocateRegistry.getRegistry(server.getHost(), server.getPort());
                instance.applicationAccessMgr = (ApplicationAccessMgr)registry.lookup("ApplicationAccessMgr");
                instance.configurationMgr = (ConfigurationMgr)registry.lookup("ConfigurationMgr");
                instance.appServerMgr = (AppServerMgr)registry.lookup("AppServerMgr");
                return;
            } catch (Exception e) {
                last = e;
            }
        }
        throw new Exception("No application server available! " + (last == null ? "" : last.getMessage()));
    }

    /**
     * Appends a line per server to the file: time, host:port, and whether its registry answered.
     * With showDialog the lines are also shown to the parent.
     */
    public static void logApplicationServers(String fileName, ArrayList servers, boolean append,
                                             Component parent, boolean showDialog) throws Exception {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        StringBuffer lines = new StringBuffer();
        for (Iterator it = servers.iterator(); it.hasNext();) {
            ServerConfiguration server = (ServerConfiguration)it.next();
            String state;
            try {
                LocateRegistry.getRegistry(server.getHost(), server.getPort()).list();
                state = "reachable";
            } catch (Exception e) {
                state = "not reachable: " + e.getMessage().replaceAll("\\s+", " ");
            }
            lines.append(time + " " + server + " " + state + System.lineSeparator());
        }
        PrintWriter out = new PrintWriter(new FileWriter(fileName, append));
        out.print(lines);
        out.close();
        if (showDialog)
            JOptionPane.showMessageDialog(parent, lines.toString(), "Application servers", JOptionPane.INFORMATION_MESSAGE);
    }

    /** Logs the user out; a server that does not answer is left as it is. */
    public static void shutdown() {
        try {
            if (instance.appServerMgr != null && instance.sysUserProfile != null)
                instance.appServerMgr.logout(instance.sysUserProfile.getUserName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        instance.sysUserProfile = null;
    }
}
