package com.cisco.msg;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import stubs.peers.RoutingClient;

/** Job 8: the three main programs against the TEST adapter and the peer stand-in. */
class MainProgramsTest {

    @Test
    void mainProgramsRunAgainstTheTestAdapter() throws Exception {
        MessageAdapterMgr mgr = MsgTestSupport.start();
        RoutingClient peer = MsgTestSupport.connectPeer(mgr.findAdmin("TEST"));
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        System.setErr(new PrintStream(printed, true));
        try {
            Thread commandPublisher = new Thread(() -> CommandPublisher.main(new String[0]));
            commandPublisher.start();
            MessagePublisher.main(new String[0]);
            assertEquals(1, peer.receive(5000).type);
            MessageAdapterMgr.main(new String[0]);
            commandPublisher.join(15000);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        String text = printed.toString();
        assertTrue(text.contains("Got message: com.cisco.msg.TabularMessageImpl"));
        assertFalse(text.contains("\tat "), text);
        // MessageAdapterMgr.main stops the adapter right after publishing, before its plug-in
        // helper has taken the two messages from its queue, so they do not reach the peer
        assertThrows(AdapterStoppedException.class, () -> mgr.findAdapter("TEST"));
        peer.close();
    }
}
