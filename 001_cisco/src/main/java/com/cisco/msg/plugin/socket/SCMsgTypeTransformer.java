package com.cisco.msg.plugin.socket;

import com.cisco.ics.util.BitWrangler;

/**
 * Packs the sub-type from the payload into the message type and back. With sub-type 5 the type
 * becomes 0x2F0005 after read, and 0x2F again before write.
 */
public class SCMsgTypeTransformer
    implements MessageTransformer
{
    private static final int SC_MSG_TYPE = 0x2f;

    /**
     Reads in the sub-type for messages tagged with SCMsgType
     The sub-type is expected to be a 32 bit signed integer at the start of the payload

     This method translates SCMsgType.subType to a MessageType
     */
    public void transformAfterRead(MessageContainer container)
            throws com.cisco.msg.IllegalArgumentException
    {
        if (container.getType() == SC_MSG_TYPE)
        {
            byte[] payload;
            payload = container.getPayload();

            // The sub-type fills payload bytes 0 to 3, so shorter payloads are rejected.
            if (payload.length < 4)
                throw new com.cisco.msg.IllegalArgumentException(
                        "Not enough bytes to read message sub-type");

            // The sub-type is placed in the low 16 bits, SC_MSG_TYPE in the high bits
            container.setType(0x2F0000 + BitWrangler.toIntSigned32(payload[0],
                    payload[1], payload[2], payload[3]));
        }
    }

    /**
     Changes the message type before the message is written.

     This method translates MessageType.subType to SCMsgType.subType
     */

    public void transformBeforeWrite(MessageContainer container)
            throws com.cisco.msg.IllegalArgumentException
    {
        int msgType;
        msgType = container.getType();

        // Only types whose upper bits are 0x2f are changed. All other types pass through
        // untouched.
        if (msgType >> 16 == 0x2f)
        {
            byte[] subType, payload;
            subType = BitWrangler.toBytesIntSigned32(msgType & 0x0000FFFF);
            payload = container.getPayload();

            if (payload.length < 4)
                throw new com.cisco.msg.IllegalArgumentException(
                        "Not enough bytes to write message sub-type");

            // Overwrites the first four payload bytes in place. The type is reset only after the
            // copy has succeeded.
            System.arraycopy(subType, 0, payload, 0, subType.length);
            container.setType(SC_MSG_TYPE);
        }
    }
}
