/*
 * Subscribes to the PIM plug-in advisory topics of the TEST adapter and checks the advisory
 * received as the stub peer connects, as a message of an unhandled type is published, and as the
 * peer disconnects. assertAdvisory checks each advisory's JMS type, topic, plug-in name and reason
 * code. Once the plug-in is down, publishing fails.
 */
package com.cisco.msg;

import static org.junit.jupiter.api.Assertions.*;

import javax.jms.Message;

import org.junit.jupiter.api.Test;

import stubs.peers.RoutingClient;

/** Advisories when the plug-in goes up or down, and the undeliverable notice. */
class AdvisoryMessageTest {

    @Test
    void pluginUpDownAndUndeliverableAdvisories() throws Exception {
        MessageAdapterMgr mgr = MsgTestSupport.start();
        MessageAdapter adapter = mgr.findAdapter("TEST");
        MessageListener listener = MessageListener.create(adapter);
        MsgTestSupport.Received advisories = new MsgTestSupport.Received();
        // The > wildcard matches every topic under the PIM prefix, so status and undeliverable
        // advisories all arrive in one receiver.
        listener.createSubscription(listener.createTopic("CISCO.INFO.PLUGIN.PIM.>"), advisories);

        RoutingClient peer = MsgTestSupport.connectPeer(mgr.findAdmin("TEST"));
        assertAdvisory(advisories.next(), "CISCO.PLUGIN.UP", "CISCO.INFO.PLUGIN.PIM.STATUS.UP",
                ExceptionListener.UP_TRANSPORT_RESTARTED);

        MessagePublisher pub = MessagePublisher.create(adapter);
        pub.publish(pub.createTopic("CISCO.CRM.X"), pub.createMessage("CISCO.CRM.NOT_IN_SPEC"));
        // The undeliverable advisory carries the published message in its message field, checked
        // below by its JMS type.
        TabularMessage undeliverable = advisories.next();
        assertAdvisory(undeliverable, "CISCO.UNDELIVERABLE", "CISCO.INFO.PLUGIN.PIM.UNDELIVERABLE",
                ExceptionListener.UNDEL_TYPE_UNKNOWN);
        assertEquals("CISCO.CRM.NOT_IN_SPEC", ((Message) undeliverable.getTabularMessage("message")).getJMSType());

        peer.close();
        assertAdvisory(advisories.next(), "CISCO.PLUGIN.DOWN", "CISCO.INFO.PLUGIN.PIM.STATUS.DOWN",
                ExceptionListener.DOWN_TRANSPORT_FAILED);
        // with its only plug-in down, the adapter refuses to publish
        assertThrows(UndeliveredMessageException.class,
                () -> pub.publish(pub.createTopic("CISCO.CRM.FOO.1"), pub.createMessage("CISCO.CRM.FOO")));
        // Stops the adapter started by MsgTestSupport.start.
        mgr.findAdmin("TEST").stopAdapter();
    }

    /**
     * Casts to JMS Message for the type and destination, and to Topic_Impl for the topic name.
     */
    private static void assertAdvisory(TabularMessage msg, String type, String topic, int reason) throws Exception {
        assertEquals(type, ((Message) msg).getJMSType());
        assertEquals(topic, ((Topic_Impl) ((Message) msg).getJMSDestination()).getTopicName());
        assertEquals("PIM", msg.getString("name"));
        assertEquals(reason, msg.getInt("reason"));
    }
}
