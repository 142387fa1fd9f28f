/*
 * Publishes plugin status and undeliverable advisories from a background thread; nothing in this
 * class starts that thread. The create methods build a message through the MessageAdapter, address
 * it to a topic under the advisory prefix, stamp its headers and append it to a shared queue.
 * run() drains that queue in batches and hands each message to every registered subscription whose
 * topic covers the message's destination, and a message that reaches no subscriber is written to
 * the error log instead. terminate() ends the loop, and subscriptions are added and removed under
 * the lock of their own vector so run() can take a snapshot of them.
 */
package com.cisco.msg;

import com.cisco.ics.util.log.error.WLErrorMessage;
import com.cisco.ics.util.log.trace.WLTraceMessage;
import com.cisco.msg.util.Trace;
import com.cisco.resource.messaging.MessagingErrorManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.Topic;

/**
 * class to publish advisory messages on behalf of Components 
 *
 */

public class  AdvisoryMessagePublisher extends Thread {
	
    /**
     * Rejects a wrapper already present by equals() and adds it otherwise; the check and the add
     * share one lock, so two concurrent calls cannot both register the same wrapper. A new
     * registration only affects batches whose snapshot is taken after the add.
     */
    public void createSubscription(SubscriptionWrapper wrapper) 
        throws DuplicateSubscriptionException {
        synchronized (_subscriptions) {
            if (_subscriptions.contains(wrapper)) {
                throw new DuplicateSubscriptionException(wrapper);
            }
            _subscriptions.addElement(wrapper);
        }

        if (Trace.willTrace(this, WLTraceMessage.INTERNAL_STATE)) {
            Trace.Trace(this, "createSubscription", WLTraceMessage.INTERNAL_STATE, 
                        "Created subscription for advisory message: " + wrapper);
        }
    }

    /**
     * Mirror of createSubscription: a wrapper not present by equals() raises
     * NoSuchSubscriptionException. A batch already being delivered keeps its own snapshot, so a
     * removed subscription can still receive the messages of that batch.
     */
    public void deleteSubscription(SubscriptionWrapper wrapper) 
        throws NoSuchSubscriptionException {
        synchronized (_subscriptions) {
            if (!_subscriptions.contains(wrapper)) {
                throw new NoSuchSubscriptionException(wrapper);
            }
            _subscriptions.removeElement(wrapper);
        }

        if (Trace.willTrace(this, WLTraceMessage.INTERNAL_STATE)) {
            Trace.Trace(this, "deleteSubscription", WLTraceMessage.INTERNAL_STATE, 
                        "Deleted subscription for advisory message: " + wrapper);
        }
    }
    
    /**
     * The destination must be a Topic_Impl or the cast fails. Because the name is upper-cased and
     * the prefix is all capitals, the test ignores case: "cisco.info.plugin.x.status.up" counts as
     * advisory.
     */
    public boolean isAdvisorySubscription(SubscriptionWrapper wrapper) {
        boolean isAdvisory = false;
        Topic_Impl topic = (Topic_Impl)wrapper.getDestination();
        String topicName = topic.getTopicName().toUpperCase();
        if (topicName.startsWith(AdvisoryMessagePublisher.ADVISORY_PREFIX)) 
            isAdvisory = true;
        
        return isAdvisory;
    }
    

