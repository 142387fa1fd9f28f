/*
 * Covers administration calls that must fail and frames the plug-in must drop. An unknown adapter
 * name gives null, loading a plug-in twice or loading an unknown one throws, and a stopped adapter
 * refuses further administration. A frame type with no spec and a command missing a required field
 * are both discarded without ending the connection.
 */
package com.cisco.msg;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import stubs.peers.RoutingClient;

/** Error paths of the adapter administration and of frames the peer sends. */
class MessagingErrorPathsTest {

    @Test
    void adapterAndPluginErrors() throws Exception {
        MessageAdapterMgr mgr = MsgTestSupport.start();
        assertThrows(NullPointerException.class, () -> mgr.findAdapter(null));
        assertNull(mgr.findAdapter("NONE"));
        MessageAdapterAdmin admin = mgr.findAdmin("TEST");
        assertThrows(PluginAlreadyLoadedException.class, () -> admin.loadPlugin("PIM"));
        assertThrows(UnableToLoadPluginException.class, () -> admin.loadPlugin("NONE"));
        admin.stopAdapter();
        // A second stopAdapter on an adapter that is already stopped throws instead of doing
        // nothing.
        assertThrows(AdapterStoppedException.class, admin::stopAdapter);
        assertThrows(AdapterStoppedException.class, () -> admin.startPlugin("PIM"));
    }

    @Test
    void badFramesAreDroppedAndLaterOnesDelivered() throws Exception {
        MessageAdapterMgr mgr = MsgTestSupport.start();
        RoutingClient peer = MsgTestSupport.connectPeer(mgr.findAdmin("TEST"));
        MessageListener listener = MessageListener.create(mgr.findAdapter("TEST"));
        MsgTestSupport.Received received = new MsgTestSupport.Received();
        listener.createSubscription(listener.createTopic("CISCO.CRM.>"), received);

        peer.send(99, RoutingClient.fields("no spec for this type"));
        peer.send(3, RoutingClient.fields(5));   // a command without its required Text
        peer.send(1, RoutingClient.fields("ok", 1));
        assertEquals("ok", received.next().getString("Name"));
        // If either bad frame had been delivered, next() would have returned it or it would still
        // be queued here.
        assertTrue(received.messages.isEmpty());
        peer.close();
    }
}
