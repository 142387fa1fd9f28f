package com.cisco.msg;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.cisco.ics.util.configuration.WLConfigManager;

import stubs.peers.RoutingClient;

/**
 * Shared by the messaging tests: the TEST adapter of the shipped property tree
 * (properties/MessageAdapter.properties) and its plug-in PIM, with the RoutingClient stand-in
 * as the plug-in's peer.
 */
public final class MsgTestSupport {

    static int port;

    /**
     * Starts the configured adapters, with PIM on a free port instead of the configured 23401
     * (which another build's tests may hold at the same time).
     */
    static MessageAdapterMgr start() throws Exception {
        if (port == 0) {
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = free.getLocalPort();
            }
            WLConfigManager.getSingleton().getWLProperties()
                    .setProperty("MessageAdapter.TEST.plugin.PIM.param.port", String.valueOf(port));
        }
        return MessageAdapterMgr.getSingleton();
    }

    /** Connects the peer and waits (bounded) until the plug-in reports it up. */
    static RoutingClient connectPeer(MessageAdapterAdmin admin) throws Exception {
        RoutingClient peer = RoutingClient.connect(port, 5000);
        for (int i = 0; i < 100 && admin.isPluginDown("PIM"); i++) {
            Thread.sleep(50);
        }
        return peer;
    }

    /** A ListenerCallback that queues what it gets; commands are answered with answerType. */
    public static class Received implements ListenerCallback {
        public final BlockingQueue<TabularMessage> messages = new LinkedBlockingQueue<>();
        public String answerType;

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

        public TabularMessage next() throws InterruptedException {
            return messages.poll(5, TimeUnit.SECONDS);
        }
    }

    private MsgTestSupport() {
    }
}
