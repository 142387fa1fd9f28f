package com.cisco.msg.plugin.fw.cm;

/**
 * SyncSubCM is a control message that contains
 * a list of CreateSubCM control messages.
 */
public final class SyncSubCM extends ControlMessage
{
    /** 
     * Set list of subscriptions.
     */
    public void setSubscriptions( CreateSubCM[] subs ) 
    {
        // The array is stored as given, not copied. toString reads its length, so it must be set
        // before printing.
        _subs = subs;
    }
    /**
     * Get list of subscriptions.
     */
    public CreateSubCM[] getSubscriptions() 
    {
        return _subs;
    }
    /**
     * Constructor.
     */
    public SyncSubCM()
    {
        // CM_SYNC_SUB is 2 and prints as "SyncSubCM".
        super( ControlMessage.CM_SYNC_SUB );
    }

    /**
     * Implement toString method for efficiency and debug.
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer( super.toString() );
        CreateSubCM[] subs = getSubscriptions();
        buf.append( " subs=" );
        // Each entry uses CreateSubCM.toString. An empty array prints only " subs=".
        for( int i = 0; i < subs.length; i++ )
        {
            buf.append( subs[i] );
            buf.append( " " );
        }
        return buf.toString();
    }

    //
    // Private interface
    //

    /** Array of CreateSubCM */
    private CreateSubCM[] _subs = null;
}