    /**
     * Publish an advisory message indicating that the Adapter is
     * UNABLE to deliver a message to the named plugin
     */
    public void createUndeliverable(String pluginName, 
                                    int reason, 
                                    String nestedReason,
                                    TabularMessage originalMessage) {        
        // Every failure in this block, including a failed cast, is caught as Throwable and
        // reported, so callers never see an exception from an advisory.
        try {
            if (Trace.willTrace(this, WLTraceMessage.INTERNAL_STATE)) {
                Trace.Trace(this, "createUndeliverable", WLTraceMessage.INTERNAL_STATE, 
                    "Creating undeliverable advisory: plugin=" + pluginName + ", reason=" + reason + ", nestedReason=" + nestedReason + ", message=" + originalMessage);
            }
            
            TabularMessage advMsg = _adapter.createMessage("CISCO.UNDELIVERABLE");
            StringBuffer topicBuffer = new StringBuffer();
            // For plugin "P1" the topic becomes "CISCO.INFO.PLUGIN.P1.UNDELIVERABLE".
            topicBuffer.append(AdvisoryMessagePublisher.ADVISORY_PREFIX);
            topicBuffer.append(pluginName);
            topicBuffer.append(".UNDELIVERABLE");
            Topic topic = _adapter.createTopic(topicBuffer.toString());
            
            ((MapMessage)advMsg).setString("name", pluginName);
            ((MapMessage)advMsg).setInt("reason", reason);
            if (nestedReason != null) ((MapMessage)advMsg).setString("nestedReason", nestedReason);
            // The original message is embedded as a nested tabular field only when one is given;
            // "name" and "reason" are always set.
            if (originalMessage != null) advMsg.setTabularMessage("message", originalMessage);
            
            // Only queues the message; delivery happens later on the run() thread.
            publish(pluginName, topic, advMsg);
        }
        catch (Throwable t) {
            MessagingErrorManager.Get().UnExpAdvisoryPubException(this, "createUndeliverable", t, pluginName);
        }
    }
    
    public void createPluginDown(String pluginName, int reason, String nestedReason, Hashtable additionalParams) {
        try {
            if (Trace.willTrace(this, WLTraceMessage.INTERNAL_STATE)) {
                Trace.Trace(this, "createPluginDown", WLTraceMessage.INTERNAL_STATE, 
                    "Creating plugin down advisory: plugin=" + pluginName + ", reason=" + reason 
                    + ", nestedReason=" + nestedReason);
            }
            
            TabularMessage advMsg = _adapter.createMessage("CISCO.PLUGIN.DOWN");
            StringBuffer topicBuffer = new StringBuffer();
            topicBuffer.append(AdvisoryMessagePublisher.ADVISORY_PREFIX);
            topicBuffer.append(pluginName);
            // For plugin "P1" this gives "CISCO.INFO.PLUGIN.P1.STATUS.DOWN"; createPluginUp builds
            // the matching ".STATUS.UP" topic with the same prefix.
            topicBuffer.append(".STATUS.DOWN");
            Topic topic = _adapter.createTopic(topicBuffer.toString());
            
            ((MapMessage)advMsg).setString("name", pluginName);
            ((MapMessage)advMsg).setInt("reason", reason);
            if (nestedReason != null) ((MapMessage)advMsg).setString("nestedReason", nestedReason);
            // Extra parameters become additional fields of the message; a bad key or value is
            // reported and skipped without stopping the advisory.
            if (additionalParams != null) addAdditionalParams(advMsg, additionalParams);

            
            publish(pluginName, topic, advMsg);
        }
        catch (Throwable t) {
            MessagingErrorManager.Get().UnExpAdvisoryPubException(this, "createPluginDown", t, pluginName);
        }
    }
    
    public void createPluginUp(String pluginName, int reason) {
        try {
            if (Trace.willTrace(this, WLTraceMessage.INTERNAL_STATE)) {
                Trace.Trace(this, "createPluginUp", WLTraceMessage.INTERNAL_STATE, 
                    "Creating plugin up advisory: plugin="+ pluginName + ", reason=" + reason);
            }
            
            TabularMessage advMsg = _adapter.createMessage("CISCO.PLUGIN.UP");   
            StringBuffer topicBuffer = new StringBuffer();
            topicBuffer.append(AdvisoryMessagePublisher.ADVISORY_PREFIX);
            topicBuffer.append(pluginName);
            topicBuffer.append(".STATUS.UP");
            Topic topic = _adapter.createTopic(topicBuffer.toString());
            
            ((MapMessage)advMsg).setString("name", pluginName);
            ((MapMessage)advMsg).setInt("reason", reason);
            
            publish(pluginName, topic, advMsg);
        }
        catch (Throwable t) {
            MessagingErrorManager.Get().UnExpAdvisoryPubException(this, "createPluginUp", t, pluginName);
        }
    }
    
    /**
     * Only stores the collaborators and names the thread; start() must be called before queued
     * advisories are delivered.
     */
    public AdvisoryMessagePublisher(MessageAdapter container, TabularMessageMgr manager) {
        _adapter = container;
        _tmManager = manager;
        setName("AdvisoryMessagePublisher");
    }
    
