package com.cisco.io.net.rmi;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMISocketFactory;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * A custom client-side socket factory.  This socket factory will pick the socket type (default,ssl)
 * to be used based on one of the following criteria (in order):
 *
 *  -# If there is a System property called "com.cisco.io.net.rmi.<_serviceName>" then the value of that
 *     property will be used as socket type.
 *  -# Otherwise, the value specified though factor construction.
 *
 */
public class MultiClientSocketFactory implements RMIClientSocketFactory, Serializable {

    /**
     * Read timeout of 45000 ms applied to every client socket, SSL or plain.
     */
    private static final int SOCKET_TIMEOUT = 45000;

    private static final String DEFAULT_SOCKET = "default";

    private static final String SSL_SOCKET = "ssl";

    private static final String RMI_DRIVER_NAMESPACE = "com.cisco.io.net.rmi.";

    /*
     * Constructors
     */

    public MultiClientSocketFactory(String socket, String serviceName) {
        _socketType = socket;
        _serviceName = serviceName;
    }

    /*
     * Private Methods
     */

    private String getClientSocketType() {

        String clientSocketType = _socketType;

        String socketType = null;

        try {
            // A system property com.cisco.io.net.rmi.<serviceName> overrides the constructor's
            // type; any error reading it is ignored.
            socketType = System.getProperty(RMI_DRIVER_NAMESPACE + _serviceName);
        } catch (Throwable ex) {
        }

        if (socketType != null) {
            clientSocketType = socketType;
        }

        return clientSocketType;
    }

    private static RMISocketFactory _defaultFactory = RMISocketFactory.getDefaultSocketFactory();
    private static javax.net.SocketFactory ssf = null;

    /**
     * Provides a
     * socket connected to the named host and port.
     *
     * @param host The host name
     * @param port The port number
     * @return A socket connected to the specified host and port.
     * @exception IOException if an I/O error occurs during socket creation
     */
    public Socket createSocket(String host, int port)
            throws IOException {

        /* The client side socket type must match the one set on the server side */
        String clientSocketType = getClientSocketType();

        // _socketType carries the type given at construction; a property giving a different type,
        // case aside, fails the connection instead of using another protocol.
        if (!clientSocketType.equalsIgnoreCase(_socketType)) {
            throw new IOException("(" + _serviceName + ") - Client side " +
                    "and server side client socket type properties are different. " +
                    "(Client Side - Client Socket Type) = " + clientSocketType + ", " +
                    "(Server Side - Client Socket Type) = " + _socketType);
        }

        // Any type other than "ssl", unknown values included, gets a plain socket.
        if (clientSocketType.equalsIgnoreCase(SSL_SOCKET)) {

            try {
                // Created once and shared by every instance through the static field.
                if (ssf == null) {
                    ssf = SSLSocketFactory.getDefault();
                }

                SSLSocket s = (SSLSocket) ssf.createSocket(host, port);
                s.setSoTimeout(SOCKET_TIMEOUT);

                return s;

            } catch (IOException ex) {
                // IOExceptions pass through unchanged; anything else, such as a failed cast,
                // becomes an IOException keeping only the message.
                throw ex;
            } catch (Throwable ex) {
                throw new IOException(ex.getMessage());
            }

        } else // Default socket
        {
            Socket sock = _defaultFactory.createSocket(host, port);
            sock.setSoTimeout(SOCKET_TIMEOUT);
            return sock;
        }
    }

    public boolean equals(Object obj) {
        // All instances compare equal whatever their socket type or service name.
        return (obj != null && obj.getClass() == this.getClass());
    }

    public int hashCode() {
        // Matches equals: one hash code for all instances.
        return getClass().hashCode();
    }

    private String _socketType = null;
    private String _serviceName = null;
}
