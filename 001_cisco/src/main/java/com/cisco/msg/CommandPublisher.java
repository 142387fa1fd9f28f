package com.cisco.msg;

import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.msg.util.Trace;
import com.cisco.resource.messaging.MessagingErrorManager;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Topic;

/**
 * <p>A <code>CommandPublisher</code> sends commands (requests).
 * The provided interfaces allow an application to send a command and
 * explicitly wait for a response, or to set up an asynchronous callback
 * that is called when a response is received.
 */

public class CommandPublisher extends AbstractPublisher {

    /**
     * 10 * 60 * 1000 = 600000 ms. Both default-timeout overloads use it.
     */
    private static long DEFAULT_RESPONSE_TIMEOUT = 10 * 60 * 1000; // 10 mins

    private String _hashCode = null;
    /**
     * Prefix of every reply topic of this publisher. A hash code of 12345 gives
     * "CISCO.CP.REPLY.12345.", and a request then uses a topic such as "CISCO.CP.REPLY.12345.7".
     */
    private String _uniqueReplyString = null;
    
    /**
     * Shared by all instances and only advanced inside the class-locked generateUniqueId, so no
     * two requests in this class get the same suffix.
     */
    private static long lastId = 0;
    private static long _replyCounter = 0;
    
    /**
     * Wildcard subscription that feeds _crc. It is deleted in finalize.
     */
    private Subscription _replySub = null;
    
    
    // Receives the responses on the reply topics of blocking requests
    // and wakes up the waiting threads
    private final CommandResponseCallback _crc = new CommandResponseCallback();
    


    /** 
     * <p> Issues a request to an application that is subscribed on the
     * indicated <code>destination</code>.
     * This method uses the request-reply messaging model and blocks until
     * the response has been received or <code>DEFAULT_RESPONSE_TIMEOUT</code>
     * has expired.
     *
     * @param destination The JMS destination to which the command should
     *        be sent
     *
     * @param message <code>TabularMessage</code> that is issued
     * as a request
     *
     * @return <code>TabularMessage</code> containing the response
     *
     * @exception MessageExpiredException no response was received
     * within <code>DEFAULT_RESPONSE_TIMEOUT</code>
     *
     * @see #request(Destination, TabularMessage, long)
     * @see #requestAsynch(Destination, PublishCallback, TabularMessage)
     * @see #requestAsynch(Destination, PublishCallback, TabularMessage, long)
     *
     */

    
    public TabularMessage request(
        Destination destination,
        TabularMessage message)
        throws JMSException, MessageExpiredException, IllegalArgumentException {

        return request(destination, message, DEFAULT_RESPONSE_TIMEOUT);
    }
    
    /** Same as <code> request(Destination, TabularMessage)</code>
     * except the calling thread blocks for responseTimeout
     * milliseconds or until a response arrives whichever comes
     * first
     *
     *
     * @param destination The JMS destination to which the command should
     *        be sent
     *
     * @param message <code>TabularMessage</code> that is issued
     * as a request
     *
     * @param responseTimeout Time in milliseconds that the calling
     * thread may block
     *
     * @exception MessageExpiredException message was issued, but the
     * timeout period expired without receiving a response
     *
     * @see #request(Destination, TabularMessage)
     * @see #requestAsynch(Destination, PublishCallback, TabularMessage, long)
     * 
     *
     */
    
