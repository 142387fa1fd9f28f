/*
 * Holds two checks on the alarm path. The first picks a free loopback port and configures
 * SDDSNAdapter with both sides on it while nothing listens there. A second thread starts
 * SDDSNStubServer 7.5 s later, so side A's tries fail and side B's succeeds. Two alerts are then
 * logged through a private LogStream, and the test checks the records received, the order of the
 * handshake records, and the client id saved under a temporary WLROOT. The second check writes two
 * server messages in one go to an SDDSNConnection and expects receive to return them separately.
 */
package com.cisco.ics.util.log.adapter;

import static org.junit.jupiter.api.Assertions.*;

import com.cisco.ics.resource.common.CommonErrorManager;
import com.cisco.ics.util.log.LogStream;
import com.cisco.ics.util.log.error.WLErrorMessage;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sddsnstub.SDDSNStubServer;

/**
 * SDDSNAdapter against the stand-in alarm server on 127.0.0.1: side A ("127.0.0.1") is down, the
 * connection fails over to side B ("localhost", the stand-in started while side A is retried),
 * passes the new-id and connect handshake, and an error message arrives there as a record.
 */
class SDDSNAdapterTest {

    @TempDir
    Path root;

    @Test
    void errorReachesSideBAfterSideAFails() throws Exception {
        CommonErrorManager.Get(); // logging configured from the tree before WLROOT changes
        // Saved so the finally block can put it back for later tests in the same JVM.
        String wlroot = System.getProperty("WLROOT");
        Files.createDirectories(root.resolve("servlet/properties"));
        System.setProperty("WLROOT", root.toString()); // the client id is kept under WLROOT
        int port;
        // Port 0 asks the system for a free port. Closing the socket at once leaves the port free,
        // so nothing answers there until side B's server starts.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        Properties p = new Properties();
        p.put("name", "sddsn");
        p.put("sideAHost", "127.0.0.1");
        p.put("sideBHost", "localhost");
        p.put("port", Integer.toString(port));
        p.put("side", "A");
        p.put("systemName", "wlTest");
        p.put("versionNumber", "1");
        p.put("systemType", "2");
        p.put("systemId", "3");
        p.put("flags", "1");

        // Side A is tried at 0 s and 5 s, side B at 10 s: side B comes up in between.
        SDDSNStubServer[] sideB = new SDDSNStubServer[1];
        Thread starter = new Thread(() -> {
            try {
                // 7500 ms falls between side A's second try at 5 s and side B's try at 10 s.
                Thread.sleep(7500);
                // "4711" is the id this server hands out. It is checked later in the connect
                // record and in the saved key file.
                sideB[0] = new SDDSNStubServer(port, "4711");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        starter.start();
        SDDSNAdapter adapter = new SDDSNAdapter();
        // Configured while the starter still sleeps, so the first connection attempts find no
        // server.
        adapter.setProperties(p);
        // If the starter thread failed, sideB[0] stays null and the test fails on its first use.
        starter.join();
        try {
            // the record is built when the message is logged, with the side connected then
            assertNotNull(sideB[0].waitFor(SDDSNStubServer.REQ_CONNECT, 15000), "no handshake");
            // A stream of its own holding only this adapter, so the alert reaches no other adapter
            // of the configuration.
            LogStream stream = new LogStream("sddsn", null, null);
            stream.addAdapter(adapter);
            WLErrorMessage alert = new WLErrorMessage();
            // The arguments fill "%0 %1 %2" as process name, message id and detail. 603979792 is
            // 0x24000010, the id waited for below, and the second alert's 603979793 is 0x24000011.
            alert.setErrorMessage((short) 1, WLErrorMessage.ERROR, this, "test", null,
                new Object[] {"CMB", "603979792", "disk full"}, null, "Common", "%0 %1 %2", "Alert");
            long sent = System.currentTimeMillis();
            stream.log(alert);
            SDDSNStubServer.Record r = sideB[0].waitFor(0x24000010L, 30000);
            assertNotNull(r, "alert not received");
            assertEquals('B', r.side);
            assertEquals("CMB", r.procName);
            assertEquals("wlTest", r.systemName);
            assertEquals(List.of("disk full"), r.details);
            // The flags value 1 from the configuration must be carried in the record.
            assertEquals(1, r.flags);
            alert.setErrorMessage((short) 1, WLErrorMessage.ERROR, this, "test", null,
                new Object[] {"CMB", "603979793", "disk full"}, null, "Common", "%0 %1 %2", "Alert");
            stream.log(alert);
            assertEquals(1, sideB[0].waitFor(0x24000011L, 30000).flags, "second alarm's flags");
            // The record's time must lie within a minute of when the alert was logged.
            assertTrue(Math.abs(r.timeMillis - sent) < 60000, "record time " + r.timeMillis);
            List<SDDSNStubServer.Record> all = sideB[0].getRecords();
            // The first two records are the handshake: a new-id request arriving on side B, then a
            // connect request carrying the id just issued.
            assertEquals(SDDSNStubServer.REQ_NEWID, all.get(0).messageId);
            assertEquals('B', all.get(0).side);
            assertEquals(SDDSNStubServer.REQ_CONNECT, all.get(1).messageId);
            assertEquals(List.of("4711"), all.get(1).details);
            Properties key = new Properties();
            // The issued id is kept in SDDSNKey.properties under WLROOT, which is why
            // servlet/properties was created first.
            key.load(Files.newInputStream(root.resolve("servlet/properties/SDDSNKey.properties")));
            assertEquals("4711", key.getProperty("UID"));
        } finally {
            // Stops side B and restores WLROOT even when an assertion failed.
            sideB[0].stop();
            System.setProperty("WLROOT", wlroot);
        }
    }

    @Test
    void receiveReturnsOneWholeServerMessagePerCall() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Properties p = new Properties();
            p.put("sideAHost", "localhost");
            // An empty side B host leaves only side A configured.
            p.put("sideBHost", "");
            p.put("port", Integer.toString(server.getLocalPort()));
            p.put("side", "A");
            SDDSNConnection conn = new SDDSNConnection(p);
            conn.openConnection();
            try (Socket s = server.accept()) {
                byte[] twoMessages = new byte[38 + 32]; // one carrying "4711" (cbVarData 5), then a bare header
                twoMessages[25] = 5;
                System.arraycopy("4711\0A".getBytes(), 0, twoMessages, 32, 6);
                // A single write puts both messages in the socket together, so receive must not
                // simply return all that is available.
                s.getOutputStream().write(twoMessages); // both arrive together
                // Each call must return exactly one message: 38 bytes, then the 32-byte bare
                // header.
                assertEquals(38, conn.receive(2081).length);
                assertEquals(32, conn.receive(2081).length);
            } finally {
                conn.closeConnection();
            }
        }
    }
}
