package com.cisco.msg;

/**
 * <p>An object implementing the <code>ListenerCallback</code> interface can be
 * registered on a <code>Subscription</code> as a callback for newly received messages
 * 
 *
 */

public interface ListenerCallback {

    /**
     * Indicates that a new tabular message was just received.
     *
     * @param sub The <code>Subscription</code> on which
     * <code>msg</code> was received
     *
     * @param msg <code>TabularMessage</code> that is received for the
     * <code>Subscription</code>
     *
     */
    
    void onMsg(Subscription sub,  TabularMessage msg);
    
    /**
     * Indicates that a command (a message with a reply destination)
     * was received.  <code>pub</code> can be used to send the response.
     */
    void onCommand(Subscription sub , TabularMessage msg,
                   MessagePublisher pub);
}
