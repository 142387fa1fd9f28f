/*
 * Runs the firewall gateway end to end in one JVM. The tests are ordered by @Order because each
 * relies on the links, subscriptions and peer left by the one before, and the static fields carry
 * that shared state. start() brings up the skel adapter and its subscriptions, starts the gateway
 * administrator, and waits for MR_Primary to report STATE_DOWN before the peer connects. Later
 * tests carry traffic both ways and follow plug-in and gateway state through stop, start and
 * shutdown. The last test drives a separate Gateway_stub.
 */
package com.cisco.msg.plugin.fw;

import static com.cisco.msg.plugin.fw.GatewayTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Properties;
import java.util.Set;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.cisco.ics.util.configuration.WLConfigManager;
import com.cisco.msg.AdapterListenerCallback;
import com.cisco.msg.AdapterPlugin;
import com.cisco.msg.MessageAdapterAdmin;
import com.cisco.msg.MessagePublisher;
import com.cisco.msg.PluginException;
import com.cisco.msg.PluginStatistics;
import com.cisco.msg.TabularMessage;
import com.cisco.msg.Topic_Impl;

import stubs.peers.RoutingClient;

/**
 * Both sides in this JVM, started as configured: the adapter GW with its
 * Gateway_skel FW, and GatewayAdministratorImpl.getSingleton().startup() hosting the socket
 * plug-in PIM of gateway MR_Primary, whose peer is the RoutingClient stand-in.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FirewallGatewayTest {

    static MessageAdapterAdmin skel;
    static GatewayAdministrator gw;
    static Received advisories;
    static Received foo;
    static RoutingClient peer;
    /**
     * This value is captured in start() while the hosted plug-in has no peer, so the first test
     * can check that early state after later steps have changed it.
     */
    static boolean skelDownWhileHostedPluginDown;

    @BeforeAll
    static void start() throws Exception {
        skel = startSkelAdapter();
        advisories = subscribe(skel, "CISCO.INFO.PLUGIN.FW.>");
        foo = subscribe(skel, "CISCO.CRM.FOO.IN");          // made before the link: crosses in the SyncSubCM
        gw = GatewayAdministratorImpl.getSingleton();
        gw.startup();
        // Linked and synchronised, the hosted plug-in started but no peer connected yet.
        assertTrue(waitFor(() -> gw.getGatewayState("MR_Primary") == Gateway_stub.STATE_DOWN));
        // At this point the gateway is linked but PIM has no peer, so the skel's FW plug-in is
        // expected to report down.
        skelDownWhileHostedPluginDown = skel.isPluginDown("FW");
        // The peer connects only after the state check, so the first test sees the UP advisory
        // that this connection causes.
        peer = RoutingClient.connect(PEER_PORT, 5000);
    }

    @AfterAll
    static void stop() throws Exception {
        try {
            // The sixth test already shuts the gateway down, so this call can throw
            // GatewayException. The exception is ignored so that the skel adapter and the peer are
            // still closed.
            gw.shutdown();
        } catch (GatewayException alreadyDown) {
        }
        skel.stopAdapter();
        peer.close();
    }

    @Test
    @Order(1)
    void linksSynchronisesAndReportsUpOnceTheHostedPluginIsUp() throws Exception {
        assertTrue(skelDownWhileHostedPluginDown);
        assertNotNull(advisory(advisories, "CISCO.PLUGIN.UP"));
        assertFalse(skel.isPluginDown("FW"));
        assertTrue(waitFor(() -> gw.getGatewayState("MR_Primary") == Gateway_stub.STATE_RUN));

        peer.send(1, RoutingClient.fields("synced", 1));
        // This frame reaches the foo subscription, which was made before the gateway linked, so
        // subscriptions made early on the skel are carried across.
        assertEquals("synced", foo.next().getString("Name"));
        // PIM's filters (its own reply topics pass, other socket plug-ins' do not) reached the skel.
        com.cisco.msg.util.Filter filter = skelFilter(skel);
        // The reply topic includes the gateway name MR_Primary, which is what lets this topic pass
        // while the PIM2 topic below is refused.
        assertTrue(filter.selectMatch(new Topic_Impl("CISCO.PLUGIN.SOCKET.MR_Primary.REPLY.7")).getMatchResult());
        assertFalse(filter.selectMatch(new Topic_Impl("CISCO.PLUGIN.SOCKET.PIM2.REPLY.7")).getMatchResult());
    }

    @Test
    @Order(2)
    void carriesMessagesBothWaysAndClearsAcknowledgements() throws Exception {
        MessagePublisher pub = MessagePublisher.create(skel.getMessageAdapter());
        pub.publish(pub.createTopic("CISCO.CRM.FOO.1"), foo(pub, "out", 2));
        // The frame parses as a string and then an int, the Name and Value that foo() set on the
        // skel side.
        assertArrayEquals(new Object[] {"out", 2}, RoutingClient.parse(peer.receive(5000).payload, "si"));
        peer.send(1, RoutingClient.fields("in", 3));
        assertEquals(3, foo.next().getInt("Value"));

        Received queries = subscribe(skel, "CISCO.CRM.QUERY");     // answers on the command's reply-to topic
        // The type 3 frame is a CISCO.CRM.QUERY command with InvokeID 42 and Text "hello". The
        // first reply-to topic it gets ends in ".0".
        peer.send(3, RoutingClient.fields(42, "hello"));
        assertEquals("CISCO.PLUGIN.SOCKET.MR_Primary.REPLY.0",
                ((javax.jms.Topic) ((Message) queries.next()).getJMSReplyTo()).getTopicName());
        RoutingClient.Frame answer = peer.receive(5000);
        assertEquals(4, answer.type);
        // The type 4 answer carries the same InvokeID and the Text prefixed with "re ". This shows
        // the reply went back through the command's reply-to topic to the peer.
        assertArrayEquals(new Object[] {42, "re hello"}, RoutingClient.parse(answer.payload, "is"));
        // Once pendingAcks reaches zero, every message the skel sent across has been acknowledged.
        assertTrue(waitFor(() -> pendingAcks(skel) == 0));
    }

    @Test
    @Order(3)
    void subscriptionsAndFilterReachTheOtherSide() throws Exception {
        MessagePublisher pub = MessagePublisher.create(skel.getMessageAdapter());
        pub.publish(pub.createTopic("CISCO.CRM.FOO.1"), foo(pub, "acked on a reply", 4));
        assertNotNull(peer.receive(5000));
        Received logins = subscribe(skel, "CISCO.AGENT_STATE");   // CreateSubCM: its reply carries the ack
        // Waiting here ensures the subscription has crossed to the other side before the login
        // frame is sent.
        assertTrue(waitFor(() -> pendingAcks(skel) == 0));
        peer.send(2, RoutingClient.fields("agent1"));
        assertEquals("agent1", logins.next().getString("AgentID"));

        logins.subscription.deleteSubscription();                  // DeleteSubCM: PIM drops the next login
        // The count of tabular messages received from the plug-in is read before the two frames
        // below, so the next assertion can see how many crossed.
        int fromPlugin = gw.getGatewayStatistics("MR_Primary").recvdTabularMsgsFromPlugin();
        peer.send(2, RoutingClient.fields("agent2"));
        peer.send(1, RoutingClient.fields("after", 5));
        assertEquals("after", foo.next().getString("Name"));
        // Exactly one more message crossed: the FOO frame. The agent2 login was dropped by PIM
        // once the subscription was deleted.
        assertEquals(fromPlugin + 1, gw.getGatewayStatistics("MR_Primary").recvdTabularMsgsFromPlugin());
        assertNull(logins.messages.poll());

        // The stub's filter keeps another socket plug-in's replies on the skel side.
        pub.publish(pub.createTopic("CISCO.PLUGIN.SOCKET.PIM2.REPLY.1"), reply(pub, 1));
        pub.publish(pub.createTopic("CISCO.PLUGIN.SOCKET.MR_Primary.REPLY.1"), reply(pub, 2));
        // The first frame the peer reads carries InvokeID 2, so the PIM2 reply published before it
        // never crossed.
        assertEquals(2, RoutingClient.parse(peer.receive(5000).payload, "is")[0]);
    }

    @Test
    @Order(4)
    void undeliverableMessageIsNackedBackToTheSkel() throws Exception {
        MessagePublisher pub = MessagePublisher.create(skel.getMessageAdapter());
        TabularMessage incomplete = pub.createMessage("CISCO.CRM.QUERY");   // required fields unset: PIM cannot send it
        pub.publish(pub.createTopic("CISCO.CRM.QUERY"), incomplete);
        TabularMessage undeliverable = advisory(advisories, "CISCO.UNDELIVERABLE");
        // The UNDELIVERABLE advisory carries the refused message in its "message" field; here it
        // is identified by its JMS type.
        assertEquals("CISCO.CRM.QUERY", ((Message) undeliverable.getTabularMessage("message")).getJMSType());
        // The nack clears the pending acknowledgement, so none is left outstanding.
        assertEquals(0, pendingAcks(skel));
    }

    @Test
    @Order(5)
    void hostedPluginAndSkelPluginGoDownAndComeBack() throws Exception {
        peer.close();                                           // the hosted plug-in goes down ...
        assertNotNull(advisory(advisories, "CISCO.PLUGIN.DOWN"));
        // While the hosted plug-in has no peer, the skel's FW plug-in reports down, and the
        // gateway state follows.
        assertTrue(skel.isPluginDown("FW"));
        assertTrue(waitFor(() -> gw.getGatewayState("MR_Primary") == Gateway_stub.STATE_DOWN));
        peer = RoutingClient.connect(PEER_PORT, 5000);          // ... and up
        assertNotNull(advisory(advisories, "CISCO.PLUGIN.UP"));

        skel.stopPlugin("FW");                                  // StopCM: the stub stops PIM
        // Stopping FW on the skel stops the hosted PIM, which closes the peer's connection;
        // isConnected turns false once the client notices.
        assertTrue(waitFor(() -> gw.getGatewayState("MR_Primary") == Gateway_stub.STATE_STOPPED));
        assertTrue(waitFor(() -> !peer.isConnected()));
        skel.startPlugin("FW");                                 // token, sync and StartCM again
        // A 20 s connect timeout is used because PIM listens again only after the token,
        // synchronisation and start steps have completed.
        peer = RoutingClient.connect(PEER_PORT, 20000);
        assertNotNull(advisory(advisories, "CISCO.PLUGIN.UP"));
        assertTrue(waitFor(() -> gw.getGatewayState("MR_Primary") == Gateway_stub.STATE_RUN));
    }

    @Test
    @Order(6)
    void administratorStartsStopsAndReportsByName() throws Exception {
        // Stub names are reported in lower case, yet the lookups below by "MR_Primary" succeed,
        // while "MR_Backup" is not found.
        assertEquals(Set.of("mr_primary"), gw.getGatewayStubNames());
        assertThrows(GatewayNotFoundException.class, () -> gw.getGatewayState("MR_Backup"));
        assertThrows(GatewayException.class, () -> gw.startup("MR_Primary"));     // already started
        assertTrue(gw.getGatewayStatistics("MR_Primary").sentTabularMessagesToPlugin() > 0);
        // These counters have grown since startup, showing that messages went to the plug-in and
        // RPCs reached the driver.
        assertTrue(gw.getRmiDriverStatistics("MR_Primary").getRpcRcvd() > 0);

        gw.shutdown("MR_Primary");
        assertNotNull(advisory(advisories, "CISCO.PLUGIN.DOWN"));
        assertThrows(GatewayException.class, () -> gw.shutdown("MR_Primary"));   // already shut down
        assertTrue(waitFor(() -> {                                                 // once its thread has ended
            try {
                gw.startup("MR_Primary");
                return true;
            } catch (GatewayException stillStopping) {
                return false;
            }
        }));
        // After the restart PIM listens again, so the peer reconnects with the longer timeout, and
        // the UP advisory confirms the link.
        peer = RoutingClient.connect(PEER_PORT, 20000);
        assertNotNull(advisory(advisories, "CISCO.PLUGIN.UP"));
        // The no-argument shutdown takes MR_Primary down once more. stop() in @AfterAll therefore
        // ignores any GatewayException from its own shutdown.
        gw.shutdown();
        assertNotNull(advisory(advisories, "CISCO.PLUGIN.DOWN"));
    }

    /** A stub of its own whose plug-in refuses a subscription: the caller is told. */
    @Test
    @Order(7)
    void subscriptionThePluginRefusesFailsTheCall() throws Exception {
        // This Gateway_stub is built directly from MR_Primary's FirewallGateway properties, apart
        // from the one the administrator started.
        Gateway_stub stub = new Gateway_stub((GatewayAdministratorImpl) gw, new GatewayStubProps("MR_Primary",
                (Properties) WLConfigManager.getPropertyTable("FirewallGateway").get("MR_Primary")));
        // field() reflectively replaces the private _adapterPlugin with an anonymous
        // AdapterPlugin. Its createSubscription throws PluginException and its other methods do
        // nothing.
        field(Gateway_stub.class, "_adapterPlugin").set(stub, new AdapterPlugin(null, null, null, null, null) {
            public void publish(Destination d, TabularMessage m) {}
            public void publish(Destination d, TabularMessage[] m) {}
            public void createSubscription(Destination d, AdapterListenerCallback c) throws PluginException {
                throw new PluginException("refused");
            }
            public void deleteSubscription(Destination d) {}
            public void start() {}
            public void stop() {}
            public void unload() {}
            public PluginStatistics getStatistics() { return null; }
        });
        // The stub is marked not terminated before the call. The plug-in's PluginException is then
        // expected to reach the caller as a JMSException.
        stub.setTerminated(false);
        assertThrows(JMSException.class, () -> stub.createSubscription(new Topic_Impl("CISCO.CRM.FOO.IN"), m -> {}));
    }

    /**
     * Builds a QUERY_REPLY whose InvokeID is the first int that the peer later parses from the
     * frame ("is").
     */
    private static TabularMessage reply(MessagePublisher pub, int invokeId) throws Exception {
        TabularMessage msg = pub.createMessage("CISCO.CRM.QUERY_REPLY");
        msg.setInt("InvokeID", invokeId);
        msg.setString("Text", "r");
        return msg;
    }
}
