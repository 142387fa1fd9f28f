package com.cisco.msg;

import com.cisco.resource.messaging.MessagingErrorManager;

import javax.jms.Destination;
import javax.jms.JMSException;

/**
 * Object responsible to send messages into configured messaging system.
 * Provides necessary mechanisms to create a publisher object from the
 * Message adapter and publish messages.
 */
public class MessagePublisher extends AbstractPublisher
{
    /**
     * Creates and initializes publisher object.
     * @param adapter Message adapter object.
     * @return created publisher object with initialized components.
     * @throws JMSException if any error occurs during creation.
     */
    public static MessagePublisher create(MessageAdapter adapter) throws JMSException
    {
        MessagePublisher mp = null;
        try
        {
            mp = new MessagePublisher(adapter);
        }
        catch (JMSException jmsEx)
        {
            // The failure is routed to the error manager. If that call returns instead of
            // throwing, create returns null. The class object is loaded once and cached for later
            // reports.
            MessagingErrorManager.Get()
                .MessagePublisherCreateFailure(messagePublisherClass == null ? (messagePublisherClass = loadClass("com.cisco.msg.MessagePublisher")) : messagePublisherClass, "create", jmsEx);
        }
        return mp;
    }


    /**
     * Creates an instance of this Message publisher object using TIPS
     * messaging system adapter. The adapter is used to communicate with configured
     * messahing system.
     * @param adapter Adapter object responsible to communicate with messaging system.
     * @throws JMSException if any error occurs during the initialization process.
     */
    protected MessagePublisher(MessageAdapter adapter) throws JMSException
    {
        super(adapter);
    }

    /**
     * Creates a new message transaction.
     * @return new empty transaction.
     */
    public MessageTransaction createTransaction()
    {
        // Each call returns a new, independent transaction bound to this publisher's adapter.
        return new MessageTransactionImpl(_adapter);
    }   
        
    /**
     * Publishes the specified message to the given topic.  The message itself
     * can have a completely independent destination, but is better to have the publish and message
     * destinations matching.
     *
     * @param d      Destination for the message to be published to.
     * @param msg    Tabular message to publish.
     */
    public void publish(Destination d, TabularMessage msg) throws JMSException
    {
        // validate parameters
        if (d == null) throw new NullPointerException((destinationClass == null ? (destinationClass = loadClass("javax.jms.Destination")) : destinationClass).getName());
        // Null arguments fail fast with a NullPointerException naming the expected type, before
        // the adapter is used.
        if (msg == null) throw new NullPointerException((tabularMessageClass == null ? (tabularMessageClass = loadClass("com.cisco.msg.TabularMessage")) : tabularMessageClass).getName());

        // delegate to the adapter
        _adapter.publish(d, msg);
    }
    
    /**
     * Saves the specified message in the given transaction; it is published
     * when the transaction is committed.
     *
     * @param d      Destination for the message to be published to.
     * @param msg    Tabular message to publish.
     * @param txn MessageTransaction to use in sending a message.
     */
    public void publish(Destination d, MessageTransaction txn, TabularMessage msg) throws JMSException,
    InvalidTransactionStateException
    {
        // validate parameters
        if (txn == null) throw new NullPointerException((messageTransactionClass == null ? (messageTransactionClass = loadClass("com.cisco.msg.MessageTransaction")) : messageTransactionClass).getName());
        // d goes into the message's JMS destination, to which commit publishes the message.
        if (d == null) throw new NullPointerException((destinationClass == null ? (destinationClass = loadClass("javax.jms.Destination")) : destinationClass).getName());
        // txn must come from createTransaction. The cast below throws ClassCastException for any
        // other MessageTransaction implementation.
        if (msg == null) throw new NullPointerException((tabularMessageClass == null ? (tabularMessageClass = loadClass("com.cisco.msg.TabularMessage")) : tabularMessageClass).getName());

        // delegate to the transaction
        ((javax.jms.Message) msg).setJMSDestination(d);
        ((MessageTransactionImpl) txn).saveMessage(msg);
    }    

    /**
     * Runs simple test scenario to exercise MessageAdapter component.
     * @param args
     */
    public static void main(String[] args)
    {
        System.out.println("MessagePublisher:");
        try {
        	MessageAdapter adapter = MessageAdapterMgr.getSingleton().
        												findAdapter("TEST");
            MessageAdapterAdmin admin = MessageAdapterMgr.getSingleton().findAdmin("TEST");
            // Its plug-in refuses messages until its peer has connected and it reports up.
            for (int i = 0; i < 600 && admin.isPluginDown("PIM"); i++) Thread.sleep(100);
            MessagePublisher pub = new MessagePublisher(adapter);
            TabularMessage msg = pub.createMessage("CISCO.CRM.FOO");
			Destination dest = pub.createTopic("CISCO.CRM.FOO.1");                				
			pub.publish(dest, msg);
        }
        catch (Throwable exc)
        {
            exc.printStackTrace();
        }

    }


    // Cached class objects used for error reporting and exception messages
    static Class messagePublisherClass;
    static Class destinationClass;
    static Class tabularMessageClass;
    static Class messageTransactionClass;

    /**
     * Turns the checked ClassNotFoundException into an error, so the lookup can sit inside the
     * ternary expressions above. The caches are not synchronized; a race only repeats the lookup.
     */
    static Class loadClass(String c)
    {
        try {
            return Class.forName(c);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
}
