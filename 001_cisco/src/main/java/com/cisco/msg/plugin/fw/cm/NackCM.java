package com.cisco.msg.plugin.fw.cm;

/**
 * A simple Nack control message.
 */
public final class NackCM extends ControlMessage
{
    /** 
     * Set nacked cm id in NackCM.
     */
    public void setNack( Integer id ) 
    {
        // This holds the id of the refused message as returned by its getId(). It is distinct from
        // this NackCM's own id.
        _nackId = id;
    }

    /** 
     * Get nacked cm id from NackCM.
     */
    public Integer getNack() 
    {
        return _nackId;
    }

    /**
     * Constructor.
     */
    public NackCM()
    {
        // CM_NACK is 14 and prints as "NackCM".
        super( ControlMessage.CM_NACK );
    }

    /**
     * Implement toString method for efficiency and debug.
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer( super.toString() );
        buf.append( " nack=" );
        buf.append( getNack() );
        return buf.toString();
    }

    //
    // Private interface
    //

    /** Nacked (not  ACK'ed) message id */
    private Integer _nackId = null;
}
