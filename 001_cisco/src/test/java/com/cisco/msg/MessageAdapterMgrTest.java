/*
 * Drives the TEST adapter's administration through one full lifecycle, then builds a second
 * adapter, RETRY, by hand. The first test reaches everything through the MessageAdapterMgr
 * singleton returned by MsgTestSupport.start(), so PIM listens on the free port that start() wrote
 * into the properties. Each plug-in state change is checked with isPluginDown and with the queue
 * of DOWN advisories. The second test writes plug-in P's configuration into WLProperties before
 * MessageAdapterAdmin_Impl.create reads it. It then shows that loadPlugin fails while another
 * socket holds P's port and succeeds once that socket is closed.
 */
package com.cisco.msg;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.util.List;

import javax.jms.Message;

import org.junit.jupiter.api.Test;

import com.cisco.ics.util.configuration.WLConfigManager;
import com.cisco.ics.util.configuration.WLProperties;
import com.cisco.msg.plugin.socket.MediaRoutingPIMPlugin;

import stubs.peers.RoutingClient;

/** The configured adapters start from MessageAdapterMgr.getSingleton() and are administered. */
class MessageAdapterMgrTest {

    @Test
    void startsConfiguredAdapterAndAdministersItsPlugin() throws Exception {
        MessageAdapterMgr mgr = MsgTestSupport.start();
        // The admin is looked up as "test" while the adapter below is looked up as "TEST". The
        // assertSame expects this lookup to return the same single admin that getAllAdmins yields
        // first.
        MessageAdapterAdmin admin = mgr.findAdmin("test");
        assertSame(admin, mgr.getAllAdmins().next());
        MessageListener listener = MessageListener.create(mgr.findAdapter("TEST"));
        MsgTestSupport.Received down = new MsgTestSupport.Received();
        // The subscription is made before any state change so that every later DOWN advisory waits
        // in the queue. down.next() polls for at most five seconds and returns null on timeout.
        listener.createSubscription(listener.createTopic("CISCO.INFO.PLUGIN.PIM.STATUS.DOWN"), down);
        assertEquals(List.of("PIM"), admin.listPlugins());
        // No peer has connected yet, so PIM reports down.
        assertTrue(admin.isPluginDown("PIM"));

        RoutingClient peer = MsgTestSupport.connectPeer(admin);
        assertFalse(admin.isPluginDown("PIM"));
        assertNotNull(admin.getPluginStatistics("PIM"));

        admin.stopPlugin("PIM");
        assertTrue(admin.isPluginDown("PIM"));
        // The advisory's reason field is DOWN_MA_REQUESTED because this stop came through the
        // admin.
        assertEquals(ExceptionListener.DOWN_MA_REQUESTED, down.next().getInt("reason"));
        admin.startPlugin("PIM");           // down, as after loadPlugin, until a peer connects
        assertTrue(admin.isPluginDown("PIM"));
        MessagePublisher pub = MessagePublisher.create(mgr.findAdapter("TEST"));
        // PIM is started but has no peer, so publishing a FOO message is expected to throw
        // UndeliveredMessageException rather than reach anyone.
        assertThrows(UndeliveredMessageException.class,
                () -> pub.publish(pub.createTopic("CISCO.CRM.FOO.1"), pub.createMessage("CISCO.CRM.FOO")));
        peer = MsgTestSupport.connectPeer(admin);
        assertFalse(admin.isPluginDown("PIM"));

        admin.unloadPlugin("PIM");          // its helper stops it, which closes its port
        assertEquals(ExceptionListener.DOWN_MA_REQUESTED, down.next().getInt("reason"));
        // loadPlugin reads PIM's configuration again, so the plug-in binds the same free port and
        // connectPeer can reach it on MsgTestSupport.port.
        admin.loadPlugin("PIM");
        peer = MsgTestSupport.connectPeer(admin);
        assertFalse(admin.isPluginDown("PIM"));

        admin.stopAdapter();
        // Once the adapter is stopped, findAdapter throws. For a name that was never configured it
        // returns null instead, as MessagingErrorPathsTest shows.
        assertThrows(AdapterStoppedException.class, () -> mgr.findAdapter("TEST"));
        assertThrows(AdapterStoppedException.class, () -> admin.isPluginDown("PIM"));
        // Stopping the adapter still sends a CISCO.PLUGIN.DOWN advisory to the earlier
        // subscription; here it is matched by its JMS type rather than by its reason.
        assertEquals("CISCO.PLUGIN.DOWN", ((Message) down.next()).getJMSType());
        admin.startAdapter();
        assertNotNull(mgr.findAdapter("TEST"));
        admin.stopAdapter();
        peer.close();
    }

    @Test
    void aPluginThatFailedToStartLoadsOnceItsPortIsFree() throws Exception {
        int port;
        // Binding port 0 picks a free port, and the try block closes the socket at once so that P
        // can bind the port later.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        WLProperties props = WLConfigManager.getSingleton().getWLProperties();
        props.setProperty("MessageAdapter.RETRY.plugin.P.class", MediaRoutingPIMPlugin.class.getName());
        props.setProperty("MessageAdapter.RETRY.plugin.P.messageSpecsFile", "TestMessages.xml");
        props.setProperty("MessageAdapter.RETRY.plugin.P.param.port", String.valueOf(port));
        // create reads the RETRY properties, so they must be set above before this call.
        MessageAdapterAdmin_Impl admin = MessageAdapterAdmin_Impl.create("RETRY", "MessageAdapter",
                WLConfigManager.getSingleton());
        admin.startAdapter();
        MessageListener listener = MessageListener.create(admin.getMessageAdapter());
        MsgTestSupport.Received down = new MsgTestSupport.Received();
        listener.createSubscription(listener.createTopic("CISCO.INFO.PLUGIN.P.STATUS.DOWN"), down);
        admin.unloadPlugin("P");
        // Waiting for P's DOWN advisory orders the steps, so the port is bound again only after
        // unloadPlugin has released it.
        assertNotNull(down.next());         // its port is free again
        try (ServerSocket taken = new ServerSocket(port)) {
            // While this socket holds the port, loadPlugin throws PluginException; once the try
            // block closes the socket, the same call succeeds.
            assertThrows(PluginException.class, () -> admin.loadPlugin("P"));
        }
        admin.loadPlugin("P");
        assertEquals(List.of("P"), admin.listPlugins());
        admin.stopAdapter();
    }
}
