package com.cisco.msg.plugin.fw.cm;

import javax.jms.Destination;

/**
 * DeleteSubCM is a CM for deleting subscription 
 * on remote side.
 */
public final class DeleteSubCM extends ControlMessage
{
    /** 
     * Set destination (JMS object) for deleting subscription
     */
    public void setDestination( Destination dest ) 
    {
        // A null destination is accepted; toString prints it as "null".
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
    public DeleteSubCM()
    {
        // CM_DELETE_SUB is 1 and prints as "DeleteSubCM".
        super( ControlMessage.CM_DELETE_SUB );
    }
    /**
     * Implement toString method for efficiency and debug.
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer( super.toString() );
        buf.append( " dest=" );
        buf.append( getDestination() );
        return buf.toString();
    }

    //
    // Private interface
    //

    /** Destination for deleting subscription */
    private Destination _dest = null;
}
