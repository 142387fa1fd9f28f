package com.cisco.msg;

/**
 * This interface provides the onMsg callback used to deliver messages
 * to an asynchronous subscriber
 *
 */
public interface AdapterListenerCallback {
    
    /**
     * onMsg is the method called by the MessageAdapter for delivery of a message
     * to the Listener that performs the subscribe
     */    
    public void onMsg(TabularMessage message);
}