    public TabularMessage request(
        Destination destination,
        TabularMessage message,
        long responseTimeout)
        throws JMSException, MessageExpiredException, IllegalArgumentException {


        // Reject a zero or negative timeout value
        
        if (destination == null || message == null) {
            // Either null argument ends the call here, before a reply topic is created or anything
            // is registered.
            throw new NullPointerException(Destination.class.getName());
        }
        
        // Checked before the response entry is registered or anything is published, so a rejected
        // call leaves no state behind.
        if (responseTimeout <= 0) {
            StringBuffer sb = new StringBuffer("Illegal timeot value of");
            sb.append(responseTimeout);
            sb.append(". Timeout value must be greater than 0");
        
            if (Trace.willTrace(this, 
                WLTraceManager.CODE_MARKER)) {
                Trace.Trace(this, "request", 
                WLTraceManager.CODE_MARKER, sb.toString());
            }
        
            throw new IllegalArgumentException(sb.toString());
        }


        // Create a unique reply topic for this request
        
        Topic replyDest = createTopic(_uniqueReplyString + generateUniqueId());

        // Set the <code>REPLY_TO</code> header field of the message. This tells
        // the receiver where to send the response
        ((Message)message).setJMSReplyTo(replyDest);
        
        // Keys into the Hashtable are dest objects
        Object key = null;

        // Holds the response the calling thread blocks on
        CPResponseContent respContent = new CPResponseContent(replyDest);

        // Add the entry -- must do this BEFORE calling publish. Otherwise
        // it may be possible for a very fast reply to arrive before we insert
        // the entry, thus orphaning the reply.
        _crc.addResponseContent(respContent);
    
        // The command is published inside the critical section, so a
        // response cannot be delivered before this thread starts waiting

        try {
        synchronized (respContent) {
        
            if (Trace.willTrace(this, 
                WLTraceManager.CODE_MARKER)) {
                Trace.Trace(this,
                    "request",
                    WLTraceManager.CODE_MARKER, 
                    "Publishing message to " + destination);
            }

            _adapter.publish(destination, message);
    
            // Time left to wait; recomputed after every wakeup
            // that did not bring a response
            
            long myWaitTime = responseTimeout;
            
            // Taken after publish returns, so time spent publishing is not counted against
            // responseTimeout.
            long start = System.currentTimeMillis();
        
            if (Trace.willTrace(this, 
                WLTraceManager.LOCAL_DUMP)) {
                Trace.Trace(this,
                    "request",
                    WLTraceManager.LOCAL_DUMP, 
                    "start " + start + " waitTime = " + myWaitTime);
            }
            
            // Must stay strictly positive. Object.wait(0) waits with no time limit, so a zero
            // remaining time must end the loop instead of reaching wait.
            while (myWaitTime > 0) {
    
    
                try {
    
                    // Block the application thread until the reader thread wakes us up
                    
                    respContent.wait(myWaitTime);
    
                    // Returning from wait() does not necessarily mean
                    // that a response was received, so check for it
                
                    if (Trace.willTrace(this, 
                        WLTraceManager.LOCAL_DUMP)) {
                        Trace.Trace(this,
                            "request",
                            WLTraceManager.LOCAL_DUMP, 
                            "Finished waiting, haveResponse=" + respContent.haveResponse());
                    }
    
                    // Read the val before removing content
                    if (respContent.haveResponse()) {

                        // Read while holding the monitor that onMsg uses to set the response.
                        TabularMessage retmsg = respContent.getResponse();
    
                        if (Trace.willTrace(this, 
                            WLTraceManager.CODE_BRANCH)) {
                            Trace.Trace(this,
                                "request",
                                WLTraceManager.CODE_BRANCH, 
                                "Received response " + retmsg);
                        }
    
                       // onMsg normally removes the entry itself. Removing a key that is no longer
                       // in the Hashtable has no effect.
                       _crc.removeResponseContent(respContent);
    
                        // return message
                        return retmsg;
                    }
    
    
                } catch (InterruptedException intEx) {
                    // Report the interrupt, keep the interrupt status and stop waiting
    
                    MessagingErrorManager.Get().InternalError(this, "request",
                                                              intEx,
                                                              "Thread interrupted "
                                                              + intEx.getMessage());
                    Thread.currentThread().interrupt();
                    throw new MessageExpiredException();
                }


                // Woke up without a response; wait for the remaining time
                long current = System.currentTimeMillis();

                // Measured from the original start, not from the last wakeup, so early wakeups
                // never extend the total wait. With a 1000 ms timeout and a wakeup
                // after 400 ms, 600 ms remain.
                myWaitTime = responseTimeout - (current - start);

                if (Trace.willTrace(this, 
                    WLTraceManager.CODE_MARKER)) {
                    Trace.Trace(this,
                        "request",
                        WLTraceManager.CODE_MARKER, 
                        "Adjusting wait time to " + myWaitTime);
                }
            }

            if (Trace.willTrace(this, WLTraceManager.CODE_BRANCH))
                Trace.Trace(this,
                            "request",
                            WLTraceManager.CODE_BRANCH, "Message timed out");

            // The monitor on respContent is released as the exception leaves the synchronized
            // block.
            throw new MessageExpiredException();
        }
        } finally {
            _crc.removeResponseContent(respContent);
        }
    }

