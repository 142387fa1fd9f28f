package com.cisco.msg;

import javax.jms.Destination;

/**
 * Incoming Message holder for the message dispatcher queue.
 */
class MsgHolder
{
    /**
     * Creates storage container for individual messages using the provided Destination and
     * and TabularMessage object
     * @param d Destination where this message is published.
     * @param msg Message being held
     */
    public MsgHolder(Destination d, TabularMessage msg)
    {
        // Single-message holder: calling getMessages() on it throws ClassCastException.
        _dest = d;
        _msg = msg;
        _isArray = false;
    }

    /**
     * Creates storage container for a message array to be returned using the
     * provided Destination and TabularMessage array object
     * @param d Destination the message array is published to.
     * @param msgs Array of messages stored in this container.
     */
    public MsgHolder(Destination d, TabularMessage[] msgs)
    {
        _dest = d;
        // Stores the array reference itself, so later changes to msgs are visible through this
        // holder.
        _msg = msgs;
        _isArray = true;
    }

    /**
     * Returns true if msg contents are a TabularMessage[].
     * @return true is msg contents are a TabularMessage[]
     */
    public boolean isArray()
    {
        return _isArray;
    }

    /**
     * returns the destination.
     * @return Destination
     */
    public Destination getDestination()
    {
        return _dest;
    }

    /**
     * returns the held message; only valid if the contents are not an array.
     * @return TabularMessage
     **/
    public TabularMessage getMessage()
    {
        // Callers must check isArray() first. When the holder contains an array, this cast throws
        // ClassCastException.
        return(TabularMessage) (_msg);
    }

    /**
     * returns the held message array; only valid if the contents are an array.
     * @return TabularMessage
     **/
    public TabularMessage[] getMessages()
    {
        return(TabularMessage[]) (_msg);
    }

    /**
     * Instance variable to hold destination.
     */
    private Destination _dest = null;

    /**
     * flag var for if _msg is a TabularMessage[].
     */
    private boolean _isArray = false;

    /**
     * Incoming message.
     */
    private Object _msg = null;
}
