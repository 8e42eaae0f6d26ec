/*
 * Stand-in for the JDK 8 class sun.rmi.transport.proxy.RMIHttpToCGISocketFactory, which later
 * JDKs no longer have. The program installs it with -O to reach the application server from
 * outside; here it is a plain RMISocketFactory with direct sockets, so -O starts and works the
 * same as without it.
 */
package sun.rmi.transport.proxy;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

public class RMIHttpToCGISocketFactory extends RMISocketFactory {
    public Socket createSocket(String host, int port) throws IOException {
        return new Socket(host, port);
    }

    public ServerSocket createServerSocket(int port) throws IOException {
        return new ServerSocket(port);
    }
}
