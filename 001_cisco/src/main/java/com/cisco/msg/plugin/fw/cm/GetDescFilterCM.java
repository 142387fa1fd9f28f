package com.cisco.msg.plugin.fw.cm;

/**
 * Get descriptive filters ctrl message. 
 */
public final class GetDescFilterCM extends ControlMessage
{
    /** Constructor */
    public GetDescFilterCM()
    {
        // CM_DESC_FILTER is 17 and prints as "GetDescFilterCM"; no payload.
        super( ControlMessage.CM_DESC_FILTER );
    }
}
