package com.cisco.msg.plugin.fw.cm;

import com.cisco.msg.TabularMessage;

/**
 * PublishMsgCM wraps locally produced messages and
 * sends them to remote Gateways.
 */
public final class PublishMsgCM extends ControlMessage
{
    /** Used for batching of tabular messages. */
    public void setTabularMessage( TabularMessage[] tm ) 
    {
        // The array is stored as given. toString reads its length, so one of the setters must run
        // before printing.
        _msg = tm;
    }

    /**
     * A single message is wrapped in a one-element array, so getTabularMessage returns an array on
     * both paths.
     */
    public void setTabularMessage( TabularMessage tm ) 
    {
        _msg = new TabularMessage[1];
        _msg[0] = tm;
    }

    /**
     * Returns null until a setter is called.
     */
    public TabularMessage[] getTabularMessage() 
    {
        return _msg;
    }
    /**
     * Constructor.
     */
    public PublishMsgCM()
    {
        super( ControlMessage.CM_PUBL_MSG );
    }
    /**
     * Implement toString method for efficiency and debug.
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer( super.toString() );
        buf.append( " tmCount=" );
        buf.append( getTabularMessage().length );
        return buf.toString();
    }

    //
    // Private interface
    //

    /** Message to be published to remote side */
    private TabularMessage[] _msg = null;
}