    public void run() {
		
        // Reused across passes and emptied after each one.
        Vector batchedAdvisoryMsgs = new Vector();
        while (_finished == false) {            
            // The thread waits only when the queue is empty and termination was not requested, so
            // messages queued before it begins waiting are not missed. An interrupt or spurious
            // wakeup just yields an empty batch and another pass.
            synchronized(_publishQ) {
                // The do/while(false) runs its body exactly once.
                do {
                    if (!_finished) {
                        if (_publishQ.isEmpty()) {
                            try {
                                _publishQ.wait();
                            }
                            catch (InterruptedException ie) {
                                // nothing to do if interrupted except loop again
                            }
                        }
                    }
                    
                    // now dequeue all pending messages
                    while (_publishQ.isEmpty() == false) {
                        // Moves everything pending into the local batch so the queue lock is
                        // released before any callback runs; producers calling publish() are then
                        // not blocked by slow listeners.
                        Object o = _publishQ.elementAt(0);
                        _publishQ.removeElementAt(0);
                        batchedAdvisoryMsgs.addElement(o);
                    }
                    
                } while (false);
            }
            
            if (Trace.willTrace(this, WLTraceMessage.INTERNAL_STATE)) {
                Trace.Trace(this, "run", WLTraceMessage.INTERNAL_STATE, 
                    "Processing advisory messages: size=" + batchedAdvisoryMsgs.size());
            }
			
            if (batchedAdvisoryMsgs.isEmpty() == false) {
                // The subscriptions are copied once per batch, so callbacks run without the
                // subscription lock and concurrent create/deleteSubscription calls do not disturb
                // the iteration.
                Vector listeners = (Vector)_subscriptions.clone();
                Enumeration msgIter = batchedAdvisoryMsgs.elements();
				
                while (msgIter.hasMoreElements()) {
                    TabularMessage msg = (TabularMessage)msgIter.nextElement();
                    // With no subscriptions at all, each message is logged directly.
                    if (listeners.isEmpty()) {
                        logAdvisory(msg);
                    }
                    else {
                        deliver(msg, listeners);
                    }
                }

                // clear out batched messages
                batchedAdvisoryMsgs.removeAllElements();
            }
        }
    }
	
    /**
     * Sets the flag under the queue lock and wakes a waiting thread; messages it drains on that
     * wake-up are still delivered before the loop exits. Anything still queued when run() next
     * checks the flag is left in the queue.
     */
    public void terminate() {
        synchronized(_publishQ) {
            _finished = true;
            _publishQ.notify();
        }
    }
	
    private void addAdditionalParams(TabularMessage advMsg, Hashtable params) {
        Enumeration keys = params.keys();
        while (keys.hasMoreElements()) {
            Object keyObj = keys.nextElement();
            // Only String keys can become field names; any other key is reported with a null cause
            // and its value skipped.
            if (keyObj instanceof String) {
                String paramName =  (String)keyObj;
                Object val = params.get(keyObj);
                try {                
                    ((MapMessage)advMsg).setObject(paramName, val);
                }
                catch (Throwable e) {
                    MessagingErrorManager.Get().InvalidAdvisoryParam(this, "addAdditionalParams", e, keyObj, val);
                }
            }
            else {
                MessagingErrorManager.Get().InvalidAdvisoryParam(this, "addAdditionalParams", null, keyObj, params.get(keyObj));
            }
        }
    }
    
    
    /**
     * Tries every subscription in the snapshot; an exception from one callback or a failed cast is
     * reported and the loop moves on to the next.
     */
    private void deliver(TabularMessage msg, Vector listeners) {
        int deliveryCount = 0;
        
        Enumeration listenerIter = listeners.elements();
        while (listenerIter.hasMoreElements()) {
            SubscriptionWrapper wrapper = (SubscriptionWrapper)listenerIter.nextElement();
            AdapterListenerCallback callback = wrapper.getCallback();
            try {
                // check to see that the topic covers
                Topic_Impl subDest = (Topic_Impl)wrapper.getDestination();
                Topic_Impl pubDest = (Topic_Impl)((Message)msg).getJMSDestination();
                // covers() decides the match; the published destination compared here is the one
                // stored by setupHeaders.
                if (subDest.covers(pubDest)) {
                    // Delivery holds the callback's own monitor, so it cannot run at the same time
                    // as other code that synchronizes on that callback object.
                    synchronized (callback) {
                        callback.onMsg(msg);
                    }
                    deliveryCount++;
                }
                else {
                    if (Trace.willTrace(this, WLTraceMessage.INTERNAL_STATE)) {
                        Trace.Trace(this, "deliver", WLTraceMessage.INTERNAL_STATE, 
                                    "Subscription did not cover advisory: publishedDest=" 
                                    + pubDest
                                    + ", subscribedDest=" + subDest);
                    }
                }
            }
            catch (Throwable t) {
                MessagingErrorManager.Get().UnhandledCallbackException(this, "deliver", t, callback);
            }
        }
				
        // deliveryCount only grows after onMsg returns normally, so a message that every matching
        // callback threw on is also logged.
        if (deliveryCount < 1) {
            logAdvisory(msg);
        }
    }
	
