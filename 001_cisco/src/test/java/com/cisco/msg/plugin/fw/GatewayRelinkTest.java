package com.cisco.msg.plugin.fw;

import static com.cisco.msg.plugin.fw.GatewayTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;

import com.cisco.msg.MessageAdapterAdmin;

import stubs.peers.RoutingClient;

/**
 * The stub side runs as its own program (GatewayAdministratorImpl's main, in a second JVM);
 * ending that process takes the link down, a new one brings it back.
 */
class GatewayRelinkTest {

    @Test
    void linkGoesDownAndComesBackWithThePluginReportedDownAndUp() throws Exception {
        MessageAdapterAdmin skel = startSkelAdapter();
        Received advisories = subscribe(skel, "CISCO.INFO.PLUGIN.FW.STATUS.>");
        Received foo = subscribe(skel, "CISCO.CRM.FOO.IN");
        Process stub = startStubProgram();
        try {
            RoutingClient peer = RoutingClient.connect(PEER_PORT, 30000);
            assertNotNull(advisory(advisories, "CISCO.PLUGIN.UP"));

            stub.destroy();  // before the peer closes, so the stub cannot report its own plug-in down first
            stub.waitFor();
            peer.close();
            assertEquals(2, advisory(advisories, "CISCO.PLUGIN.DOWN").getInt("reason"));  // the link failed
            assertTrue(skel.isPluginDown("FW"));

            stub = startStubProgram();
            peer = RoutingClient.connect(PEER_PORT, 30000);
            assertNotNull(advisory(advisories, "CISCO.PLUGIN.UP"));
            assertFalse(skel.isPluginDown("FW"));
            peer.send(1, RoutingClient.fields("back", 1));
            assertEquals("back", foo.next().getString("Name"));
            peer.close();
        } finally {
            stub.destroy();
            stub.waitFor();
            skel.stopAdapter();
        }
    }

    private static Process startStubProgram() throws Exception {
        return new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"),
                "-Djava.rmi.server.hostname=127.0.0.1",
                "-DWLROOT=" + System.getProperty("WLROOT"), "-DWLPROPDIR=" + System.getProperty("WLPROPDIR"),
                GatewayAdministratorImpl.class.getName())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    }
}
