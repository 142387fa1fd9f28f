package com.cisco.msg.plugin.fw.cm;

/**
 * A simple ACK control message.
 */
public final class AckCM extends ControlMessage
{
    /**
     * No payload of its own; only the base id, the type and any acks set with setAck.
     */
    public AckCM()
    {
        super( ControlMessage.CM_ACK );
    }
}
