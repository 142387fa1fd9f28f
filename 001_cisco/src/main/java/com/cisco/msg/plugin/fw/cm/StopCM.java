package com.cisco.msg.plugin.fw.cm;

/**
 * A simple Stop control message. 
 */
public final class StopCM extends ControlMessage
{
    /**
     * CM_STOP is 8 and prints as "StopCM"; no payload.
     */
    public StopCM()
    {
        super( ControlMessage.CM_STOP );
    }
}
