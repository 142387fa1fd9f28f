package com.cisco.ics.util;

import static org.junit.jupiter.api.Assertions.*;

import com.cisco.ics.util.version.Version;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The command-line tools: SendMail, CmdUtil, L10nHelper, myAddress, Version, HtmlUtils. */
@Timeout(60)
class CommandLineToolsTest {

    /**
     * JUnit injects a new temporary directory for each test method and deletes it afterwards; the
     * CmdUtil and L10nHelper checks write all their inputs and outputs here.
     */
    @TempDir
    Path tmp;

    /** Runs a main in a fresh JVM (the tools end with System.exit); returns exit code + output. */
    static String[] run(String extraCp, String cls, String... args) throws Exception {
        // The extra entry is appended after the test class path, so the test build's classes come
        // first; null adds nothing. The CmdUtil checks pass a WebLine/servlet directory here, and
        // without it CmdUtil reports that it cannot find its property directory, as the error path
        // below shows.
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path") + (extraCp == null ? "" : File.pathSeparator + extraCp), cls));
        cmd.addAll(List.of(args));
        // With stderr merged into stdout there is one pipe, and it is read to the end before
        // waitFor so the child cannot block on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // ISO-8859-1 maps every byte to one char, so any output decodes without error whatever
        // encoding the tool wrote.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
        // waitFor returns false if the child is still alive after 30 seconds; exitValue would then
        // throw, so the assertion comes first and gives the clearer failure.
        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
        // Element 0 is the exit code as text, compared against "0" or "255" by the tests; element
        // 1 is the merged output.
        return new String[] { String.valueOf(p.exitValue()), out };
    }

    /** One-connection SMTP receiver on 127.0.0.1:25 (SmtpClient's fixed port); returns the DATA text. */
    static Thread smtpReceiver(ServerSocket ss, StringBuilder mail) {
        // The receiver needs its own thread because SendMail holds the test thread while it talks
        // to it; ss is not closed here, so a second receiver can later accept on the same socket.
        Thread t = new Thread(() -> {
            try (Socket s = ss.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                PrintWriter out = new PrintWriter(s.getOutputStream(), true);
                // An SMTP client waits for the 220 greeting before it sends anything, so the
                // greeting goes out before the first read.
                out.print("220 localhost\r\n"); out.flush();
                for (String l; (l = in.readLine()) != null; ) {
                    String c = l.toUpperCase();
                    // Only MAIL and RCPT lines are recorded, in their original case, so checks can
                    // look for an address such as <you@localhost> in the envelope.
                    mail.append(c.startsWith("MAIL") || c.startsWith("RCPT") ? l + "\n" : "");
                    // After DATA, every line up to a lone dot is message text (headers, blank
                    // line, body); 354 invites it and the 250 sent after the loop acknowledges the
                    // end.
                    if (c.startsWith("DATA")) {
                        out.print("354 go\r\n"); out.flush();
                        while (!(l = in.readLine()).equals(".")) mail.append(l).append('\n');
                        out.print("250 ok\r\n");
                    } else if (c.startsWith("QUIT")) { out.print("221 bye\r\n"); out.flush(); break; }
                    else out.print("250 ok\r\n");
                    // Every other command, such as HELO, MAIL or RCPT, gets 250 ok; flushing after
                    // each branch sends the reply before the next readLine blocks.
                    out.flush();
                }
            } catch (IOException e) {
                // I/O errors are written into the captured text instead of escaping the thread, so
                // they appear in the test's assertion message.
                mail.append("receiver: ").append(e);
            }
        });
        t.start();
        return t;
    }

    /**
     * Port 25 is privileged and may already be taken, and the build may lack the rights to bind
     * it; Assumptions.abort then marks the test as skipped. The backlog of 1 suits receivers that
     * accept one connection each.
     */
    static ServerSocket port25() throws IOException {
        try {
            return new ServerSocket(25, 1, InetAddress.getByName("127.0.0.1"));
        } catch (BindException e) {
            Assumptions.abort("cannot bind 127.0.0.1:25 (" + e.getMessage() + ")");
            // abort always throws, so this return is never reached.
            return null;
        }
    }

