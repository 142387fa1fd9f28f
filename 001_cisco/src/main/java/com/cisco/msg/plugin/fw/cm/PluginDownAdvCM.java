package com.cisco.msg.plugin.fw.cm;

import java.util.Properties;

/**
 * PluginDownAdvCM is an advertisment that notifies
 * remote GatewayConnector about Node Plugin going down.
 *
 */
public final class PluginDownAdvCM extends ControlMessage
{
    /** Set reason for node plugin going down */
    public void setReason( int r ) 
    {
        // The reason defaults to -1 when setReason is never called.
        _reason = r;
    }
    /** Get reason for node plugin going down */
    public int getReason() 
    {
        return _reason;
    }

    /** Set nested reason for node plugin going down */
    public void setNestedReason( String r ) 
    {
        // The nested reason is kept as an opaque string; null when unset, and toString prints it
        // as "null".
        _strReason = r;
    }
    /** Get nested reason for node plugin going down */
    public String getNestedReason() 
    {
        return _strReason;
    }

    /** Set ReconnectParams for node plugin. */
    public void setParams( Properties params ) 
    {
        // The Properties object is stored by reference, so later changes by the caller show here
        // and in toString.
        _params = params;
    }
    /** Get ReconnectParams for node plugin. */
    public Properties getParams() 
    {
        return _params;
    }
    /**
     * Constructor.
     */
    public PluginDownAdvCM()
    {
        // CM_PLUGINDN_ADV is 12; the name table spells it "PluginDownAdv", without the CM suffix.
        super( ControlMessage.CM_PLUGINDN_ADV );
    }
    /**
     * Implement toString method for efficiency and debug.
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer( super.toString() );
        buf.append( " reason=" );
        buf.append( getReason() );
        buf.append( " nestedReason=" );
        buf.append( getNestedReason() );
        buf.append( " params=" );
        buf.append( getParams() );
        return buf.toString();
    }

    // 
    // Private interface
    // 

    /** Reason */
    private int _reason = -1;

    /** Nested Reason. 
     * This is another cause for the plugin going down.
     * This data is transparent to the API.
     */ 
    private String _strReason = null;

    /** ReconnectParams for node going down */ 
    private Properties _params = null; 
}
