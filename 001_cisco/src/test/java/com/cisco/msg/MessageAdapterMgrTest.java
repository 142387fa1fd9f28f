package com.cisco.msg;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import javax.jms.Message;

import org.junit.jupiter.api.Test;

import stubs.peers.RoutingClient;

/** Job 1: the configured adapters start from MessageAdapterMgr.getSingleton() and are administered. */
class MessageAdapterMgrTest {

    @Test
    void startsConfiguredAdapterAndAdministersItsPlugin() throws Exception {
        MessageAdapterMgr mgr = MsgTestSupport.start();
        MessageAdapterAdmin admin = mgr.findAdmin("test");
        assertSame(admin, mgr.getAllAdmins().next());
        MessageListener listener = MessageListener.create(mgr.findAdapter("TEST"));
        MsgTestSupport.Received down = new MsgTestSupport.Received();
        listener.createSubscription(listener.createTopic("CISCO.INFO.PLUGIN.PIM.STATUS.DOWN"), down);
        assertEquals(List.of("PIM"), admin.listPlugins());
        assertTrue(admin.isPluginDown("PIM"));

        RoutingClient peer = MsgTestSupport.connectPeer(admin);
        assertFalse(admin.isPluginDown("PIM"));
        assertNotNull(admin.getPluginStatistics("PIM"));

        admin.stopPlugin("PIM");
        assertTrue(admin.isPluginDown("PIM"));
        assertEquals(ExceptionListener.DOWN_MA_REQUESTED, down.next().getInt("reason"));
        admin.startPlugin("PIM");           // down, as after loadPlugin, until a peer connects
        assertTrue(admin.isPluginDown("PIM"));
        MessagePublisher pub = MessagePublisher.create(mgr.findAdapter("TEST"));
        assertThrows(UndeliveredMessageException.class,
                () -> pub.publish(pub.createTopic("CISCO.CRM.FOO.1"), pub.createMessage("CISCO.CRM.FOO")));
        peer = MsgTestSupport.connectPeer(admin);
        assertFalse(admin.isPluginDown("PIM"));

        admin.unloadPlugin("PIM");          // its helper stops it, which closes its port
        assertEquals(ExceptionListener.DOWN_MA_REQUESTED, down.next().getInt("reason"));
        admin.loadPlugin("PIM");
        peer = MsgTestSupport.connectPeer(admin);
        assertFalse(admin.isPluginDown("PIM"));

        admin.stopAdapter();
        assertThrows(AdapterStoppedException.class, () -> mgr.findAdapter("TEST"));
        assertThrows(AdapterStoppedException.class, () -> admin.isPluginDown("PIM"));
        assertEquals("CISCO.PLUGIN.DOWN", ((Message) down.next()).getJMSType());
        admin.startAdapter();
        assertNotNull(mgr.findAdapter("TEST"));
        admin.stopAdapter();
        peer.close();
    }
}
