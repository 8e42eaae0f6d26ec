package obvatia.proxy;

import static org.junit.Assert.*;

import appserver.AppServerStandIn;
import obvatia.util.ServerConfiguration;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Connecting to the first application server that answers, and the health-check log.
 */
public class ProxyAppServerTest {
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Test
    public void connectsToTheFirstServerThatAnswersAndLogsEachServer() throws Exception {
        // Nothing listens on a port just released by freePort, so this entry does not answer.
        ServerConfiguration down = new ServerConfiguration("localhost", freePort());
        ArrayList<ServerConfiguration> servers = new ArrayList<>(List.of(down));
        try {
            ProxyAppServer.startClientApplication(servers);
            // fail throws an AssertionError, which is not an Exception, so the catch below does
            // not swallow it.
            fail("no server answers");
        } catch (Exception expected) {
        }
        int port = freePort();
        AppServerStandIn.start(port, "stubs/appserver.properties");
        servers.add(new ServerConfiguration("localhost", port));
        ProxyAppServer.startClientApplication(servers);
        assertEquals("LAUEN", ProxyAppServer.getInstance().getConfigurationMgr().getCompanyCodeAndLanguage());

        File log = Files.createTempFile("health", ".log").toFile();
        ProxyAppServer.logApplicationServers(log.getPath(), servers, true, null, false);
        ProxyAppServer.logApplicationServers(log.getPath(), servers, true, null, false);
        List<String> lines = Files.readAllLines(log.toPath());
        // Two calls times two servers, so the second call must append to the file rather than
        // replace it.
        assertEquals(4, lines.size());
        assertTrue(lines.get(0), lines.get(0).contains(down + " not reachable"));
        assertTrue(lines.get(3), lines.get(3).endsWith("localhost:" + port + " reachable"));
    }
}
