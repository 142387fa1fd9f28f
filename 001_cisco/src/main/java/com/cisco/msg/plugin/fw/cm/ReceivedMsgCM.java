package com.cisco.msg.plugin.fw.cm;

import com.cisco.msg.TabularMessage;

/**
 * Plugin messages. 
 */
public final class ReceivedMsgCM extends ControlMessage
{
    /** Set tabular message for received message */
    public void setTabularMessage( TabularMessage tm ) 
    {
        // A null message is accepted and prints as "null".
        _msg = tm;
    }

    public TabularMessage getTabularMessage() 
    {
        return _msg;
    }
    /** Set callback reference id for subscription */
    public void setCallbackId( Integer id ) 
    {
        // The callback id is separate from the base message id returned by getId().
        _id = id;
    }
    /** Get callback reference id for subscription */
    public Integer getCallbackId() 
    {
        return _id;
    }
    /**
     * Constructor.
     */
    public ReceivedMsgCM()
    {
        // CM_RECV_MSG is 9 and prints as "ReceivedMsgCM".
        super( ControlMessage.CM_RECV_MSG );
    }
    /**
     * Implement toString method for efficiency and debug.
     */
    public String toString()
    {
        // The callback id is printed with the label "alcId".
        StringBuffer buf = new StringBuffer( super.toString() );
        buf.append( " tm=" );
        buf.append( getTabularMessage() );
        buf.append( " alcId=" );
        buf.append( getCallbackId() );
        return buf.toString();
    }

    //
    // Private interface
    //

    /** Received tabular message */
    private TabularMessage _msg = null;
    /** Callback reference id for subscription */
    private Integer _id = null;
}
