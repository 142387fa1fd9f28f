package com.cisco.msg;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.peers.RoutingClient;

/**
 * Shared by the messaging tests: the TEST adapter of the shipped property tree
 * (properties/MessageAdapter.properties) and its plug-in PIM on port 23401, with the
 * RoutingClient stand-in as the plug-in's peer.
 */
final class MsgTestSupport {

    static final int PORT = 23401;

    /** Connects the peer and waits (bounded) until the plug-in reports it up. */
    static RoutingClient connectPeer(MessageAdapterAdmin admin) throws Exception {
        RoutingClient peer = RoutingClient.connect(PORT, 5000);
        for (int i = 0; i < 100 && admin.isPluginDown("PIM"); i++) {
            Thread.sleep(50);
        }
        return peer;
    }

    /** A ListenerCallback that queues what it gets; commands are answered with answerType. */
    static class Received implements ListenerCallback {
        final BlockingQueue<TabularMessage> messages = new LinkedBlockingQueue<>();
        String answerType;

        public void onMsg(Subscription sub, TabularMessage msg) {
            messages.add(msg);
        }

        public void onCommand(Subscription sub, TabularMessage msg, MessagePublisher pub) {
            messages.add(msg);
            try {
                if (answerType != null) {
                    TabularMessage reply = pub.createMessage(answerType);
                    reply.setInt("InvokeID", msg.getInt("InvokeID"));
                    reply.setString("Text", "re " + msg.getString("Text"));
                    pub.publish(((javax.jms.Message) msg).getJMSReplyTo(), reply);
                }
            } catch (javax.jms.JMSException e) {
                throw new IllegalStateException(e);
            }
        }

        TabularMessage next() throws InterruptedException {
            return messages.poll(5, TimeUnit.SECONDS);
        }
    }

    private MsgTestSupport() {
    }
}
