/*
 * Links an in-process RmiDriver to RmiPeerMain running in a child JVM with the same class path,
 * passing service names, registry ports and crossed passwords on its command line. The test waits
 * for its own link, then reads the child's output until it prints UP, after which a daemon thread
 * keeps draining that pipe. It checks the echoed message and an RPC answer, then closes the
 * child's standard input so the peer terminates, and expects its own link to go down.
 */
package com.cisco.io.net.rmi;

import static com.cisco.io.net.rmi.RmiDriverLinkTest.props;
import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** An RmiDriver linked to RmiPeerMain in a second JVM, both on 127.0.0.1 (registry ports 21121-21122). */
class RmiDriverTwoJvmTest {
    static {
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
    }

    @Test
    void linksToAPeerDriverInAnotherJvm() throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("-Djava.rmi.server.hostname=127.0.0.1");
        // These two properties are passed on only if set in this JVM.
        for (String key : new String[] { "WLROOT", "WLPROPDIR" }) {
            if (System.getProperty(key) != null) {
                cmd.add("-D" + key + "=" + System.getProperty(key));
            }
        }
        cmd.add(RmiPeerMain.class.getName());
        // The peer serves as peer on 21122 and links to local on 21121; it expects pwPeer and
        // sends pwLocal, matching this driver's settings below.
        cmd.addAll(List.of("peer", "21122", "local", "21121", "pwPeer", "pwLocal"));
        Process peer = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        try {
            RecordingListener l = new RecordingListener();
            RmiDriver d = (RmiDriver) RmiDriver.create("local", 21121, "peer", "127.0.0.1", 21122,
                    props("LocalPassword", "pwLocal", "RemotePassword", "pwPeer"), l);
            l.transport = d;
            l.await("up", 30000);
            // Each end comes up on its own; the peer can echo once its own link is up.
            BufferedReader out = new BufferedReader(new InputStreamReader(peer.getInputStream()));
            // readLine returns null at end of stream, so assertNotNull ends the loop with a
            // failure if the child exits first.
            for (String line; !"UP".equals(line = out.readLine()); ) {
                assertNotNull(line, "the peer ended before its link came up");
            }
            // Keeps reading the child's merged output so it never blocks writing to a full pipe.
            Thread drain = new Thread(() -> {
                try {
                    out.transferTo(Writer.nullWriter());
                } catch (IOException e) {
                }
            });
            drain.setDaemon(true);
            drain.start();
            d.sendMessage("hi");
            // The peer echoes messages with an echo: prefix and answers RPCs with re:.
            l.await("msg:echo:hi", 5000);
            assertEquals("re:question", d.sendRPC("question", 5000));
            // Only the echo counts as a received message; the RPC reply is not counted.
            assertEquals(1, d.getStatistics().getMsgRcvd());

            // Closing stdin ends the peer's read loop, after which it terminates its driver and
            // exits.
            peer.getOutputStream().close();
            l.await("down", 10000);
            assertTrue(peer.waitFor(10, TimeUnit.SECONDS));
            d.terminate("done");
            l.await("terminating", 5000);
        } finally {
            // Kills the child even when an assertion failed earlier.
            peer.destroyForcibly();
        }
    }
}
