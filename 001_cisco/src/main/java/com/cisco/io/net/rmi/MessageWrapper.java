package com.cisco.io.net.rmi;

import java.io.Serializable;

/**
 * MessageWrapper class - used by the RMI network driver layer to wrap the application layer's
 * message sends and receives in a higher-level format.
 */

public class MessageWrapper implements Serializable {

    // Public type code definitions found in message wrappers.
    public static final int TYPE_MESSAGE_ASYNC = 1;
    public static final int TYPE_MESSAGE_SYNC = 2;
    public static final int TYPE_RPC = 3;
    public static final int TYPE_REPLY = 4;


    /**
     * 64*1024*1 is 65536, i.e. the version number in the upper 16 bits, 0x10000.
     */
    public static final int SERIALIZATION_VERSION = 64*1024*1;    /* Version 1 */


    /**
     * COnstructor
     *
     * @param type The type of message being wrapped.
     * @param eventData The object being wrapped.
     *
     */
    public MessageWrapper(int type, Object eventData) {
        // Stored as a byte, so only the low 8 bits of type are kept; the defined codes are 1 to 4.
        _type_code = (byte) type;
        _message = eventData;
    }

    /**
     * COnstructor
     *
     * @param type The type of message being wrapped.  Either TYPE_RPC or TYPE_REPLY.
     * @param replyKey The key to find the correlation object.
     * @param eventData The object being wrapped.
     *
     */
    public MessageWrapper(int type, Object replyKey, Object eventData) {
        this(type,eventData);
        // Set after delegating; the two-argument constructor leaves the reply key null.
        _replyKey = replyKey;
    }


    public int getTypeCode() { return _type_code;}
    /**
     * Indexes the name table by type code, so 3 gives "RPC", 0 gives null and codes outside 0..4
     * throw ArrayIndexOutOfBoundsException.
     */
    public String getTypeAsString() { return _typeAsString[getTypeCode()];}


    public Object getMessage() { return _message;}

    public String getStatus() { return _status;}
    public void setStatus(String status) { _status = status;}

    public Object getReplyKey() { return _replyKey;}

    public void setSendTime(long sendTime) { _sendTime = sendTime;}
    public long getSendTime() { return _sendTime;}


    public String toString() {
        return "RmiDriver:Message:" + getTypeAsString() + "(" + getReplyKey() + ", " + getMessage() + ")";
    }

    /** The type code, stored as a byte. */
    private byte _type_code;
    private byte _encryption_type;
    /**
     * Fixed serialVersionUID keeps the stream identity stable; the transient send time and status
     * are not sent and arrive as 0 and null.
     */
    static final long serialVersionUID = -7833125174782926394L;

    /* the payload. */
    private Object _message = null;

    /* The correlation object for the entity reported on the layer above this 
            one. */
    private Object _replyKey = null;

    /* The send time.  This is provided so we can measure delays transmitting
            entities over this link. */
    transient private long _sendTime = 0;

    /* A status string for this message; not serialized. */
    transient private String _status = null;

    /* Types as strings */
    static private String _typeAsString[]
            = {null, "ASYNC", "SYNC", "RPC", "REPLY"};
}
