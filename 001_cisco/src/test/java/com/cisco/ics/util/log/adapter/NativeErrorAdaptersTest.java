/*
 * Checks that two error adapters, once added to the process-wide "Error" log stream, pass a logged
 * error on to their native sink. The Linux test binds a Unix stream socket at /dev/log itself. It
 * logs one error through CommonErrorManager, accepts the connection the syslog call opens, and
 * reads the message up to its closing zero byte. The Windows test points the event writer at a
 * file in a temporary directory and logs four messages of different kinds. It then expects exactly
 * three tab-separated lines. Adapters added here stay on the shared stream after each test.
 */
package com.cisco.ics.util.log.adapter;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.cisco.ics.resource.common.CommonErrorManager;
import com.cisco.ics.util.log.LogMgr;
import com.cisco.ics.util.log.LogStreamManager;

import java.io.ByteArrayOutputStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * LinuxErrorAdapter and WindowsErrorAdapter on the error stream of the tree's configuration, over
 * the JNI stand-ins of stubs/native (libLinuxSyslogWrapper.so, libWindowsEventWrapper.so).
 */
class NativeErrorAdaptersTest {

    @TempDir
    Path dir;

    /**
     * Minimal adapter configuration: a Properties holding only the adapter's "name".
     */
    private static Properties named(String name) {
        Properties p = new Properties();
        p.put("name", name);
        return p;
    }

    @Test
    void linuxAdapterSendsErrorsToSyslog() throws Exception {
        // The test is the syslog receiver: glibc's syslog(3) falls back to a stream socket at
        // /dev/log, so it needs a machine without a syslog daemon of its own.
        Path devLog = Path.of("/dev/log");
        // Skips rather than fails when a daemon already owns the socket, since binding would clash
        // with it. The next assumption skips when no socket file can be created in /dev.
        assumeFalse(Files.exists(devLog), "a syslog daemon owns /dev/log");
        assumeTrue(Files.isWritable(devLog.getParent()), "/dev/log cannot be created");
        try (ServerSocketChannel server = ServerSocketChannel.open(StandardProtocolFamily.UNIX)) {
            server.bind(UnixDomainSocketAddress.of(devLog));
            // Non-blocking, so accept returns null at once instead of hanging if the adapter never
            // connects; the loop below polls instead.
            server.configureBlocking(false);
            LinuxErrorAdapter adapter = new LinuxErrorAdapter();
            adapter.setProperties(named("linuxSyslog"));
            LogStreamManager.Get().findNamedStream("Error").addAdapter(adapter);
            CommonErrorManager.Get().InvalidDriverError(this, "test", "org.x.Driver", "conn1");

            SocketChannel client = null;
            // Polls up to 100 times with 50 ms pauses, about 5 seconds in all, for the syslog call
            // to connect.
            for (int i = 0; i < 100 && client == null; i++) {
                client = server.accept();
                if (client == null)
                    Thread.sleep(50);
            }
            assertNotNull(client, "nothing connected to /dev/log");
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            ByteBuffer buf = ByteBuffer.allocate(4096);
            // Reads until the last byte received is zero, the terminator syslog(3) sends on a
            // stream socket. A read of -1 (peer closed) also ends the loop, so a message without
            // one cannot spin forever.
            while (got.size() == 0 || got.toByteArray()[got.size() - 1] != 0) {
                buf.clear();
                if (client.read(buf) < 0)
                    break;
                // After clear and read, position is the number of bytes just read.
                got.write(buf.array(), 0, buf.position());
            }
            client.close();
            String line = got.toString();
            // LOG_USER | LOG_ERR for an ERROR
            assertTrue(line.startsWith("<11>"), line);
            assertTrue(line.contains("ERROR ERROR Common.13 InvalidDriverError " + getClass().getName()
                + " test main \"\" - Driver org.x.Driver of connection identity conn1 is not registered"), line);
        } finally {
            // Removes the socket file even when an assertion fails, so a later run does not find
            // /dev/log and skip.
            Files.deleteIfExists(devLog);
        }
    }

    @Test
    void windowsAdapterWritesEventsItIsConfiguredFor() throws Exception {
        Path events = dir.resolve("events.txt");
        // Sends the event entries to a file in the temporary directory, so they can be read back
        // as lines.
        System.setProperty("WindowsEventWrapper.logFile", events.toString());
        WindowsErrorAdapter adapter = new WindowsErrorAdapter();
        Properties p = named("windowsEventLog");
        p.put("LogWarning", "true"); // LogInfo stays off
        p.put("appSource", "wlTest");
        adapter.setProperties(p);
        LogStreamManager.Get().findNamedStream("Error").addAdapter(adapter);

        // Four messages go in: an invalid driver error, a password conversion warning, an info and
        // an assertion. The info is dropped because LogInfo is not set, which is why three lines
        // are expected.
        CommonErrorManager.Get().InvalidDriverError(this, "test", "org.x.Driver", "conn1");
        CommonErrorManager.Get().ConvertPasswordError(this, "test", new Exception("no key"));
        LogMgr.logErr(LogMgr.ERR_INFO, null, this, "test", "just so you know");
        CommonErrorManager.Get().Assert(this, "test", "x > 0");

        List<String> lines = Files.readAllLines(events);
        assertEquals(3, lines.size(), lines.toString());
        // Each row gives one line's expected event type, event id and the ending of its
        // description.
        String[][] expected = {{"ERROR", "13", "is not registered"},
                               {"WARNING", "11", "stored as plain text"},
                               {"AUDIT_FAILURE", "0", "Assertion failed: x > 0"}};
        for (int i = 0; i < 3; i++) {
            // Lines are tab-separated: field 1 is the appSource value, fields 2 to 4 are type, id
            // and text, and field 0 is not checked.
            String[] f = lines.get(i).split("\t");
            assertEquals("wlTest", f[1]);
            assertEquals(expected[i][0], f[2]);
            assertEquals(expected[i][1], f[3]);
            assertTrue(f[4].endsWith(expected[i][2]), f[4]);
        }
    }
}
