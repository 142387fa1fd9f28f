package com.cisco.msg.plugin.fw.cm;

import javax.jms.Topic;

/**
 * Filtering proxy control messages. 
 */
public final class SelectMatchFilterCM extends ControlMessage
{
    /** 
     * Set topic for the filter.
     */
    public void setTopic( Topic topic ) 
    {
        // A null topic is accepted and prints as "null".
        _topic = topic;
    }
    /** 
     * Get topic for the filter.
     */
    public Topic getTopic() 
    {
        return _topic;
    }

    /**
     * Constructor
     */
    public SelectMatchFilterCM()
    {
        // CM_SELECT_FILTER is 16 and prints as "SelectMatchFilterCM", not SelectFilterCM.
        super( ControlMessage.CM_SELECT_FILTER );
    }

    /**
     * Implement toString method for efficiency and debug.
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer( super.toString() );
        buf.append( " topic=" );
        buf.append( getTopic() );
        return buf.toString();
    }

    //
    // Private interface
    //

    /** Topic */
    private Topic _topic = null;
}
