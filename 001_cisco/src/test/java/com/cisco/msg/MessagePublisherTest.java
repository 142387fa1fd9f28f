/*
 * Publishes CISCO.CRM.FOO messages through the TEST adapter and reads the frames the peer gets.
 * Each frame is type 1, and its payload parses as a string and then an int ("si"), matching the
 * Name and Value fields that foo sets. A rolled-back transaction sends nothing and cannot be
 * committed afterwards. A committed transaction sends its messages only at commit, in the order
 * they were published.
 */
package com.cisco.msg;

import static org.junit.jupiter.api.Assertions.*;

import javax.jms.Topic;

import org.junit.jupiter.api.Test;

import stubs.peers.RoutingClient;

/** TabularMessages published through the socket plug-in reach the peer, singly and in a transaction. */
class MessagePublisherTest {

    @Test
    void publishesSinglyAndInTransactions() throws Exception {
        MessageAdapterMgr mgr = MsgTestSupport.start();
        RoutingClient peer = MsgTestSupport.connectPeer(mgr.findAdmin("TEST"));
        MessagePublisher pub = MessagePublisher.create(mgr.findAdapter("TEST"));
        Topic topic = pub.createTopic("CISCO.CRM.FOO.1");

        pub.publish(pub.createTopic("CISCO.LOCAL.FOO"), foo(pub, "local", 0));  // kept back by the exclude filter
        pub.publish(topic, foo(pub, "single", 1));
        assertFrame(peer.receive(5000), "single", 1);

        MessageTransaction rolledBack = pub.createTransaction();
        pub.publish(topic, rolledBack, foo(pub, "dropped", 2));
        rolledBack.rollback();
        // After rollback the transaction cannot be reused, so commit throws
        // InvalidTransactionStateException.
        assertThrows(InvalidTransactionStateException.class, rolledBack::commit);

        MessageTransaction txn = pub.createTransaction();
        pub.publish(topic, txn, foo(pub, "first", 3));
        pub.publish(topic, txn, foo(pub, "second", 4));
        // A null from this 300 ms receive shows that uncommitted messages are held back. It also
        // confirms that the rolled-back "dropped" message never arrived.
        assertNull(peer.receive(300));
        txn.commit();
        assertFrame(peer.receive(5000), "first", 3);
        assertFrame(peer.receive(5000), "second", 4);
        mgr.findAdmin("TEST").stopAdapter();
        peer.close();
    }

    private static TabularMessage foo(MessagePublisher pub, String name, int value) throws Exception {
        TabularMessage msg = pub.createMessage("CISCO.CRM.FOO");
        msg.setString("Name", name);
        msg.setInt("Value", value);
        return msg;
    }

    private static void assertFrame(RoutingClient.Frame frame, String name, int value) {
        assertEquals(1, frame.type);
        // The parse format "si" turns the payload into {name, value}, in the order that foo() set
        // the fields.
        assertArrayEquals(new Object[] {name, value}, RoutingClient.parse(frame.payload, "si"));
    }
}
