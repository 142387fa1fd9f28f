package com.cisco.msg.plugin.fw.cm;

/**
 * PluginUpAdvCM is an advertisment that notifies
 * remote GatewayConnector about Node Plugin is available.
 *
 */
public final class PluginUpAdvCM extends ControlMessage
{
    /** Set reason for a node plugin being up */
    public void setReason( int r ) 
    {
        // The reason defaults to -1 until setReason is called.
        _reason = r;
    }
    /** Get reason for a node plugin being up */
    public int getReason() 
    {
        return _reason;
    }

    /**
     * Constructor.
     */
    public PluginUpAdvCM()
    {
        // CM_PLUGINUP_ADV is 11 and prints as "PluginUpAdvCM".
        super( ControlMessage.CM_PLUGINUP_ADV );
    }
    /**
     * Implement toString method for efficiency and debug.
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer( super.toString() );
        buf.append( " reason=" );
        buf.append( getReason() );
        return buf.toString();
    }

    // 
    // Private interface
    // 

    /** Reason */
    private int _reason = -1;
}
