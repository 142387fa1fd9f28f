package com.cisco.msg;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Topic;

/** The base class for all message adapters. These classes are responsible for 
 * providing message creation, submission and reception.
 *
 * <P>This class implements the methods that allow clients to create
 * messages and topics and send messages into the Message Adapter's
 * messaging network.
 *
 */

public abstract class MessageAdapter {

    /**
     * Creates a <code>TabularMessage</code> of the given message type.
     * The message type must be supported by the <code>MessageAdapter</code>.
     *
     * @param msgType The type of the message that is to be created.
     *
     * @return <code>TabularMessage</code> that has been instantiated given
     * the type information that has been supplied.
     *
     * @exception JMSException could not create the message
     *
     * @exception NoSuchMessageTypeException supplied parameter wasn't
     * registered, so this exception is raised
     *
     * @exception NullPointerException The <code>msgType</code> was passed in as null
     *
     */
    
    public abstract TabularMessage createMessage(String msgType)
        throws JMSException, NoSuchMessageTypeException, NullPointerException;

    /**
     * Creates a <code>Topic</code> object for a specified topicName<p>
     *
     * @exception JMSException Could not create the topic
     * 
     * @exception NullPointerException The <code>topicName</code> was passed in as null
     *
     *
     */

    public abstract Topic createTopic(String topicName)
        throws JMSException, NullPointerException;

    /**
     * Updates the header fields of <code>msg</code> for the
     * destination <code>msgDest</code>.
     *
     * @param msg The message whose header fields are updated
     *
     * @param msgDest The destination of the message
     *
     */

    abstract public void updateHeaderFields (TabularMessage msg, Destination msgDest)
        throws JMSException;

    /**
     * Publishes a message on the <code>destination</code>.
     *
     * @param destination The <code>destination</code> of the <code>msg</code>
     *
     * @param msg The message that is being sent to the specified <code>destination</code>
     *  
     */ 
    
    protected abstract void publish(Destination destination, TabularMessage msg)
        throws JMSException, NullPointerException;

    /**
     * Publishes several messages on the <code>dest</code>.
     */
   
    protected abstract void publish(Destination dest, TabularMessage[] msgs)
        throws JMSException, NullPointerException;

    /**
     * Subscribes <code>listener</code> to messages sent to
     * <code>destination</code>.
     */
    
    protected abstract void createSubscription(Destination destination, AdapterListenerCallback listener)
        throws JMSException, NullPointerException;

    /**
     * Removes the subscription of <code>listener</code> to
     * <code>destination</code>.
     */
    
    protected abstract void deleteSubscription(Destination destination, AdapterListenerCallback listener)
        throws JMSException, NoMatchException, NullPointerException;

    
   
}
