package com.cisco.msg.plugin.fw.cm;

import javax.jms.Topic;

/**
 * RemoveFilterCM is an advertisment of a filter
 * removed from local to remote side.
 */
public final class RemoveFilterCM extends ControlMessage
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
     * Constructor.
     */
    public RemoveFilterCM()
    {
        // CM_REMOVE_FILTER is 4 and prints as "RemoveFilterCM".
        super( ControlMessage.CM_REMOVE_FILTER );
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
