package com.cisco.msg;

import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.msg.util.Trace;

import java.util.Enumeration;
import java.util.Vector;

import javax.jms.JMSException;
import javax.jms.Message;

/**
 * Implementation of the MessageTransaction interface.
 */
public class MessageTransactionImpl implements MessageTransaction
{
    /**
     * Commits the transaction and publishes all contents of this transaction.
     * @throws InvalidTransactionStateException if this transaction has already been
     *          rolled back or committed
     */
    public void commit() throws InvalidTransactionStateException, JMSException {
        // Every operation checks validity first. After commit or rollback, the adapter and message
        // fields are null, and this check keeps later calls from using them.
        if (!isValid()) {
            throw new InvalidTransactionStateException("Transaction had already been committed or rolled back");
        }
        if (Trace.willTrace(this, WLTraceManager.EXTERNAL_STATE)) {
            Trace.Trace(this, "commit", WLTraceManager.EXTERNAL_STATE, "Transaction committed");
        }
        // Messages are published in the order they were saved, each to the destination carried by
        // the message itself. Every saved TabularMessage must also be a javax.jms.Message, or the
        // cast fails.
        for (Enumeration e = _messages.elements(); e.hasMoreElements();) {
            TabularMessage msg = (TabularMessage) e.nextElement();
            _adapter.publish(((Message) msg).getJMSDestination(), msg);
            if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)) {
                Trace.Trace(this, "commit", WLTraceManager.CODE_MARKER, "Published message " + msg + " as a part of transaction commit");
            }
        }
        // State is cleared only after every publish succeeds. A JMSException from the loop leaves
        // the transaction valid and still holding all of its messages, including any already
        // published.
        this._messages = null;
        this._adapter = null;
        _isValid = false;
    }

    /**
     * Rolls back the transaction and erases the contents of this transaction.
     * @throws InvalidTransactionStateException if this transaction has already been
     *          rolled back or committed
     */
    public void rollback() throws InvalidTransactionStateException, JMSException {
        if (!isValid()) {
            throw new InvalidTransactionStateException("Transaction had already been committed or rolled back");
        }
        if (Trace.willTrace(this, WLTraceManager.EXTERNAL_STATE)) {
            Trace.Trace(this, "rollback", WLTraceManager.EXTERNAL_STATE, "Transaction rolled back");
        }
        // Nothing is sent before commit, so rolling back only drops the saved messages.
        this._messages = null;
        this._adapter = null;
        _isValid = false;
    }

    /**
     * Creates new transaction using specified adapter as a connection to messaging system.
     * @param adapter TIPS adapter used to create transaction.
     **/
    /*package*/ MessageTransactionImpl(MessageAdapter adapter) {
        if (adapter == null) {
            throw new NullPointerException((messageAdapterClass == null ? (messageAdapterClass = loadClass("com.cisco.msg.MessageAdapter")) : messageAdapterClass).getName());
        }
        if (Trace.willTrace(messageTransactionImplClass == null ? (messageTransactionImplClass = loadClass("com.cisco.msg.MessageTransactionImpl")) : messageTransactionImplClass, WLTraceManager.EXTERNAL_STATE)) {
            Trace.Trace(messageTransactionImplClass == null ? (messageTransactionImplClass = loadClass("com.cisco.msg.MessageTransactionImpl")) : messageTransactionImplClass, "init", WLTraceManager.EXTERNAL_STATE, "Creating new Message Transaction");
        }
        this._adapter = adapter;
        _isValid = true;
    }

    /**
     * Returns true if this transaction has not been committed or rolled back and
     * can be used to send messages.
     * @return true if this transaction has not been committed or rolled back and
     *         can be used to send messages.
     */
    /*package*/ boolean isValid() { return _isValid; }

    /**
     * Invoked by MessagePublisher.publish() to store a message until commit.
     * @param msg Tabular message to save.
     */
    /*package*/ void saveMessage(TabularMessage msg) throws InvalidTransactionStateException {
        if (!isValid()) {
            throw new InvalidTransactionStateException("Transaction had already been committed or rolled back");
        }
        if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)) {
            Trace.Trace(this, "saveMessage", WLTraceManager.CODE_MARKER, "Added message " + msg + " to transaction");
        }
        // Duplicates are kept, so the same message saved twice is published twice.
        _messages.addElement(msg);
    }

    /**
     * Flag indicating whether transaction has completed.
     */
    private boolean _isValid = true;

    /**
     * Adapter instance associated with this transaction.
     */
    private MessageAdapter _adapter = null;

    /**
     * Vector of messages saved in this transaction.
     */
    private Vector _messages = new Vector();


    // Cached class objects used for tracing and exception messages
    static Class messageAdapterClass;
    static Class messageTransactionImplClass;

    /**
     * Same lazy, unsynchronized class cache as in MessagePublisher; a race only repeats the
     * lookup.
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
