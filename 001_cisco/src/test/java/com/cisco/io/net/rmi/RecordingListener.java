/*
 * Turns each transport callback into a string in a blocking queue so tests can wait for events
 * from driver threads. RPCs are logged and, while replyPrefix is non-null, answered through
 * transport, which the test must set before an RPC arrives. await consumes the queue up to the
 * wanted event, discarding what came before it.
 */
package com.cisco.io.net.rmi;

import static org.junit.jupiter.api.Assertions.fail;

import com.cisco.io.net.MessageListener;
import com.cisco.io.net.MessageTransport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Records a transport's events as strings; answers RPCs with replyPrefix + message when set. */
class RecordingListener implements MessageListener {
    /**
     * Unbounded, so callbacks never block on add.
     */
    final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
    /**
     * Volatile because the test thread sets it and driver callback threads read it.
     */
    volatile MessageTransport transport;
    /**
     * Setting null stops replies so the caller's RPC times out.
     */
    volatile String replyPrefix = "re:";

    public void linkUp() { events.add("up"); }
    public void linkDown(int reasonCode, String reason) { events.add("down"); }
    public void driverTerminating(String reason) { events.add("terminating"); }
    public void sendFailed(int reason, Object failed) { events.add("failed:" + failed); }
    public void receiveMessage(Object message) {
        events.add("msg:" + message);
    }
    public void receiveRPC(Object replyKey, Object message) {
        events.add("rpc:" + message);
        if (replyPrefix != null) {
            transport.sendReply(replyKey, replyPrefix + message);
        }
    }

    /** Waits for the event, skipping others; fails listing what came instead. */
    void await(String expected, long ms) throws InterruptedException {
        List<String> seen = new ArrayList<>();
        long end = System.currentTimeMillis() + ms;
        // Each poll waits only for the time left until the deadline; once that is zero or less the
        // poll returns at once, and a null ends the loop. Skipped events are gone for later
        // awaits.
        for (String e; (e = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; seen.add(e)) {
            if (e.equals(expected)) {
                return;
            }
        }
        fail("No '" + expected + "' within " + ms + " ms; got " + seen);
    }
}