    @Test
    void sendMailMainAndApiDeliverToLocalSmtp() throws Exception {
        // try-with-resources keeps the socket open across both exchanges and closes it before the
        // no-server checks below.
        try (ServerSocket ss = port25()) {
            StringBuilder mail = new StringBuilder();
            Thread t = smtpReceiver(ss, mail);
            InputStream0.with("127.0.0.1\nme@localhost\nyou@localhost\nHello\nline one\n.\n",
                () -> SendMail.main(new String[0]));
            // The join is bounded so that a client that never sends QUIT cannot hang the test; the
            // assertions then report whatever was captured.
            t.join(10000);
            assertTrue(mail.toString().contains("<you@localhost>"), mail.toString());
            assertTrue(mail.toString().contains("Subject: Hello\n"), mail.toString());
            assertTrue(mail.toString().contains("line one"), mail.toString());

            StringBuilder mail2 = new StringBuilder();
            // A second receiver accepts on the same still-open server socket, so the API call
            // below reaches a listener on port 25 again.
            t = smtpReceiver(ss, mail2);
            // A null log stream is passed here; the extra header X-Extra: 1 must be followed by a
            // blank line and then the three body strings, one per line, as the regex below checks.
            assertTrue(SendMail.sendMail(null, "127.0.0.1", "b@localhost", "a@localhost", "S2",
                "X-Extra: 1", "before", "body", "after"));
            t.join(10000);
            // (?s) lets .* span newlines, so the expected block may sit anywhere in the captured
            // text.
            assertTrue(mail2.toString().matches("(?s).*X-Extra: 1\n\nbefore\nbody\nafter\n.*"), mail2.toString());
        }
        // no server or no recipient: nothing is sent
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // A blank server name and, next, a null recipient each make sendMail return false; the
        // shared log collects the reasons, and only the null-recipient message is checked.
        assertFalse(SendMail.sendMail(new PrintStream(log), " ", "b@x", "a@x", "s", "b"));
        assertFalse(SendMail.sendMail(new PrintStream(log), "127.0.0.1", null, "a@x", "s", "b"));
        assertTrue(log.toString().contains("null or empty to:"));
    }

    /** Feeds System.in for one call. */
    interface InputStream0 {
        void call() throws Exception;
        /**
         * System.in is swapped for the duration of the call and restored in finally, so a throwing
         * call cannot leave later code reading the fake input.
         */
        static void with(String in, InputStream0 r) throws Exception {
            java.io.InputStream old = System.in;
            System.setIn(new ByteArrayInputStream(in.getBytes(StandardCharsets.ISO_8859_1)));
            try { r.call(); } finally { System.setIn(old); }
        }
    }

    @Test
    void cmdUtilListsPropertyFilesAndKeepsLicenceCheck() throws Exception {
        // The layout is WebLine/servlet/properties with a sub folder; -props resolves names below
        // properties, so sub/app.properties reaches the nested file.
        Path servlet = Files.createDirectories(tmp.resolve("WebLine/servlet"));
        Path props = Files.createDirectories(servlet.resolve("properties/sub"));
        Files.writeString(props.resolve("app.properties"), "colour=blue\n");
        Files.writeString(props.getParent().resolve("log.properties"), "logLevel=3\n");
        String cp = servlet.toString();
        // The output names the file without its folder ("For 'app.properties'") and then lists its
        // entries.
        String[] r = run(cp, "com.cisco.ics.util.CmdUtil", "-props", "sub/app.properties");
        assertEquals("0", r[0], r[1]);
        assertTrue(r[1].contains("For 'app.properties'") && r[1].contains("colour=blue"), r[1]);

        // A bare name without .properties still finds log.properties at the top of the properties
        // folder.
        r = run(cp, "com.cisco.ics.util.CmdUtil", "-props", "log");
        assertEquals("0", r[0], r[1]);
        assertTrue(r[1].contains("logLevel=3"), r[1]);

        // licence options: the check is a stub that accepts nothing
        for (String[] a : new String[][] { { "-lk", "C0000-00000-00000" }, { "-props", "license" } }) {
            // Both licence-related options go through the same check, so each run must print the
            // rejection message.
            r = run(cp, "com.cisco.ics.util.CmdUtil", a);
            assertTrue(r[1].contains("This License Information is inaccurate"), r[1]);
        }
        // error paths: missing file, no property directory on the class path, bad arguments
        r = run(cp, "com.cisco.ics.util.CmdUtil", "-props", "none.properties");
        assertEquals("255", r[0]);
        assertTrue(r[1].contains("Error to load properties"), r[1]);
        // Without extraCp there is no WebLine/servlet entry on the class path, which produces the
        // lookup error checked below.
        r = run(null, "com.cisco.ics.util.CmdUtil", "-props", "app.properties");
        assertTrue(r[1].contains("cannot find WL property directory"), r[1]);
        // An unknown option prints the usage text first and exits with 255.
        r = run(null, "com.cisco.ics.util.CmdUtil", "-bogus");
        assertEquals("255", r[0]);
        assertTrue(r[1].startsWith("Usage: CmdUtil"), r[1]);
    }

