/*
 * Exercises the native-backed SSLeaySocket and SSLeaySessionContext against an openssl s_server
 * that OpenSsl starts once for the whole class on a free loopback port, using certificates it
 * writes into the shared temporary directory. Each test opens sockets to that one server, sends a
 * line and expects it back reversed, so the server must stay up until stop runs after every test.
 * Verification goes through SSLVerifyChain: either a trusted CA file makes the check pass, or the
 * failed check reaches the chain's verifier, whose answer decides the handshake. A child JVM
 * checks what happens when the native library cannot be loaded.
 */
package com.cisco.icsg.ssl;

import static org.junit.jupiter.api.Assertions.*;

import com.cisco.icsg.ssl.ca.TrustedCA;
import com.cisco.icsg.ssl.ca.TrustedCACollection;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** SSLeaySocket and SSLeaySessionContext over the native library, against openssl s_server. */
class SSLeaySocketTest {
	@TempDir
	static Path dir;
	/**
	 * The single s_server process shared by all tests, destroyed in stop.
	 */
	static Process server;
	/**
	 * Chosen by freePort before the server starts; every successful connect targets it.
	 */
	static int port;

	@BeforeAll
	static void start() throws Exception {
		// The certificates must exist before the server is started with them.
		OpenSsl.makeCerts(dir);
		port = freePort();
		server = OpenSsl.startServer(dir, port);
	}

	@AfterAll
	static void stop() {
		server.destroy();
	}

	static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			return s.getLocalPort();
		}
	}

	static String ca() {
		return dir.resolve("ca.pem").toString();
	}

	/**
	 * Each call wraps the input stream in a new BufferedReader, so any bytes it reads past the
	 * first line are lost to later calls; the tests echo once per socket.
	 */
	static String echo(SSLeaySocket s, String line) throws IOException {
		OutputStream out = s.getOutputStream();
		out.write((line + "\n").getBytes());
		return new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
	}

	@Test
	void connectWriteReadClose() throws Exception {
		SSLeaySessionContext ctx = new SSLeaySessionContext(new SSLVerifyChain(new SimpleCertificateVerifier()));
		ctx.setTrustedCACerts(new TrustedCACollection(ca()));
		SSLeaySocket s = new SSLeaySocket("127.0.0.1", port, ctx);
		// Checked only after a socket has been made through the native library in this JVM.
		assertTrue(SSLeaySocketImpl.isEnabled());
		assertEquals("olleh", echo(s, "hello"));
		assertEquals("127.0.0.1", s.getLocalAddress().getHostAddress());
		// The local port is the client's own ephemeral port, so it must differ from the server's.
		assertTrue(s.getLocalPort() > 0 && s.getLocalPort() != port);
		s.close();
		// A second close must not throw; after it, reads fail with IOException.
		s.close();
		assertThrows(IOException.class, () -> s.getInputStream().read());
	}

	@Test
	void sessionContextVerifiesThroughChain() throws Exception {
		// no trusted CA: the failed check goes up to the chain, which trusts it here
		List<SSLCertificateVerifyFailureEvent> seen = new ArrayList<>();
		// The verifier records each failure event and answers VERIFY_TRUSTED, so the handshake
		// proceeds despite the unknown issuer; TLS_V1 selects the protocol method.
		SSLeaySessionContext trusting = new SSLeaySessionContext(new SSLVerifyChain(e -> {
			seen.add(e);
			return SSLCertificateVerifyFailureEvent.VERIFY_TRUSTED;
		}), SSLeaySSLMethods.TLS_V1);
		SSLeaySocket s = new SSLeaySocket("localhost", port, trusting);
		assertEquals("dlrow", echo(s, "world"));
		s.close();
		// The first event is for the server's certificate, CN localhost, which fails because no CA
		// was loaded to find its issuer.
		assertEquals("localhost", seen.get(0).getCertificate().getCommonName());
		assertEquals(SSLCertificateVerifyFailureEvent.X509_V_ERR_UNABLE_TO_GET_ISSUER_CERT_LOCALLY,
				seen.get(0).getVerifyFailureReason());
		assertTrue(seen.get(0).getIsCertFormatValid());
		// getCiphers returns cipher names; the list must include this ECDSA GCM suite.
		assertTrue(List.of(trusting.getCiphers()).contains("ECDHE-ECDSA-AES128-GCM-SHA256"));

		// a CA added to a second context, before and after its setup, makes the check pass without the chain
		SSLeaySessionContext added = new SSLeaySessionContext(new SSLVerifyChain(new SimpleCertificateVerifier()));
		// Added before the first socket is made on this context.
		added.addTrustedCACert(new TrustedCA(ca()));
		s = new SSLeaySocket("127.0.0.1", port, added);
		assertEquals("cba", echo(s, "abc"));
		s.close();
		// Adding another CA after the context has been used must also succeed without an
		// exception.
		added.addTrustedCACert(new TrustedCA(dir.resolve("srv.pem").toString()));
	}

	@Test
	void badCertificateAndRefusedConnectionFail() throws Exception {
		// SimpleCertificateVerifier does not trust the unknown issuer: the handshake is refused
		SSLeaySessionContext ctx = new SSLeaySessionContext(new SSLVerifyChain(new SimpleCertificateVerifier()));
		// The constructor wraps the failed handshake; its cause carries the verifier's rejection
		// text.
		SSLeaySocketConnectException e = assertThrows(SSLeaySocketConnectException.class,
				() -> new SSLeaySocket("127.0.0.1", port, ctx));
		assertTrue(e.getCause().getMessage().contains("certificate rejected"), e.getCause().getMessage());

		// an empty chain rejects as well
		assertThrows(SSLeaySocketConnectException.class,
				() -> new SSLeaySocket("127.0.0.1", port, new SSLeaySessionContext()));

		// A port just released by freePort has no listener, so the connect is refused and wrapped
		// the same way.
		e = assertThrows(SSLeaySocketConnectException.class, () -> new SSLeaySocket("127.0.0.1", freePort(), ctx));
		assertTrue(e.getCause().getMessage().contains("refused"), e.getCause().getMessage());
	}

	@Test
	void withoutLibrarySslIsDisabled() throws Exception {
		// Starts a child JVM with this class path but java.library.path set to the temp directory,
		// which holds only certificate files, with stderr merged into stdout.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				"-Djava.library.path=" + dir, NoLibrary.class.getName()).redirectErrorStream(true).start();
		// All output is read before waitFor so the child cannot stall on a full pipe.
		String out = new String(p.getInputStream().readAllBytes());
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		// The child prints this line only if the constructor threw UnsatisfiedLinkError and
		// isEnabled then reported false.
		assertTrue(out.contains("enabled=false UnsatisfiedLinkError"), out);
	}

	/** Run in a JVM whose library path lacks the native library. */
	static class NoLibrary {
		/**
		 * Any other throwable escapes main without printing, so the parent's check on the output
		 * fails.
		 */
		public static void main(String[] args) throws Exception {
			try {
				new SSLeaySocket("127.0.0.1", 1, null);
			} catch (UnsatisfiedLinkError e) {
				System.out.println("enabled=" + SSLeaySocketImpl.isEnabled() + " UnsatisfiedLinkError");
			}
		}
	}
}