    /**  
     * <p> Issues an asynchronous request to a subscriber that is registered on 
     * <code>destination</code> using the default timeout of
     * <code>DEFAULT_RESPONSE_TIMEOUT</code> milliseconds. The method returns
     * immediately; the response is delivered to <code>psc</code>.
     * 
     * @param destination The JMS destination to which the command should
     *        be sent
     *
     * @param psc call back method for response
     *  
     * @param message <code>TabularMessage</code> that is issued
     * as a request
     *
     * @see #request(Destination, TabularMessage)
     * @see #request(Destination, TabularMessage, long)
     * @see #requestAsynch(Destination, PublishCallback, TabularMessage, long)
     *
     */
    
    public void requestAsynch(
        Destination destination,
        PublishCallback psc,
        TabularMessage message)
        throws IllegalArgumentException, MessageExpiredException, JMSException {

        // Uses the 600000 ms default.
        requestAsynch(destination, psc, message, DEFAULT_RESPONSE_TIMEOUT);
    }

    /**  
     * <p> Same as: requestAsynch(Destination, PublishCallback,
     * TabularMessage) except the specified <code>responseTimeout</code>
     * is used.
     *
     * @param destination The JMS destination to which the command should
     *        be sent
     *
     * @param psc call back method for response
     *  
     * @param message <code>TabularMessage</code> that is issued
     * as a request
     *
     * @param responseTimeout Time in milliseconds to wait for a response
     *
     * @see #request(Destination, TabularMessage, long)
     * @see #request(Destination, TabularMessage)
     * @see #requestAsynch(Destination, PublishCallback, TabularMessage)
     * 
     *
     */
    
    public void requestAsynch(
        Destination destination,
        PublishCallback psc,
        TabularMessage message,
        long responseTimeout)
        throws MessageExpiredException, JMSException {

        // Neither argument may be null; psc is not checked here.
        if (destination == null || message == null) {
            throw new NullPointerException();
        }
        
        // See request(Destination, TabularMessage, long) for an explanation
        Topic replyDest = createTopic(_uniqueReplyString + generateUniqueId());
        

        ((Message)message).setJMSReplyTo(replyDest);

        // Wraps the application callback together with the original message
        PublishCallbackWrapper pcw = new PublishCallbackWrapper(psc, message);
        
        // Subscribe the wrapper on the reply topic
        Subscription sub = new Subscription(pcw, replyDest,
                                                _adapter, null);

        if (Trace.willTrace(this,
            WLTraceManager.METHOD_CALL))
        Trace.Trace(this,
                    "requestAsynch",
                    WLTraceManager.METHOD_CALL, "Creating callback " + pcw
                        + " with "
                        + sub);

        // The reply subscription and the timer entry are both set up before the request is
        // published, so a fast reply already has a listener.
        TimerQueue.getSingleton().insert(new TimerQueueElement(pcw,message,
                                                               sub,
                                                               responseTimeout));

        // Published last, after everything that handles the reply exists.
        _adapter.publish(destination, message);
    }
    
