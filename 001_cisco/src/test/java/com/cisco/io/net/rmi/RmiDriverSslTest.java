/*
 * Links two RmiDrivers with SocketType=ssl, using a PKCS12 key store made by the JDK keytool in a
 * temp directory as the key material for both ends and, through the javax.net.ssl properties, as
 * the JVM's client trust store. It checks a message and an RPC across the TLS link, and that a
 * plain registry lookup on a driver's port fails.
 */
package com.cisco.io.net.rmi;

import static com.cisco.io.net.rmi.RmiDriverLinkTest.props;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** SocketType=ssl with a key store made by keytool; one JVM on 127.0.0.1 (registry ports 21131-21132). */
class RmiDriverSslTest {
    static {
        // Set at class load, before either driver exports anything.
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
    }

    /**
     * A fresh directory per test, since the field is not static.
     */
    @TempDir
    Path dir;

    @Test
    void linksOverSsl() throws Exception {
        String keyStore = dir.resolve("rmi.p12").toString();
        // A self-signed 2048-bit RSA key pair for CN=localhost, valid two days, with the same
        // password on store and key.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool",
                "-genkeypair", "-alias", "rmi", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", keyStore, "-storepass", "secret", "-keypass", "secret")
                .redirectErrorStream(true).start();
        // Output is drained before waitFor so keytool cannot stall on a full pipe; exit code 0
        // means the store was written.
        keytool.getInputStream().readAllBytes();
        assertEquals(0, keytool.waitFor());
        // The client side uses the JVM's default SSL context.
        System.setProperty("javax.net.ssl.trustStore", keyStore);
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        // The default SSLContext reads these properties once, when it is first created, so they
        // must be set before any TLS client connection in this JVM.
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        // Both ends share one Properties, so each serves with the same key the trust store
        // accepts.
        Properties ssl = props("SocketType", "ssl", "KeyStore", keyStore, "KeyStoreType", "PKCS12", "KeyStorePassword", "secret");
        RecordingListener la = new RecordingListener();
        RecordingListener lb = new RecordingListener();
        RmiDriver a = (RmiDriver) RmiDriver.create("sslA", 21131, "sslB", "127.0.0.1", 21132, ssl, la);
        RmiDriver b = (RmiDriver) RmiDriver.create("sslB", 21132, "sslA", "127.0.0.1", 21131, ssl, lb);
        // Only b's listener needs a transport, since only b answers an RPC here.
        lb.transport = b;
        la.await("up", 15000);
        lb.await("up", 15000);
        a.sendMessage("secret hello");
        lb.await("msg:secret hello", 5000);
        // b's listener replies with its default prefix.
        assertEquals("re:q", a.sendRPC("q", 5000));
        // The registry speaks TLS only.
        assertThrows(java.rmi.RemoteException.class, () -> LocateRegistry.getRegistry("127.0.0.1", 21131).lookup("sslA"));

        a.terminate("done");
        b.terminate("done");
        la.await("terminating", 5000);
        lb.await("terminating", 5000);
    }
}
