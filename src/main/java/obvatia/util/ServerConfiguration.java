package obvatia.util;

/**
 * Host and RMI registry port of an application server.
 */
public class ServerConfiguration {
    private String host;
    private int port;

    public ServerConfiguration(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String toString() {
        return host + ":" + port;
    }
}