    /**
     * The class lock makes read-and-increment atomic across threads. Ids run 0, 1, 2 and so on,
     * starting at 0.
     */
    static synchronized String generateUniqueId() {
        return new String(Long.toString(lastId++));
    }


    /**  
     * <p> Instantiates an <code>CommandPublisher</code> on the
     * specified <code>MessageAdapter</code>.
     * 
     *
     * @param messageAdapter <code>MessageAdapter</code> identifying the bus
     * on which messages are sent/received
     *
     *
     * @see com.cisco.msg.MessageAdapter
     */

    public static CommandPublisher create(MessageAdapter messageAdapter) throws JMSException, IllegalArgumentException {
        // The only public way to construct a CommandPublisher.
        return new CommandPublisher(messageAdapter);
    }
    
    /**  
     * <p> Instantiates an <code>CommandPublisher</code> on the
     * specified <code>MessageAdapter</code>.
     * Responses are received on a wildcard subscription to the reply
     * topics of this publisher.
     *
     * @param messageAdapter <code>MessageAdapter</code> identifying the bus
     * on which messages are sent/received
     *
     *
     * @see com.cisco.msg.MessageAdapter
     */

    protected CommandPublisher(MessageAdapter messageAdapter) throws JMSException, IllegalArgumentException {
        super(messageAdapter);
        // The identity hash keeps the reply prefixes of different publishers apart in this JVM.
        _hashCode = String.valueOf(hashCode());
        _uniqueReplyString = "CISCO.CP.REPLY." + _hashCode + '.';
        // Needs _uniqueReplyString, so it must follow the line above. One wildcard topic covers
        // every per-request reply topic of this publisher.
        Topic all = createTopic(_uniqueReplyString + '*');
        _replySub = new Subscription(_crc, all, messageAdapter, null);
        // Paired with decrementRefCount in finalize.
        AsynchResponseThread.initialize();
        if (Trace.willTrace(this, 
            WLTraceManager.CLASS_DUMP)) {
            Trace.Trace(this, "init",
            WLTraceManager.CLASS_DUMP, 
            "Created CommandPublisher. Responses will be sent to " + all);
        }
    }

    /**
     * Runs on garbage collection. The reference count is decremented only if deleteSubscription
     * does not throw.
     */
    public void finalize() {
        try {
            _replySub.deleteSubscription();
            AsynchResponseThread.decrementRefCount();
        } catch (InvalidStateException e) {
            // Per InvalidStateException, this means the subscription had already been deleted.
            if (Trace.willTrace(this, 
                WLTraceManager.INTERNAL_STATE)) { 
                Trace.Trace(this, "finalize",
                WLTraceManager.INTERNAL_STATE, 
                "Subscription " + _replySub + " had already been deleter");
            }
        } catch (JMSException e) {
            if (Trace.willTrace(this, 
                WLTraceManager.INTERNAL_STATE)) { 
                Trace.Trace(this, "finalize",
                WLTraceManager.INTERNAL_STATE, 
                "Unspecifed exception " + e.getMessage());
            }
        }
    }

    /*************************************************
     * Simple test driver.
     *************************************************/

    public static void main(String[] args) {

        if (Trace.willTrace(CommandPublisher.class.getName(),
            WLTraceManager.EXTERNAL_STATE)) {
            Trace.Trace(CommandPublisher.class.getName(),
                 "main",
                 WLTraceManager.EXTERNAL_STATE, "CommandPublisher test");
        }

        try {
            MessageAdapter adapter =
                MessageAdapterMgr.getSingleton().findAdapter("TEST");

            // Create publisher to send messages
            new CommandPublisher(adapter).createTopic("CISCO.CRM.BAR.1");

            // Keeps the JVM alive for 11 s so the subscription created above stays active.
            Thread.sleep(11000);

        } catch (Throwable ex) {
            ex.printStackTrace();
            
        }
    }
}
