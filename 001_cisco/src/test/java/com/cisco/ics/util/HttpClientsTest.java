package com.cisco.ics.util;

import static org.junit.jupiter.api.Assertions.*;

import com.cisco.net.protocol.SSLStreamHandlerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** HttpReaderUtil (http and https) and the https URL handler against Jetty on 127.0.0.1. */
@Timeout(60)
class HttpClientsTest {

    /**
     * A static temporary directory lasts for the whole class, so the keystore remains in place
     * while the server runs and while the trust store properties point at it.
     */
    @TempDir
    static Path tmp;
    static Server server;
    /**
     * Both connectors are created without a port, so Jetty binds free ones; start reads them back
     * here after server.start.
     */
    static int http, https;

    /** Echoes the method, the X- headers and whether the request came over TLS. */
    public static class Echo extends HttpServlet {
        /**
         * status and type override the response code and content type; without keep, Connection:
         * close is sent so the client sees the end of the body when the socket closes.
         */
        protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            if (req.getParameter("status") != null)
                resp.setStatus(Integer.parseInt(req.getParameter("status")));
            resp.setContentType(req.getParameter("type") == null ? "text/plain" : req.getParameter("type"));
            if (req.getParameter("keep") == null)
                resp.setHeader("Connection", "close");
            StringBuilder sb = new StringBuilder(req.getMethod() + " secure=" + req.isSecure() + "\n");
            for (String h : Collections.list(req.getHeaderNames()))
                if (h.startsWith("X-")) sb.append(h).append('=').append(req.getHeader(h)).append('\n');
            sb.append("<body>done</body>\n");
            resp.getWriter().print(sb);
        }
    }

    @BeforeAll
    static void start() throws Exception {
        Path ks = tmp.resolve("ks.p12");
        Process kt = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "srv",
            "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=localhost",
            "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-keystore", ks.toString(), "-storetype", "PKCS12",
            "-storepass", "changeit", "-keypass", "changeit").redirectErrorStream(true).start();
        // keytool's output is drained before waitFor so that a full pipe cannot stall it.
        kt.getInputStream().readAllBytes();
        assertTrue(kt.waitFor(30, TimeUnit.SECONDS) && kt.exitValue() == 0);
        // These properties must be set before the default SSL context is first used, because it
        // reads them at that time; all the https calls come later.
        System.setProperty("javax.net.ssl.trustStore", ks.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");

        server = new Server();
        ServerConnector plain = new ServerConnector(server);
        plain.setHost("127.0.0.1");
        SslContextFactory.Server ssl = new SslContextFactory.Server();
        ssl.setKeyStorePath(ks.toString());
        ssl.setKeyStorePassword("changeit");
        HttpConfiguration conf = new HttpConfiguration();
        // SecureRequestCustomizer marks requests on this connector as secure, which produces
        // secure=true in the echo; false turns off the SNI host check.
        conf.addCustomizer(new SecureRequestCustomizer(false));
        // "http/1.1" names the protocol that the SSL factory hands decrypted traffic to, which is
        // the HttpConnectionFactory given next.
        ServerConnector tls = new ServerConnector(server, new SslConnectionFactory(ssl, "http/1.1"),
            new HttpConnectionFactory(conf));
        tls.setHost("127.0.0.1");
        server.addConnector(plain);
        server.addConnector(tls);
        ServletContextHandler ctx = new ServletContextHandler();
        ctx.addServlet(Echo.class, "/echo");
        server.setHandler(ctx);
        server.start();
        // Local ports are only known after start; before that, getLocalPort would not return the
        // bound port.
        http = plain.getLocalPort();
        https = tls.getLocalPort();
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    @Test
    void getAndPostOverHttpAndHttps() throws Exception {
        // Results are lists of body lines without line endings, here the method line and the body
        // line.
        assertEquals(List.of("GET secure=false", "<body>done</body>"),
            HttpReaderUtil.getGetContent("http://127.0.0.1:" + http + "/echo"));
        // The expected echo has an X-Name line but no X-Empty line, so a header with an empty
        // value does not reach the server.
        Hashtable h = new Hashtable();
        h.put("X-Name", "v1");
        h.put("X-Empty", "");
        assertEquals(List.of("POST secure=false", "X-Name=v1", "<body>done</body>"),
            HttpReaderUtil.getPostContent("http://127.0.0.1:" + http + "/echo", h));
        assertEquals(List.of("GET secure=true", "<body>done</body>"),
            HttpReaderUtil.getGetContent("https://localhost:" + https + "/echo"));
        assertEquals(List.of("GET secure=true", "X-Name=v1", "<body>done</body>"),
            HttpReaderUtil.getGetContent("https://localhost:" + https + "/echo", h));
        assertEquals(List.of("POST secure=true", "X-Name=v1", "<body>done</body>"),
            HttpReaderUtil.getPostContent("https://localhost:" + https + "/echo", h));
    }

    /**
     * assertTimeoutPreemptively fails after 10 seconds in its own thread, so a client that kept
     * waiting on the open connection would fail here rather than run into the class timeout.
     */
    @Test
    void postEndsWhenTheServerWouldKeepTheConnection() {
        // the server leaves the connection open unless the request asks it to close
        assertEquals(List.of("POST secure=true", "<body>done</body>"), assertTimeoutPreemptively(Duration.ofSeconds(10),
            () -> HttpReaderUtil.getPostContent("https://localhost:" + https + "/echo?keep=1")));
    }

    @Test
    void validationRefusesBadStatusTypeAndProtocol() throws Exception {
        String url = "http://127.0.0.1:" + http + "/echo";
        // With validation on, status 503 raises MalformedURLException whose message begins with
        // the code and ends with the text done taken from the response body.
        MalformedURLException e = assertThrows(MalformedURLException.class,
            () -> HttpReaderUtil.getGetContent(url + "?status=503"));
        assertTrue(e.getMessage().startsWith("Error status code 503") && e.getMessage().endsWith(" - Message: done"),
            e.getMessage());
        // A content type outside what the validation accepts, here image/png, is rejected and
        // named in the message.
        e = assertThrows(MalformedURLException.class, () -> HttpReaderUtil.getGetContent(url + "?type=image/png"));
        assertTrue(e.getMessage().contains("bad content type (image/png"), e.getMessage());
        // without validation the same answers are returned as they are
        assertEquals(2, HttpReaderUtil.getGetContent(url + "?status=503", false, null).size());
        // The ftp scheme fails with an IOException instead of returning content.
        assertThrows(IOException.class, () -> HttpReaderUtil.getGetContent("ftp://127.0.0.1:" + http + "/echo"));
    }

    @Test
    void httpsUrlsGoThroughTheRegisteredHandler() throws Exception {
        // setURLStreamHandlerFactory can succeed only once per JVM and throws an Error on a second
        // call, so from here on every https URL in this JVM goes through SSLStreamHandlerFactory.
        URL.setURLStreamHandlerFactory(new SSLStreamHandlerFactory());
        URL url = new URL("https://localhost:" + https + "/echo");
        URLConnection c = url.openConnection();
        // The connection's class name shows that the registered handler produced it, not the JDK's
        // built-in https handler.
        assertEquals("HttpClient.HttpURLConnection", c.getClass().getName());
        try (InputStream in = c.getInputStream()) {
            assertEquals("GET secure=true\n<body>done</body>\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertEquals("https://localhost:" + https + "/echo", url.toExternalForm());
        // The factory returns null for schemes it does not serve, and URL then falls back to its
        // built-in handlers for them.
        assertNull(new SSLStreamHandlerFactory().createURLStreamHandler("ftp"));
    }
}
