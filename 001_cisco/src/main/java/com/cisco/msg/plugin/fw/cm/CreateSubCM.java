package com.cisco.msg.plugin.fw.cm;

import javax.jms.Destination;

/**
 * CreateSubCM is a CM for creating subscription 
 * on remote side.
 */
public final class CreateSubCM extends ControlMessage
{
    /** 
     * Set callback reference id for subscription
     */
    public void setCallbackId( Integer id ) 
    {
        // This callback id is a separate field from the base message id returned by getId(). Both
        // are named _id in their own classes.
        _id = id;
    }
    /** 
     * Get callback reference id for subscription
     */
    public Integer getCallbackId() 
    {
        return _id;
    }

    /** 
     * Set destination (JMS object) for creating subscription
     */
    public void setDestination( Destination dest ) 
    {
        // A null destination is accepted and prints as "null".
        _dest = dest;
    }
    /**
     * Get destination
     */
    public Destination getDestination() 
    {
        return _dest;
    }
    /**
     * Constructor.
     */
    public CreateSubCM()
    {
        // CM_CREATE_SUB is 0, the first entry in the base type name table.
        super( ControlMessage.CM_CREATE_SUB );
    }
    /**
     * Implement toString method for efficiency and debug.
     */
    public String toString()
    {
        // The callback id is printed with the label "alcId".
        StringBuffer buf = new StringBuffer( super.toString() );
        buf.append( " alcId=" );
        buf.append( getCallbackId() );
        buf.append( " dest=" );
        buf.append( getDestination() );
        return buf.toString();
    }

    //
    // Private interface
    //

    /** Destination for creating subscription */
    private Destination _dest = null;
    /** Callback reference id for subscription */
    private Integer _id = null;
}
