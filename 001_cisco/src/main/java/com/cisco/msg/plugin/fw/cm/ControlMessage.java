package com.cisco.msg.plugin.fw.cm;

import java.io.Serializable;

/**
 * Abstract class that denotes control message
 * of various types that request/response to/from the 
 * GatewayConnector. 
 */
public abstract class ControlMessage implements Serializable 
{
    /** Message type const's */
    public static final int CM_CREATE_SUB     = 0;
    public static final int CM_DELETE_SUB     = 1;
    public static final int CM_SYNC_SUB       = 2;
    public static final int CM_ADD_FILTER     = 3;
    public static final int CM_REMOVE_FILTER  = 4;
    public static final int CM_SYNC_FILTER    = 5;
    public static final int CM_RPC_REPLY      = 6;
    public static final int CM_START          = 7;
    public static final int CM_STOP           = 8;
    public static final int CM_RECV_MSG       = 9;
    public static final int CM_PUBL_MSG       = 10;
    public static final int CM_PLUGINUP_ADV   = 11;
    public static final int CM_PLUGINDN_ADV   = 12;
    public static final int CM_ACK            = 13;
    public static final int CM_NACK           = 14;
    public static final int CM_GOT_TOKEN      = 15;

    /** Selective filter messages (e.g. for filtering proxy) */
    public static final int CM_SELECT_FILTER = 16;
    public static final int CM_DESC_FILTER   = 17;
    public static final int CM_MATCH_FILTER  = 18;

    /** Message type. If type is bad, toString throws ArrayIndexOutOfBounds */
    protected void setType( int t ) 
    { 
        _type = t; 
    }
    /** Message type. */
    public int getType() 
    { 
        return _type; 
    }
    /** 
     * A message id. It is assigned automatically on construction. 
     * If message needs to be acked with other mesage, then
     * setAck should be called. 
     */
    public void setId( Integer id ) 
    { 
        _id = id; 
    }
    /** Message id. */
    public Integer getId() 
    { 
        return _id; 
    }
    /** Set acknoledgement */
    public void setAck( Integer[] acks ) 
    { 
        // The array is stored as given, not copied, so later changes to it show in this message.
        _acks = acks; 
    }

    /** Get ack's */
    public Integer[] getAck() 
    { 
        return _acks; 
    }
    /**
     * Implement toString method for debug purposes.
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        // getType() indexes _msgTypes directly, so the names must stay in the same order as the
        // CM_ constants; for example CM_MATCH_FILTER 18 gives "MatchFilterCM". A new type needs a
        // name at its position.
        buf.append( _msgTypes[getType()] );
        buf.append( "(id="   );
        buf.append( getId() );
        buf.append( ", acks=" );
        Integer[] acks = getAck();
        if( acks != null && acks.length > 0 )
        {
            // Null or empty acks print as "acks=)".
            for( int i = 0; i < getAck().length; i++ )
            {
                buf.append( _acks[i] );
                buf.append( " " );
            }
        }
        buf.append( ")" );
        return buf.toString();
    }

    /**
     * Constructor. Automatically assignes unique msg id and type.
     */
    public ControlMessage( int type )
    {
        // Every construction takes one id from the shared counter, even if setId later replaces
        // it.
        setId( generateNextId() );
        setType( type );
    }
    /**
     * Giving unique ID.
     */
    private Integer generateNextId()
    {
        // The lock is static, so all message types in this JVM share one counter, and concurrent
        // constructions never get the same id.
        synchronized( _msgIdMonitor )
        {
            // 2147483647 is never handed out. After 2147483646 is returned the counter holds the
            // maximum, and the next call restarts at 0. Ids are unique only until that wrap.
            if( _msgId == MAX_INT_VALUE )
            {
                _msgId = 0;
            }
            return new Integer( _msgId++ );
        }
    }

    /** Human readable control messages types */
    private String[] _msgTypes = 
    {
        "CreateSubCM", 
        "DeleteSubCM", 
        "SyncSubCM",
        "AddFilterCM",
        "RemoveFilterCM",
        "SyncFilterCM",
        "RpcReplyCM",
        "StartCM",
        "StopCM",
        "ReceivedMsgCM",
        "PublishMsgCM",
        "PluginUpAdvCM",
        "PluginDownAdv",
        "AckCM",
        "NackCM",
        "GotTokenCM",
        "SelectMatchFilterCM",
        "GetDescFilterCM",
        "MatchFilterCM"
    };
    
    /** Message type */
    private int _type = 0;
    /** Message "unique" Id within any Tabular pair */
    private Integer _id = null;
    /** Ack's if there are any */
    private Integer[] _acks = null;
    /** Max value before ranges over */
    private static final int MAX_INT_VALUE = 2147483647;
    /* For generating unique Id's */
    private static final Object _msgIdMonitor = new Object();
    /**
     * Static fields are not serialized, so each JVM counts from 0 on its own, and ids from
     * different JVMs can coincide.
     */
    private static int _msgId = 0;
}
