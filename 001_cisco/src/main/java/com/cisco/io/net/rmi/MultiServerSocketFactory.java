package com.cisco.io.net.rmi;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.RMISocketFactory;
import java.security.KeyStore;

import javax.net.ServerSocketFactory;
import javax.net.ssl.SSLServerSocket;

/**
 * A custom server-side socket factory.  This socket factory will generate default socket
 * or SSL Server socket depending on the factory properties.
 */
public class MultiServerSocketFactory implements RMIServerSocketFactory, Serializable {

    /**
     * On a server socket setSoTimeout bounds each accept call to 45000 ms.
     */
    private static final int SOCKET_TIMEOUT = 45000;

    private static final String DEFAULT_SOCKET = "default";

    private static final String SSL_SOCKET = "ssl";

    private static final String FACTORY_ALGORITHM = "SunX509";

    private static final String SECURITY_PROTOCOL = "TLS";

    /**
     * Constructor that takes a RmiDriverSocketFactoryProps object to configure the factory.
     */
    public MultiServerSocketFactory(RmiDriverSocketFactoryProps props) {
        _props = props;
    }


    /**
     * Create a server socket on the specified port (port 0 indicates
     * an anonymous port).
     *
     * @param port The port number
     * @return A server socket on the specified port.
     * @exception IOException if an I/O error occurs during server socket
     *                        creation
     */
    public ServerSocket createServerSocket(int port)
            throws IOException {
        if (_props.getSocketType().equalsIgnoreCase(SSL_SOCKET)) {

            ServerSocket serverSocket = null;
            try {
                KeyStore ks = KeyStore.getInstance(_props.getKeyStoreType());
                // Keystore and key passwords must be non-null strings; any failure in this block
                // surfaces only as an IOException.
                try (FileInputStream ksIn = new FileInputStream(_props.getKeyStore())) {
                    ks.load(ksIn, _props.getKeyStorePassword().toCharArray());
                }

                // Set up key manager factory to use our key store
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(FACTORY_ALGORITHM);
                kmf.init(ks, _props.getKeyPassword().toCharArray());

                // Initialize the SSLContext to work with our key managers.
                SSLContext sc = SSLContext.getInstance(SECURITY_PROTOCOL);

                if (!_props.getUseTrustStore()) {
                    // Null trust managers and random source let the JSSE provider use its
                    // defaults.
                    sc.init(kmf.getKeyManagers(), null, null);
                    // ssf is static and built once, so the first socket's key and trust setup
                    // serves every later server socket without a trust store, whatever its props.
                    if (ssf == null) {
                        ssf = sc.getServerSocketFactory();
                    }
                    serverSocket = (SSLServerSocket) ssf.createServerSocket(port);
                } else {
                    // With a trust store, connecting clients must present a certificate and client
                    // authentication is required.
                    KeyStore ts = KeyStore.getInstance(_props.getTrustStoreType());
                    try (FileInputStream tsIn = new FileInputStream(_props.getTrustStore())) {
                        ts.load(tsIn, _props.getTrustStorePassword().toCharArray());
                    }
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(FACTORY_ALGORITHM);
                    tmf.init(ts);
                    sc.init(
                            kmf.getKeyManagers(),
                            tmf.getTrustManagers(),
                            null);
                    serverSocket = (SSLServerSocket) sc.getServerSocketFactory().createServerSocket(port);
                    ((SSLServerSocket) serverSocket).setNeedClientAuth(true);
                }

                serverSocket.setSoTimeout(SOCKET_TIMEOUT);

                return serverSocket;
            } catch (Throwable ex) {
                // Every failure, IOException included, is rewrapped, keeping only the message and
                // losing the original type and stack trace.
                throw new IOException(ex.getMessage());
            }

        } else { // Default
            // Types other than "ssl" get the platform's default RMI server socket.
            ServerSocket serverSocket = _defaultFactory.createServerSocket(port);
            serverSocket.setSoTimeout(SOCKET_TIMEOUT);
            return serverSocket;
        }
    }

    public boolean equals(Object obj) {
        // All instances compare equal regardless of their props.
        return (obj != null && obj.getClass() == this.getClass());
    }

    public int hashCode() {
        // Matches equals: one hash code for all instances.
        return getClass().hashCode();
    }

    /* Properties object to let us know what type of server socket we're using. */
    RmiDriverSocketFactoryProps _props = null;

    private static RMISocketFactory _defaultFactory = RMISocketFactory.getDefaultSocketFactory();
    private static javax.net.ServerSocketFactory ssf = null;
}
