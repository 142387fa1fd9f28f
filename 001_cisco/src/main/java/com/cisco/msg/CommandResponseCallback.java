package com.cisco.msg;

import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.msg.util.Trace;

import java.util.Hashtable;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;

/**
 * <code>CommandResponseCallback</code> is the ListenerCallback for all messages
 * received on the reply stations for a command.
 *
 * <code>CommandResponseCallback</code>
 * is internal API.  There is one <code>CommandResponseCallback</code>
 * per CommandPublisher.
 *
 */
public final class CommandResponseCallback  implements ListenerCallback {

    /** 
     * Hands the response to the thread blocked on the message's
     * destination and wakes it up.
     */
    public void onMsg(Subscription sub, TabularMessage msg) {

        // Stays null if the destination cannot be read.
        Destination dest = null;

        try {
             dest = ((Message)msg).getJMSDestination();
        } catch (JMSException ex) {
            if (Trace.willTrace(this, 
                WLTraceManager.INTERNAL_STATE)) {
                Trace.Trace(this, "onMsg",
                WLTraceManager.INTERNAL_STATE, 
                "Destination for message " + msg + " unknown");
            }
        }

        // The original value was inserted by key on the outgoing request=reply destination
        CPResponseContent cpval = (CPResponseContent) _map.remove(dest);
        
        
        // With no registered entry there is no thread to wake, and the response is dropped. The
        // reply subscription's wildcard also covers the reply topics of requestAsynch, whose own
        // subscriptions take those replies, so a missing entry is not an error.
        if (cpval != null) {

            // request publishes while holding this same monitor, so this block runs only once the
            // requester is inside wait(). A notify can therefore not be lost.
            synchronized (cpval) {
                cpval.setResponse(msg);
                // Wakes every thread waiting on this content, not just one.
                cpval.notifyAll();
            }

            // The request was blocking, so wake up the
            // application's blocked thread.
            
            if (Trace.willTrace(this, 
                WLTraceManager.INTERNAL_STATE)) { 
                Trace.Trace(this, "onMsg",
                WLTraceManager.INTERNAL_STATE, 
                "Received response to " + sub +
                " Woke up blocked application thread ");
            }

        }
    }

    /** 
     * Handles a response that is itself a command like a regular response.
     */
    public void onCommand(Subscription sub, TabularMessage command,
                          MessagePublisher publisher) {
        if (Trace.willTrace(this, 
            WLTraceManager.INTERNAL_STATE)) { 
            Trace.Trace(this, "onCommand",
            WLTraceManager.INTERNAL_STATE, 
            "Received response (which itself is a command) to " + sub +
            " Waking up application's thread ");
        }

        // Just call onMsg().  The pub is not useful to the onMsg().
        onMsg(sub, command);
    }

    /** 
     * Not synchronized here
     */
    void addResponseContent(CPResponseContent respContent) {
        // Keyed by reply destination. Lookup in onMsg depends on the received destination matching
        // this key under equals and hashCode. Hashtable methods are synchronized, so no further
        // lock is taken here.
        _map.put(respContent.getDestination(), respContent);
            if (Trace.willTrace(this, 
                WLTraceManager.LOCAL_DUMP)) {
                Trace.Trace(this,
                    "addResponseContent",
                    WLTraceManager.LOCAL_DUMP, 
                    "Put " + respContent.getDestination() + " into " + _map.toString());
            }
    }

    void removeResponseContent(CPResponseContent respContent) {
            _map.remove(respContent.getDestination());
            if (Trace.willTrace(this, 
                WLTraceManager.LOCAL_DUMP)) {
                Trace.Trace(this,
                    "removeResponseContent",
                    WLTraceManager.LOCAL_DUMP, 
                    "Removed " + respContent.getDestination() + " from " + _map.toString());
            }    
    }

    private Hashtable _map = new Hashtable();
    

}
