package com.cisco.msg.plugin.fw.cm;

import com.cisco.msg.plugin.fw.Gateway_connect;

/**
 * Rpc Reply. Only for synchronous CMs !
 */
public final class RpcReplyCM extends ControlMessage
{
    /** Status of this reply */
    public static final int REPLY_SUCCESS = 0;
    /**
     * These values index _statusStr in toString, so a new status needs a name at the same
     * position.
     */
    public static final int REPLY_FAILURE = 1;
    public static final int REPLY_ERROR   = 2;

    /** Set reply status */
    public void setReplyStatus( int status ) 
    {
        // toString looks the status up in a three-entry table. Values outside 0 to 2 make it throw
        // ArrayIndexOutOfBoundsException.
        _status = status;
    }
    /** Get reply status */
    public int getReplyStatus() 
    {
        return _status;
    }

    /** Set reply */
    public void setReply( Object reply ) 
    {
        _reply = reply;
    }
    /** Get reply */
    public Object getReply() 
    {
        return _reply;
    }

    /** Set replied message id */
    public void setRepliedMsgId( Integer msgId ) 
    {
        // This is the id of the request this reply answers, as returned by that message's getId().
        _repliedId = msgId;
    }
    /** Get replied message id */
    public Integer getRepliedMsgId() 
    {
        return _repliedId;
    }

    /** Remote state of plugin */
    public void setReplySideState( int state ) 
    {
        // toString uses the state as an index into Gateway_connect.STATES, so it must lie within
        // that table; the default is 0.
        _state = state;
    }
    /** Get remote state of plugin */
    public int getReplySideState() 
    {
        return _state;
    }

    /** Connect type of the remote node. */
    public void setReplySideConnectType( int t ) 
    {
        // toString uses the connect type as an index into Gateway_connect.CONNECT_TYPE, so it must
        // lie within that table; the default is 0.
        _connectType = t;
    }

    public int getReplySideConnectType() 
    {
        return _connectType;
    }

    /**
     * Constructor.
     */
    public RpcReplyCM()
    {
        // CM_RPC_REPLY is 6 and prints as "RpcReplyCM".
        super( ControlMessage.CM_RPC_REPLY );
    }
    /**
     * Implement toString method for efficiency and debug.
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer( super.toString() );
        buf.append( " Status=" );
        buf.append( _statusStr[getReplyStatus()] );
        buf.append( " repliedMsgId=" );
        buf.append( getRepliedMsgId() );
        buf.append( " remoteConnectType=" );
        buf.append( Gateway_connect.CONNECT_TYPE[getReplySideConnectType()] );
        buf.append( " remoteState=" );
        buf.append( Gateway_connect.STATES[getReplySideState()] );
        buf.append( " reply=" );
        buf.append( getReply() );
        return buf.toString();
    }

    private static final String[] _statusStr = 
    {
        "Success", 
        "Failure",
        "Error" 
    };

    //
    // Private interface
    //

    /** CM reply */
    private Object _reply = null;
    /** Reply status */
    private int _status = REPLY_SUCCESS;
    /** Remote state (of plugins)*/
    private int _state = 0;
    /** Connect type */
    private int _connectType = 0;
    /** Reply to */
    private Integer _repliedId = null;
}