    @Test
    void l10nHelperModes() throws Exception {
        // The source page has three L10N tags: a comment, a native-type value and a unicode-type
        // value; tr and out are rewritten between modes.
        Path src = tmp.resolve("page.html"), tr = tmp.resolve("page.tr"), out = tmp.resolve("page.out");
        Files.writeString(src, "<html>\n"
            + "<L10N><comment>greeting</comment></L10N>\n"
            + "<b><L10N>type=native id=title value=Good day</L10N></b>\n"
            + "x=<L10N>type=unicode id=name value=Name</L10N>;\n"
            + "</html>\n", StandardCharsets.ISO_8859_1);
        String cls = "com.cisco.ics.util.L10nHelper";
        // -extract prints the number of entries it wrote: 3, one for each L10N tag in the page.
        String[] r = run(null, cls, "-extract", src.toString(), tr.toString());
        assertEquals("0", r[0], r[1]);
        assertEquals("3", r[1].trim());
        String extracted = Files.readString(tr, StandardCharsets.ISO_8859_1);
        // The extracted file holds the comment as "#--- greeting", each original value as a
        // commented line and an empty key waiting for its translation.
        assertTrue(extracted.contains("#--- greeting") && extracted.contains("#title=Good day")
            && extracted.contains("\ntitle=\n"), extracted);

        Files.writeString(tr, "title=Guten Tag\nname=\u65e5\u672c\n", StandardCharsets.UTF_8);
        r = run(null, cls, "-reverse", "-inputEncoding", "UTF8", src.toString(), tr.toString(), out.toString());
        assertEquals("0", r[0], r[1]);
        // Line separators are normalized so that the comparison also passes on platforms that
        // write CRLF.
        assertEquals("<html>\n<b>Guten Tag</b>\nx=\\u65e5\\u672c;\n</html>\n",
            Files.readString(out, StandardCharsets.UTF_8).replace(System.lineSeparator(), "\n"));
        // unicode values are escaped from 0x80 on
        Files.writeString(tr, "name=\u00a1Hola\u00b0\n", StandardCharsets.UTF_8);
        r = run(null, cls, "-reverse", "-inputEncoding", "UTF8", src.toString(), tr.toString(), out.toString());
        assertTrue(Files.readString(out, StandardCharsets.UTF_8).contains("x=\\u00a1Hola\\u00b0;"), r[1]);

        // -removeTag strips the tags but keeps each tag's original value, with no translation file
        // involved.
        r = run(null, cls, "-removeTag", src.toString(), out.toString());
        assertEquals("0", r[0], r[1]);
        assertEquals("<html>\n<b>Good day</b>\nx=Name;\n</html>\n",
            Files.readString(out).replace(System.lineSeparator(), "\n"));

        // The expected count of 4 is 2 words from button plus 2 from the helpString part; the
        // comment line, icon and the other help pieces add nothing.
        Files.writeString(tr, "# c\nbutton=Save file\nicon=save.gif\nhelp=a;helpString=one two;b\n");
        r = run(null, cls, "-count", tr.toString());
        assertEquals("4", r[1].trim(), r[1]);   // "Save file", no .gif, "helpString=one two"

        // error paths: wrong argument count, unpaired tags
        r = run(null, cls, "-count");
        assertEquals("255", r[0]);
        assertTrue(r[1].startsWith("Usage: L10nHelper"), r[1]);
        // A tag that is opened but never closed makes -removeTag report unpaired tags instead of
        // writing a page.
        Files.writeString(src, "<L10N>type=native id=a value=b\n");
        r = run(null, cls, "-removeTag", src.toString(), out.toString());
        assertTrue(r[1].contains("are not in pair"), r[1]);
    }

    @Test
    void myAddressVersionAndHtmlUtilsMains() throws Exception {
        // Only the first output line is compared, and the child is force-killed in finally whether
        // or not it would end on its own.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path"), "com.cisco.ics.util.myAddress").redirectErrorStream(true).start();
        try {
            String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
            // The expected text uses InetAddress.toString, so it holds both the host name and its
            // address.
            assertEquals("Local host address = " + InetAddress.getLocalHost(), line);
        } finally {
            p.destroyForcibly().waitFor();
        }
        // Version and HtmlUtils run in this JVM with System.out redirected into buf, and restored
        // in finally even if a main throws.
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            Version.main(new String[0]);
            HtmlUtils.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        // Only Version's output is checked; HtmlUtils.main merely has to return without throwing.
        assertTrue(buf.toString().startsWith("CCIS Common: 1.0.181"), buf.toString());
        assertTrue(buf.toString().contains("Build:\t181"));
    }
}
