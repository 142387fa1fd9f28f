/*
 * Runs the CTI adapter's socket plug-in against local CtiServer instances on the primary and
 * backup ports. It checks the request and answer path and the order in which servers are tried.
 * Each test creates only the servers it needs in the fields primary and backup, then starts the
 * adapter through startAdapter. It waits first for a TCP connection and then for the plug-in to be
 * reported up before it publishes. The stop method shuts the adapter down before closing whichever
 * servers were created.
 */
package com.cisco.msg.plugin.socket;

import static org.junit.jupiter.api.Assertions.*;

import com.cisco.ics.util.configuration.WLConfigManager;
import com.cisco.msg.ListenerCallback;
import com.cisco.msg.MessageAdapter;
import com.cisco.msg.MessageAdapterAdmin_Impl;
import com.cisco.msg.MessageListener;
import com.cisco.msg.MessagePublisher;
import com.cisco.msg.Subscription;
import com.cisco.msg.TabularMessage;
import com.cisco.msg.Topic_Impl;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.Message;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import stubs.peers.CtiServer;
import stubs.peers.RoutingClient;

/**
 * The CTI adapter of the shipped tree (CTIServer.properties: primary
 * 127.0.0.1:24601, backup 127.0.0.1:24602, reconnectTimeout 1 s, SCMsgTypeTransformer) started as
 * MessageAdapterMgr starts an active adapter, with the CtiServer stand-in as its server.
 */
class CTIServerPluginTest {

    static final int PRIMARY = 24601;
    static final int BACKUP = 24602;
    /**
     * REQ and CONF put SCMsgType 0x2F above sub-types 1 and 2. These sub-types are the SubType
     * values seen on the wire and in the delivered answer.
     */
    static final int REQ = 0x2F0001;
    static final int CONF = 0x2F0002;

    /**
     * Set only by startAdapter, and stop depends on it, so every test must call startAdapter.
     */
    MessageAdapterAdmin_Impl admin;
    CtiServer primary;
    CtiServer backup;

    MessageAdapter startAdapter() throws Exception {
        admin = MessageAdapterAdmin_Impl.create("CTI", "MessageAdapter", WLConfigManager.getSingleton());
        admin.startAdapter();
        return admin.getMessageAdapter();
    }

    @AfterEach
    void stop() throws Exception {
        admin.stopAdapter();
        // Closed after the adapter stops. A test that never created one of the two servers leaves
        // that field null, and the loop skips it.
        for (CtiServer s : new CtiServer[] {primary, backup}) {
            if (s != null) {
                s.close();
            }
        }
    }

    boolean awaitUp() throws Exception {
        // Polls at most 100 times with 50 ms sleeps, so about 5 s. The final check after the loop
        // lets a plug-in that comes up during the last sleep still count.
        for (int i = 0; i < 100 && admin.isPluginDown("CTI"); i++) {
            Thread.sleep(50);
        }
        return !admin.isPluginDown("CTI");
    }

    static TabularMessage request(MessagePublisher pub, int invokeId) throws Exception {
        TabularMessage req = pub.createMessage("CTI.QUERY_AGENT_STATE_REQ");
        req.setInt("SubType", 0);
        req.setInt("InvokeID", invokeId);
        req.setString("AgentID", "1001");
        return req;
    }

    @Test
    void carriesRequestsToTheServerAndDeliversItsAnswers() throws Exception {
        primary = new CtiServer(PRIMARY);
        // Set to reply to a REQ frame with a CONF frame. It is created before the adapter starts
        // so the first connection attempt finds a listener.
        primary.answer(REQ, CONF);
        MessageAdapter adapter = startAdapter();
        BlockingQueue<TabularMessage> delivered = new LinkedBlockingQueue<>();
        MessageListener listener = MessageListener.create(adapter);
        listener.createSubscription(listener.createTopic("CTI.AGENT.>"), new ListenerCallback() {
            public void onMsg(Subscription sub, TabularMessage msg) {
                delivered.add(msg);
            }

            public void onCommand(Subscription sub, TabularMessage msg, MessagePublisher pub) {
                delivered.add(msg);
            }
        });
        // Waiting for the socket and then for the plug-in status keeps the test from publishing
        // before the link is usable.
        assertTrue(primary.awaitConnections(1, 5000));
        assertTrue(awaitUp());

        MessagePublisher pub = MessagePublisher.create(adapter);
        pub.publish(pub.createTopic("CTI.REQUEST"), request(pub, 7));
        // sent as SCMsgType 0x2F with sub-type 1 in the payload's first 4 bytes
        RoutingClient.Frame frame = primary.receive(5000);
        assertEquals(REQ, frame.type);
        // Sub-type 1 takes the place of the message's SubType 0, followed by InvokeID and the
        // agent id. The format string reads two ints and a string.
        assertArrayEquals(new Object[] {1, 7, "1001"}, RoutingClient.parse(frame.payload, "iis"));
        assertEquals("127.0.0.1", admin.getPluginStatistics("CTI").getRemoteHostName());

        TabularMessage conf = delivered.poll(5, TimeUnit.SECONDS);
        assertEquals("CTI.QUERY_AGENT_STATE_CONF", ((Message) conf).getJMSType());
        // The answer arrives on CTI.AGENT.STATE, which the CTI.AGENT.> subscription covers. Its
        // SubType 2 comes from CONF.
        assertEquals("CTI.AGENT.STATE", ((Topic_Impl) ((Message) conf).getJMSDestination()).getTopicName());
        assertEquals(2, conf.getInt("SubType"));
        assertEquals(7, conf.getInt("InvokeID"));
        assertEquals("1001", conf.getString("AgentID"));
    }

    @Test
    void triesPrimaryThenBackupAndReconnectsAfterALoss() throws Exception {
        backup = new CtiServer(BACKUP);
        // No primary exists yet, so the first connection attempt is refused.
        long start = System.currentTimeMillis();
        MessageAdapter adapter = startAdapter();
        // the primary refuses; the backup is tried after reconnectTimeout
        assertTrue(backup.awaitConnections(1, 5000));
        // With reconnectTimeout at 1 s, the backup connection cannot come before 1000 ms have
        // passed.
        assertTrue(System.currentTimeMillis() - start >= 1000);
        assertTrue(awaitUp());

        primary = new CtiServer(PRIMARY);
        // Dropping the backup's client forces a reconnect, and with the primary now listening the
        // adapter connects there.
        backup.dropClients();
        assertTrue(primary.awaitConnections(1, 5000));
        assertTrue(awaitUp());
        // The backup still shows a single connection, which proves the reconnect went to the
        // primary and not back to the backup.
        assertEquals(1, backup.connections());
        MessagePublisher pub = MessagePublisher.create(adapter);
        pub.publish(pub.createTopic("CTI.REQUEST"), request(pub, 8));
        assertEquals(REQ, primary.receive(5000).type);
    }
}
