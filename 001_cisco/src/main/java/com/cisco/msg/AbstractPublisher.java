package com.cisco.msg;

import com.cisco.msg.util.Trace;

import javax.jms.JMSException;
import javax.jms.Topic;

/**
 *  AbstractPublisher
 *
 * This class implements a common set of functionality shared by publishers
 *
 */
public abstract class AbstractPublisher {

    /**
     * Constructor, set the MessageAdapter
     */
    protected
    AbstractPublisher(MessageAdapter adapter) {
        // The adapter must not be null; both create methods below delegate to it.
        Trace.assertTrue(adapter != null, "<init>");
        _adapter = adapter;
    }

    /**
     * Create a publishable message
     */
    public TabularMessage createMessage(String messageType)
        throws JMSException, NoSuchMessageTypeException {
        // A message type must be non-empty before it is passed to the adapter; a violation is
        // reported through Trace rather than as a JMS exception.
        if (messageType == null || messageType.length() == 0) {
            Trace.assert_(this, "createTopic", "Message type cannot be null or empty");
        }

        return _adapter.createMessage(messageType);
    }

    /**
     * Create a publishable topic
     */
    public Topic createTopic(String topicName) throws JMSException {
        // A topic name must be non-empty before it is passed to the adapter.
        if (topicName == null || topicName.length() == 0) {
            Trace.assert_(this, "createTopic", "Topic name cannot be null or empty");
        }

        return _adapter.createTopic(topicName);
    }

    // Member data
    protected MessageAdapter _adapter = null;
}
