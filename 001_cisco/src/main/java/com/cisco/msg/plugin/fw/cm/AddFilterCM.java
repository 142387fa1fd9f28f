package com.cisco.msg.plugin.fw.cm;

import javax.jms.Topic;

/**
 * AddFilterCM is an advertisment of a filter
 * set local to remote side.
 */
public final class AddFilterCM extends ControlMessage
{
    /** 
     * Set topic for the filter.
     */
    public void setTopic( Topic topic ) 
    {
        // A null topic is accepted and prints as "null" in toString.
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
     * Set match result. Persists in this CM!
     */
    public void setMatchResult( boolean m ) 
    {
        // The match result and argument are stored in this message, so an AddFilterCM listed
        // inside a SyncFilterCM carries them too.
        _match = m;
    }
    /** 
     * Set persistent argument. Persists in this CM!
     */
    public void setArgument( Object obj ) 
    {
        _args = obj;
    }
    /** 
     * Get argument.
     */
    public Object getArgument() 
    {
        return _args;
    }
    /** 
     * Get match result. Persists in this CM!
     */
    public boolean getMatchResult() 
    {
        return _match;
    }
    /**
     * Constructor.
     */
    public AddFilterCM()
    {
        // CM_ADD_FILTER is 3 and selects "AddFilterCM" from the base type name table used by
        // toString.
        super( ControlMessage.CM_ADD_FILTER );
    }
    /**
     * Implement toString method for efficiency and debug.
     */
    public String toString()
    {
        // StringBuffer.append prints a null topic or argument as "null".
        StringBuffer buf = new StringBuffer( super.toString() );
        buf.append( " Topic=" );
        buf.append( getTopic() );
        buf.append( " match=" );
        buf.append( getMatchResult() );
        buf.append( " arg=" );
        buf.append( getArgument() );
        return buf.toString();
    }

    //
    // Private interface
    //

    /** Topic */
    private Topic _topic = null;
    /** Match result if any */
    private boolean _match = false;
    /** Persistent filter argument in this CM */
    private Object _args = null;
}
