/*
 * Tests CommandPublisher's synchronous and asynchronous requests through the TEST adapter's PIM
 * plug-in, with a stub peer that answers, and the reverse path in which the peer sends a command
 * that an application subscriber replies to. The adapter and peer are started once for the class,
 * after the plug-in is configured to use InvokeIdTopicCreator for reply routing, so every test
 * shares them. The expiry tests check that unanswered requests raise MessageExpiredException or
 * call onExpiration, and that one failing callback does not stop later expiries.
 */
package com.cisco.msg;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.Message;
import javax.jms.Topic;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.cisco.ics.util.configuration.WLConfigManager;

import stubs.peers.RoutingClient;

/** Request and reply through the socket plug-in, with the peer as responder and as requester. */
class CommandPublisherTest {

    /**
     * Shared by all tests; no method here stops it.
     */
    static MessageAdapterMgr mgr;
    static RoutingClient peer;

    @BeforeAll
    static void start() throws Exception {
        // the application's reply routing, named in the plug-in's configuration
        WLConfigManager.getSingleton().getWLProperties().setProperty("MessageAdapter.TEST.plugin.PIM.param.topicCreator",
                InvokeIdTopicCreator.class.getName());
        mgr = MsgTestSupport.start();
        peer = MsgTestSupport.connectPeer(mgr.findAdmin("TEST"));
        // Frame types 3 and 4 are the ones the last test sends and waits for.
        peer.answer(3, 4);
    }

    /**
     * Builds a QUERY with an InvokeID and a Text; the replies checked below carry the same Text.
     */
    static TabularMessage query(CommandPublisher cp, int invokeId, String text) throws Exception {
        TabularMessage cmd = cp.createMessage("CISCO.CRM.QUERY");
        cmd.setInt("InvokeID", invokeId);
        cmd.setString("Text", text);
        return cmd;
    }

    @Test
    void requestsAreAnsweredByThePeer() throws Exception {
        CommandPublisher cp = CommandPublisher.create(mgr.findAdapter("TEST"));
        Topic dest = cp.createTopic("CISCO.CRM.QUERY");
        // Blocks up to 5000 ms for the reply.
        TabularMessage reply = cp.request(dest, query(cp, 7, "hello"), 5000);
        assertEquals("CISCO.CRM.QUERY_REPLY", ((Message) reply).getJMSType());
        assertEquals("hello", reply.getString("Text"));

        BlockingQueue<String> responses = new LinkedBlockingQueue<>();
        cp.requestAsynch(dest, new PublishCallback() {
            public void onResponse(TabularMessage published, TabularMessage response) {
                try {
                    responses.add(response.getString("Text"));
                } catch (Exception e) {
                    responses.add(e.toString());
                }
            }

            public void onExpiration(TabularMessage published) {
                responses.add("expired");
            }
        }, query(cp, 8, "later"), 5000);
        // The callback runs on another thread, so the queue hands the text back; an expiry would
        // put expired there instead.
        assertEquals("later", responses.poll(5, TimeUnit.SECONDS));
    }

    @Test
    void unansweredRequestsExpire() throws Exception {
        CommandPublisher cp = CommandPublisher.create(mgr.findAdapter("TEST"));
        Topic dest = cp.createTopic("CISCO.CRM.FOO.1");
        // No responder answers FOO, so 200 ms expires; a timeout of 0 is refused with the
        // package's own IllegalArgumentException.
        assertThrows(MessageExpiredException.class, () -> cp.request(dest, cp.createMessage("CISCO.CRM.FOO"), 200));
        assertThrows(com.cisco.msg.IllegalArgumentException.class,
                () -> cp.request(dest, cp.createMessage("CISCO.CRM.FOO"), 0));

        BlockingQueue<TabularMessage> expired = new LinkedBlockingQueue<>();
        PublishCallback callback = new PublishCallback() {
            public void onResponse(TabularMessage published, TabularMessage response) {
            }

            public void onExpiration(TabularMessage published) {
                expired.add(published);
            }
        };
        for (int i = 0; i < 3; i++) {
            // Timeouts of 200, 300 and 400 ms; each expiry must arrive within 3 s of waiting.
            cp.requestAsynch(dest, callback, cp.createMessage("CISCO.CRM.FOO"), 200 + 100 * i);
        }
        for (int i = 0; i < 3; i++) {
            assertNotNull(expired.poll(3, TimeUnit.SECONDS), "expiry " + i);
        }
        // the expiry thread runs only while a CommandPublisher is alive (it is counted down in finalize)
        java.lang.ref.Reference.reachabilityFence(cp);
    }

    @Test
    void expiriesGoOnAfterAnExpiryCallbackFails() throws Exception {
        CommandPublisher cp = CommandPublisher.create(mgr.findAdapter("TEST"));
        Topic dest = cp.createTopic("CISCO.CRM.FOO.1");
        BlockingQueue<TabularMessage> expired = new LinkedBlockingQueue<>();
        // The first request expires after 100 ms and its callback throws; the second, expiring at
        // 300 ms, must still be reported.
        cp.requestAsynch(dest, new PublishCallback() {
            public void onResponse(TabularMessage published, TabularMessage response) {
            }

            public void onExpiration(TabularMessage published) {
                throw new IllegalStateException("the application's callback fails");
            }
        }, cp.createMessage("CISCO.CRM.FOO"), 100);
        cp.requestAsynch(dest, new PublishCallback() {
            public void onResponse(TabularMessage published, TabularMessage response) {
            }

            public void onExpiration(TabularMessage published) {
                expired.add(published);
            }
        }, cp.createMessage("CISCO.CRM.FOO"), 300);
        assertNotNull(expired.poll(3, TimeUnit.SECONDS));
        // Keeps cp reachable until the expiry has been seen.
        java.lang.ref.Reference.reachabilityFence(cp);
    }

    @Test
    void commandsFromThePeerAreAnswered() throws Exception {
        MessageListener listener = MessageListener.create(mgr.findAdapter("TEST"));
        MsgTestSupport.Received responder = new MsgTestSupport.Received();
        // Names the type of the reply the responder sends back.
        responder.answerType = "CISCO.CRM.QUERY_REPLY";
        listener.createSubscription(listener.createTopic("CISCO.CRM.QUERY"), responder);
        // A type 3 frame with fields 20 and ask reaches the adapter as a CISCO.CRM.QUERY message
        // carrying a reply-to destination.
        peer.send(3, RoutingClient.fields(20, "ask"));
        assertNotNull(((Message) responder.next()).getJMSReplyTo());
        RoutingClient.Frame answer;
        // Frames other than type 4 are skipped; a null from receive after 5 s ends the loop and
        // the parse below fails on it.
        do {
            answer = peer.receive(5000);
        } while (answer != null && answer.type != 4);
        // The answer payload, parsed as an int and a string, holds the same 20 and the text
        // prefixed with re.
        assertArrayEquals(new Object[] {20, "re ask"}, RoutingClient.parse(answer.payload, "is"));
    }
}
