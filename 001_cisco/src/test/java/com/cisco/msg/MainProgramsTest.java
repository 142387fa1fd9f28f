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
            System.setErr(out);
        }
        String text = printed.toString();
        out.println(text);
        assertTrue(text.contains("Got message: com.cisco.msg.TabularMessageImpl"));
        assertFalse(text.contains("\tat "), text);
        assertEquals(1, peer.receive(5000).type);
        assertEquals(2, peer.receive(5000).type);
        assertThrows(AdapterStoppedException.class, () -> mgr.findAdapter("TEST"));
        peer.close();
    }
}
