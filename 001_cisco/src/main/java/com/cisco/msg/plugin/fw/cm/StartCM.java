package com.cisco.msg.plugin.fw.cm;

/**
 * A simple Start control message. 
 */
public final class StartCM extends ControlMessage
{
    /**
     * CM_START is 7 and prints as "StartCM"; no payload.
     */
    public StartCM()
    {
        super( ControlMessage.CM_START );
    }
}
