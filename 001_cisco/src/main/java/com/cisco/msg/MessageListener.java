package com.cisco.msg;

import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.msg.util.Trace;

import java.util.Vector;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Topic;

/**
 * Object responsible for dispatching messages that comes from TIPS messaging system to
 * registered subscribers. Class provides a mechanism to create subscriptions
 * using a destination and to delete an existing subscription.
 */
public class MessageListener
{
    /**
     * Creates message listener object and returns it to the caller.
     * @param adapter Message layer object.
     * @return created message listener object.
     */
    public static MessageListener create(MessageAdapter adapter)
    {
        return(new MessageListener(adapter));
    }

    /**
     * Creates an instance of message listener object using TIPS adapter that will be
     * used to communicate with the TIPS messaging system.
     * @param adapter TIPS adapter object to use to communicate with TIPS messaging system.
     */
    protected MessageListener(MessageAdapter adapter)
    {
        _adapter = adapter;
        if (Trace.willTrace(this, WLTraceManager.EXTERNAL_STATE))
        {
            Trace.Trace(this, "<init>", WLTraceManager.EXTERNAL_STATE, "Created Message Listener");
        }
    }

    /**
     * Adds a new subscription for a client to receive TIPS messages with the specified
     * destination.
     * <p>
     * Destination must be a Topic to perform a Topic-2-Topic messaging or Queue
     * to perform Topic-2-Queue messaging.
     * @param destination Message destination (i.e., Topic or Queue)
     * @param cb Callback invoked for messages received on this subscription.
     * @exception JMSException if there is a problem subscribing with the newly created
     * message layer.
     * @return the newly created and registered subscription.
     */
    public Subscription createSubscription(Destination destination, ListenerCallback cb)
            throws JMSException, SubscriptionNotCreatedException
    {
        // validate parameters
        Trace.assertTrue(destination != null && cb != null);

        // The subscription is built before the lock is taken, so a constructor failure leaves both
        // the list and the shadow array untouched.
        Subscription rc = new Subscription(cb, destination, _adapter, this);

        // Now add sub to the list and update the subscription array.
        synchronized (_subscriptions)
        {
            // The vector change and the shadow rebuild happen under one lock, so the array always
            // matches the vector.
            _subscriptions.addElement(rc);
            regenerateShadow();
        }

        if (Trace.willTrace(this, WLTraceManager.METHOD_CALL))
        {
            Trace.Trace(this, "createSubscription", WLTraceManager.METHOD_CALL, "Created " + rc);
        }
        return(rc);
    }

    /**
     * Creates the topic (category) for the specified topic name.
     * @param topicName name of the topic to create.
     * @exception JMSException thrown if there were any problems creating a topic.
     * @return the topic.
     */
    public Topic createTopic(String topicName) throws JMSException
    {
        if (topicName == null || topicName.length() == 0)
            Trace.assert_(this, "createTopic", "Topic name cannot be a null or emtpy string");

        return(_adapter.createTopic(topicName));
    }

    /**
     * Returns the list of subscriptions active in TIPS messaging system.
     * @return the list of subscriptions active in TIPS messaging system.
     */
    public Subscription[] listSubscriptions()
    {
        // Returns the shared shadow array without locking. It is null until the first
        // createSubscription and becomes an empty array after the last delete. Callers must not
        // modify it, because the next call returns the same instance.
        return _shadowCopy;
    }

    /**
     * Deletes the specified subscription with in system. After that object will no longer be
     * able to receive any notification of messages originated by other components in
     * TIPS messaging system.
     * @param sub Subscription to be deleted.
     */
    void deleteSubscription(Subscription sub)
    {
        synchronized (_subscriptions)
        {
            // Only the first equal entry is removed. An absent subscription changes nothing, but
            // the shadow is still rebuilt.
            _subscriptions.removeElement(sub);
            regenerateShadow();
        }

        if (Trace.willTrace(this, WLTraceManager.CODE_BRANCH))
        {
            Trace.Trace(this, "deleteSubscription", WLTraceManager.CODE_BRANCH, "Deleted " + sub);
        }
    }

    /**
     * This function creates a new "shadow copy" of the subscriptions in the collection.
     * Make sure to call this method inside a block synchronized on the subscription vector.
     */
    private void regenerateShadow()
    {
        // make new shadow copy
        Subscription[] arr = new Subscription[_subscriptions.size()];
        // A fresh array is swapped in rather than edited in place. Arrays already handed out by
        // listSubscriptions therefore never change under a reader.
        _subscriptions.copyInto(arr);

        // swap in new shadow copy
        _shadowCopy = arr;
    }

    /**
     * Returns a String representation of this Object.
     * @return a String representation of this Object.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("MessageListener for ").append(_adapter);
        // Vector.size() is itself synchronized, so no lock on _subscriptions is taken here.
        sb.append(" with ").append(_subscriptions.size()).append(" subscriptions");
               return sb.toString();
    }

    /**
     * Instance variable to contain the message layer object that connects to
     * TIPS messaging system.
     */
    private MessageAdapter _adapter = null;

    /**
     * Array of subscriptions active in TIPS messaging system.
     */
    private volatile Subscription[] _shadowCopy = null;

    /**
     * Vector that contains Subscription objects.
     */
    private Vector _subscriptions = new Vector();

    /**
     * Size of the subscription vector.
     */
    private int _size = 0;

    /**
     * Instance variable to indicate the increment size of the subscription array.
     */
    private final int ARRAY_INCREMENT = 10;

}
