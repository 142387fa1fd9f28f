/*
 * Checks certificate parsing and the trusted CA collection, using files that OpenSsl.makeCerts
 * writes once into a temporary directory shared by the class. The certificate tests compare
 * subject, issuer, validity and the re-encoded PEM, and expect null for bad input. The collection
 * tests load a bundle with text around its certificates, edit it, write it, and wait for a reload
 * once ChangeableFileManager notices a change. The manager is destroyed after all tests.
 */
package com.cisco.icsg.ssl;

import static org.junit.jupiter.api.Assertions.*;

import com.cisco.icsg.ssl.ca.TrustedCA;
import com.cisco.icsg.ssl.ca.TrustedCACollection;
import com.cisco.util.ChangeableFileManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** SSLeayCertificate and TrustedCACollection over the native library. */
class SSLeayCertificateTest {
	/**
	 * Static, so BeforeAll can fill it once for every test.
	 */
	@TempDir
	static Path dir;
	static String caPem;
	static String srvPem;

	@BeforeAll
	static void certs() throws Exception {
		OpenSsl.makeCerts(dir);
		caPem = Files.readString(dir.resolve("ca.pem"));
		srvPem = Files.readString(dir.resolve("srv.pem"));
	}

	@AfterAll
	static void stopWatcher() {
		// ChangeableFileManager is process-wide; destroy runs once after every test here has used
		// it.
		ChangeableFileManager.destroy();
	}

	@Test
	void certificateFromFileAndString() {
		SSLeayCertificate ca = SSLeayCertificate.createFromFile(dir.resolve("ca.pem").toString(), SSLeayCertificate.X509_PEM_FORMAT);
		SSLeayCertificate srv = SSLeayCertificate.createFromString(srvPem);
		assertEquals("O=Test, CN=Test CA", ca.getSubjectName());
		assertEquals("Test CA", ca.getCommonName());
		assertEquals("CN=localhost", srv.getSubjectName());
		assertEquals(ca.getSubjectName(), srv.getIssuerName());
		Date now = new Date();
		// Allows a minute of slack between this clock and notBefore.
		assertTrue(ca.getNotBefore().getTime() <= now.getTime() + 60000 && now.before(ca.getNotAfter()));
		// "-days 2" in makeCerts gives exactly 2 * 24 * 3600 * 1000 = 172800000 ms between
		// notBefore and notAfter.
		assertTrue(ca.getNotAfter().getTime() - ca.getNotBefore().getTime() == 2 * 24 * 3600 * 1000L);

		// Encoding must reproduce ca.pem exactly, and parsing that encoding must give an equal
		// certificate.
		assertEquals(caPem, ca.encodeToString());
		assertEquals(ca, SSLeayCertificate.createFromString(ca.encodeToString()));
		assertNotEquals(ca, srv);
		// A TrustedCA built from the file path must equal one built from the parsed certificate.
		assertEquals(new TrustedCA(dir.resolve("ca.pem").toString()), new TrustedCA(ca));
	}

	@Test
	void badCertificatesGiveNull() throws Exception {
		// Three bad inputs: PEM armor around text that is not base64, a private key file, and a
		// missing file. Each must give null rather than throw.
		assertNull(SSLeayCertificate.createFromString("-----BEGIN CERTIFICATE-----\nnot base64\n-----END CERTIFICATE-----\n"));
		assertNull(SSLeayCertificate.createFromFile(dir.resolve("ca.key").toString(), SSLeayCertificate.X509_PEM_FORMAT));
		assertNull(SSLeayCertificate.createFromFile(dir.resolve("missing.pem").toString(), SSLeayCertificate.X509_PEM_FORMAT));
	}

	static List<String> subjects(TrustedCACollection c) {
		List<String> r = new ArrayList<>();
		// getTrustedCAs returns a raw Enumeration, hence the cast.
		for (Enumeration e = c.getTrustedCAs(); e.hasMoreElements();)
			r.add(((TrustedCA) e.nextElement()).getCertificate().getSubjectName());
		return r;
	}

	static List<String> settled(TrustedCACollection c, List<String> expected) throws InterruptedException {
		// returns the list it compared: a reload in flight empties the collection before refilling it
		List<String> s = subjects(c);
		// Polls up to 50 times, 100 ms apart, about 5 s in all.
		for (int i = 0; i < 50 && !s.equals(expected); i++) {
			Thread.sleep(100);
			s = subjects(c);
		}
		return s;
	}

	@Test
	void trustedCACollectionLoadsEditsWritesAndReloads() throws Exception {
		// The canonical path is given both to the collections and to the ChangeableFileManager
		// lookup below.
		File file = dir.resolve("bundle.pem").toFile().getCanonicalFile();
		// Text before, between and after the certificates is skipped; the two certificates are
		// found in file order.
		Files.writeString(file.toPath(), "CA bundle\n" + caPem + "junk between\n" + srvPem);
		TrustedCACollection c = new TrustedCACollection(file.getPath());
		assertEquals(SSLeayCertificate.createFromString(srvPem), c.getTrustedCA("CN=localhost").getCertificate());
		assertEquals(List.of("O=Test, CN=Test CA", "CN=localhost"), subjects(c));

		// Removes by subject name and by TrustedCA value and re-adds the server certificate,
		// leaving only CN=localhost.
		c.removeTrustedCA("CN=localhost");
		c.addTrustedCA(new TrustedCA(SSLeayCertificate.createFromString(srvPem)));
		c.removeTrustedCA(new TrustedCA(SSLeayCertificate.createFromString(caPem)));
		assertEquals(List.of("CN=localhost"), subjects(c));
		c.writeCertFile();
		// The written file holds just the remaining certificate, identical to srv.pem.
		assertEquals(srvPem, Files.readString(file.toPath()));
		// the new reader's load sees the change and fires it to every listener, its own too, whose
		// reload on the event thread starts again from an empty collection
		assertEquals(List.of("CN=localhost"), settled(new TrustedCACollection(file.getPath()), List.of("CN=localhost")));

		// a change to the file, once a reader of it notices, reloads the collection
		Files.writeString(file.toPath(), caPem);
		// Moving the timestamp 2 s ahead makes the change visible even if both writes fell within
		// one timestamp step.
		file.setLastModified(file.lastModified() + 2000);
		ChangeableFileManager.getChangeableFile(file.getPath()).getContents();
		assertEquals(List.of("O=Test, CN=Test CA"), settled(c, List.of("O=Test, CN=Test CA")));
	}

	@Test
	void trustedCACollectionStartsANewFile() throws Exception {
		File file = dir.resolve("new.pem").toFile();
		TrustedCACollection c = new TrustedCACollection(file.getPath());
		c.addTrustedCA(new TrustedCA(SSLeayCertificate.createFromString(caPem)));
		c.writeCertFile();
		assertEquals(caPem, Files.readString(file.toPath()));
		// The directory "gone" does not exist: constructing the collection does not throw, but
		// writing must fail with IOException.
		TrustedCACollection unsaved = new TrustedCACollection(dir.resolve("gone/new.pem").toString());
		unsaved.addTrustedCA(new TrustedCA(SSLeayCertificate.createFromString(caPem)));
		assertThrows(IOException.class, unsaved::writeCertFile);
	}
}
