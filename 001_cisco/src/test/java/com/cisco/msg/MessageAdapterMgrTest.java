package com.cisco.msg;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import stubs.peers.RoutingClient;

/** Job 1: the configured adapters start from MessageAdapterMgr.getSingleton() and are administered. */
class MessageAdapterMgrTest {

    @Test
    void startsConfiguredAdapterAndAdministersItsPlugin() throws Exception {
        MessageAdapterMgr mgr = MessageAdapterMgr.getSingleton();
        MessageAdapterAdmin admin = mgr.findAdmin("test");
        assertSame(admin, mgr.getAllAdmins().next());
        assertNotNull(mgr.findAdapter("TEST"));
        assertEquals(List.of("PIM"), admin.listPlugins());
        assertTrue(admin.isPluginDown("PIM"));

        RoutingClient peer = MsgTestSupport.connectPeer(admin);
        assertFalse(admin.isPluginDown("PIM"));
        assertNotNull(admin.getPluginStatistics("PIM"));

        admin.stopPlugin("PIM");
        assertTrue(admin.isPluginDown("PIM"));
        admin.startPlugin("PIM");
        assertFalse(admin.isPluginDown("PIM"));
        peer.close();
        System.err.println("XX unload");
        admin.unloadPlugin("PIM");
        Thread.sleep(1500);
        System.err.println("XX load");
        admin.loadPlugin("PIM");
        System.err.println("XX loaded");
        peer = MsgTestSupport.connectPeer(admin);
        assertFalse(admin.isPluginDown("PIM"));

        admin.stopAdapter();
        assertThrows(AdapterStoppedException.class, () -> mgr.findAdapter("TEST"));
        assertThrows(AdapterStoppedException.class, () -> admin.isPluginDown("PIM"));
        Thread.sleep(1500);
        admin.startAdapter();
        assertNotNull(mgr.findAdapter("TEST"));
        admin.stopAdapter();
        peer.close();
    }
}