    /**
     * Plugin-up advisories are logged at INFO and all others at WARNING; a missing or empty "name"
     * field is logged as "<unknown>".
     */
    private void logAdvisory(TabularMessage msg) {
        String pluginName = null;
		
        try {
            pluginName = ((MapMessage)msg).getString("name");
        }
        catch (Throwable t) {
            // nothing to do here if we can't get a plugin name
        }
		
        if ((pluginName == null) || (pluginName.length() == 0)) {
            pluginName = "<unknown>";
        }
		
        try {
            // A null JMS type throws on the next line and is reported by the catch below rather
            // than logged as an advisory.
            String type = ((Message)msg).getJMSType();
            if (type.equalsIgnoreCase("CISCO.PLUGIN.UP")) {
                MessagingErrorManager.Get().AdvisoryMessage(this, WLErrorMessage.INFO, "logAdvisory", pluginName, msg);
            }
            else {
                MessagingErrorManager.Get().AdvisoryMessage(this, WLErrorMessage.WARNING, "logAdvisory", pluginName, msg);
            }
        }
        catch (Throwable t) {
            // lets not bring the house down, just report the exception and continue
            MessagingErrorManager.Get().UnExpAdvisoryLogException(this, "logAdvisory", t);
        }
    }    
	
    /**
     * Headers are set before the message becomes visible to run(), and notify() wakes the waiting
     * thread. A JMSException from the headers is reported and the message is not queued.
     */
    private void publish(String pluginName, Destination destination, TabularMessage message) {
        try {
            setupHeaders(destination, message);

            synchronized(_publishQ) {
                _publishQ.addElement(message);
                _publishQ.notify();
            }
        }
        catch (JMSException jmse) {
            MessagingErrorManager.Get().UnExpAdvisoryPubException(this, "publish", jmse, pluginName);
        }
    }

    /**
     * @param destination the JMS <CODE>Destination</CODE> that this message
     * will be sent to.
     * @param message the message to be setup.
     */
    private void setupHeaders(Destination destination, TabularMessage message)
        throws JMSException {
        ((Message)message).setJMSDestination(destination);
        ((Message)message).setJMSTimestamp(System.currentTimeMillis());
        // The message is made read-only through the manager before it is queued, since the same
        // instance is handed to every matching listener.
        _tmManager.setWriteable(message, false);
    }
	
	
    private MessageAdapter _adapter = null;
    /**
     * Queue shared by the create methods and run(); it is accessed under its own monitor, which is
     * also the wait/notify object.
     */
    private Vector _publishQ = new Vector();
    /**
     * Written under the _publishQ lock in terminate(); run() reads it both inside and outside that
     * lock.
     */
    private boolean _finished = false;
    /**
     * Holds SubscriptionWrapper entries; guarded by its own monitor for add and remove, and cloned
     * per batch by run().
     */
    private Vector _subscriptions = new Vector();
    private TabularMessageMgr _tmManager = null;

	
    /**
     * Every advisory topic starts with this; isAdvisorySubscription compares against it after
     * upper-casing.
     */
    private static String ADVISORY_PREFIX = "CISCO.INFO.PLUGIN.";

}
