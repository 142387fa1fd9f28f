/*
 * Checks that frames the RoutingClient peer sends reach MessageListener subscriptions by topic
 * pattern. Type 1 frames arrive as CISCO.CRM.FOO on CISCO.CRM.FOO.IN and match CISCO.CRM.>, while
 * type 2 login frames match CISCO.*. After one subscription is deleted only the other keeps
 * receiving, and a second connection from the peer takes over delivery.
 */
package com.cisco.msg;

import static org.junit.jupiter.api.Assertions.*;

import javax.jms.Message;

import org.junit.jupiter.api.Test;

import stubs.peers.RoutingClient;

/** Wildcard subscriptions receive what the peer sends, on the topic its spec names. */
class MessageListenerTest {

    @Test
    void wildcardSubscriptionsReceiveWhatThePeerSends() throws Exception {
        MessageAdapterMgr mgr = MsgTestSupport.start();
        RoutingClient peer = MsgTestSupport.connectPeer(mgr.findAdmin("TEST"));
        MessageListener listener = MessageListener.create(mgr.findAdapter("TEST"));
        MsgTestSupport.Received crm = new MsgTestSupport.Received();
        MsgTestSupport.Received oneLevel = new MsgTestSupport.Received();
        Subscription crmSub = listener.createSubscription(listener.createTopic("CISCO.CRM.>"), crm);
        listener.createSubscription(listener.createTopic("CISCO.*"), oneLevel);
        assertEquals(2, listener.listSubscriptions().length);

        peer.send(1, RoutingClient.fields("n", 7));
        TabularMessage foo = crm.next();
        assertEquals("CISCO.CRM.FOO", ((Message) foo).getJMSType());
        assertEquals("CISCO.CRM.FOO.IN", ((Topic_Impl) ((Message) foo).getJMSDestination()).getTopicName());
        assertEquals("n", foo.getString("Name"));
        assertEquals(7, foo.getInt("Value"));

        peer.send(2, RoutingClient.fields("agent1"));
        TabularMessage login = oneLevel.next();
        assertEquals("agent1", login.getString("AgentID"));
        // Had CISCO.* matched the three-level FOO topic, oneLevel.next() would have returned the
        // FOO message instead of the login. The empty queues here show each frame went to exactly
        // one subscription.
        assertTrue(crm.messages.isEmpty() && oneLevel.messages.isEmpty());

        crmSub.deleteSubscription();
        assertEquals(1, listener.listSubscriptions().length);
        // No subscription is left for this frame; the empty check on crm below shows it was not
        // delivered to the deleted one.
        peer.send(1, RoutingClient.fields("gone", 0));
        peer.send(2, RoutingClient.fields("agent2"));
        assertEquals("agent2", oneLevel.next().getString("AgentID"));
        assertTrue(crm.messages.isEmpty());

        // the peer connects again while its old connection stays open and idle: the new one replaces it
        RoutingClient again = RoutingClient.connect(MsgTestSupport.port, 5000);
        // This frame comes over the new connection. The adapter is stopped before either client is
        // closed.
        again.send(2, RoutingClient.fields("agent3"));
        assertEquals("agent3", oneLevel.next().getString("AgentID"));
        mgr.findAdmin("TEST").stopAdapter();
        again.close();
        peer.close();
    }
}
