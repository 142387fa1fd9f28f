package com.cisco.msg.plugin.fw.cm;

/**
 * A simple GOT_TOKEN control message.
 */
public final class GotTokenCM extends ControlMessage
{
    /**
     * CM_GOT_TOKEN is 15 and prints as "GotTokenCM"; no payload.
     */
    public GotTokenCM()
    {
        super( ControlMessage.CM_GOT_TOKEN );
    }
}
