/*
 * Runs the openssl command-line tool for tests. run executes one subcommand in a directory and
 * throws with its combined output when it fails or times out. makeCerts uses run to create a CA
 * and a server certificate signed by it. startServer launches a TLS server and waits until it
 * listens. Files are named relative to the directory, so startServer needs makeCerts' srv.pem and
 * srv.key there first.
 */
package com.cisco.icsg.ssl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Test certificates and a TLS server on 127.0.0.1, made with the openssl command. */
final class OpenSsl {
	private OpenSsl() {
	}

	static void run(Path dir, String... args) throws Exception {
		List<String> cmd = new ArrayList<>(List.of("openssl"));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
		// Reads all output before waiting, so the child cannot block on a full pipe. The read
		// lasts until openssl closes its output, so the 30 s limit only applies after that.
		String out = new String(p.getInputStream().readAllBytes());
		if (!p.waitFor(30, TimeUnit.SECONDS) || p.exitValue() != 0)
			throw new IOException("openssl " + args[0] + " failed: " + out);
	}

	/** A CA ("O=Test, CN=Test CA": ca.pem) and a server certificate it signed ("CN=localhost": srv.pem). */
	static void makeCerts(Path dir) throws Exception {
		// Options both certificates share: a new P-256 key, unencrypted (-nodes), valid for 2
		// days.
		String[] ec = { "-newkey", "ec", "-pkeyopt", "ec_paramgen_curve:prime256v1", "-nodes", "-days", "2" };
		run(dir, concat(new String[] { "req", "-x509", "-keyout", "ca.key", "-out", "ca.pem", "-subj", "/O=Test/CN=Test CA" }, ec));
		// -CA and -CAkey make req sign this certificate with the CA's key instead of self-signing
		// it.
		run(dir, concat(new String[] { "req", "-x509", "-keyout", "srv.key", "-out", "srv.pem", "-subj", "/CN=localhost",
				"-CA", "ca.pem", "-CAkey", "ca.key" }, ec));
	}

	/** openssl s_server with srv.pem, answering each line with the line reversed (-rev). */
	static Process startServer(Path dir, int port) throws Exception {
		Process p = new ProcessBuilder("openssl", "s_server", "-accept", "127.0.0.1:" + port, "-cert", "srv.pem",
				"-key", "srv.key", "-rev").directory(dir.toFile()).redirectErrorStream(true).start();
		BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
		// Reads at most 20 lines of startup output, looking for the ACCEPT line s_server prints
		// once it listens.
		for (int i = 0; i < 20; i++) {
			String line = r.readLine();
			if (line == null)
				break;
			if (line.startsWith("ACCEPT")) {
				// A daemon thread keeps draining output so the server never blocks writing it, and
				// it does not keep the JVM alive.
				Thread t = new Thread(() -> { try { while (r.readLine() != null) ; } catch (IOException e) { } });
				t.setDaemon(true);
				t.start();
				return p;
			}
		}
		// Reached on end of output or when no ACCEPT line came within 20 lines.
		p.destroy();
		throw new IOException("openssl s_server did not start");
	}

	private static String[] concat(String[] a, String[] b) {
		String[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}
}
