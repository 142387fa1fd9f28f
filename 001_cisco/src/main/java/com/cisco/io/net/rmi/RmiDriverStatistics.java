package com.cisco.io.net.rmi;

import java.io.Serializable;

/**
 *
 * The RmiDriverStatistics structure is the means of sharing all statistics
 * information for a RmiDriver instance.  As the driver performs differing kinds
 * of functions, the statistics are incremented.  It is serializable.
 *
 * It is also possible to obtain a
 * snapshot and a difference record.  These are used to capture a specific
 * statistics point-in-time and to keep track of how much has changed from
 * a previous statistics point-in-time.
 *
 */
public final class
    RmiDriverStatistics
        implements Serializable
{
    public static final int RECORD_PERIOD = 10000;
    public static final int RECORD_SLOT_WIDTH = 10;

    public static final int ACTIVE_STATISTICS     = 1;
    public static final int SNAPSHOT_STATISTICS   = 2;
    public static final int DIFFERENCE_STATISTICS = 3;

    /**
     * Returns the number of messages sent by this driver instance.
     */
    public int
        getMsgSent()
    {
        return _msg_sent;
    }

    /**
     * Returns the number of messages received by this driver instance.
     */
    public int
        getMsgRcvd()
    {
        return _msg_rcvd;
    }

    /**
     * Returns the number of RPCs sent by this driver instance.
     */
    public int
        getRpcSent()
    {
        return _rpc_sent;
    }

    /**
     * Returns the number of RPCs received by this driver instance.
     */
    public int
        getRpcRcvd()
    {
        return _rpc_rcvd;
    }

    /**
     * Returns the number of replies sent by this driver instance.
     */
    public int
        getReplySent()
    {
        return _reply_sent;
    }

    /**
     * Returns the number of replies received by this driver instance.
     */
    public int
        getReplyRcvd()
    {
        return _reply_rcvd;
    }

    /**
     * Returns the number of replies discarded by this driver instance.
     */
    public int
        getReplyDiscarded()
    {
        return _reply_discarded;
    }

    /**
     * Returns the depth of the send queue for the driver instance.
     */
    public int
        getSendQueueSize()
    {
        return _sendQueueSize;
    }

    /**
     * Returns the number of times a remote method call timed out.
     */
    public int
        getReplyTimeout()
    {
        return _reply_timeout;
    }

    /**
     * Returns the timing block for use in calculating the times it took to
     * send message transactions by the driver instance.
     */
    public RmiTimingBlock
        getMsgSendTimes()
    {
        return _msgSendTimes;
    }

    /**
     * Returns the timing block for use in calculating the times it took to
     * send RPC transactions by the driver instance.
     */
    public RmiTimingBlock
        getRpcSendTimes()
    {
        return _rpcSendTimes;
    }

    /**
     * Returns the timing block for use in calculating the times it took to
     * satisfy RPC transactions by the driver instance.
     */
    public RmiTimingBlock
        getRpcSatisfyTimes()
    {
        return _rpcSatisfyTimes;
    }

    /**
     * Returns the timing block for use in calculating the times it took to
     * send reply transactions by the driver instance.
     */
    public RmiTimingBlock
        getReplySendTimes()
    {
        return _replySendTimes;
    }

    public String
        getRemoteServerURL()
    {
        return _remoteServerURL;
    }

    /**
     * Returns the kind of statistics this instance represents.
     */
    public int
        getStatisticsType()
    {
        return _statisticsType;
    }

    /**
     * Resets all of the statistics to their initial state.
     */
    public void
        reset()
    {
        _msg_sent        = 0;
        _msg_rcvd        = 0;
        _rpc_sent        = 0;
        _rpc_rcvd        = 0;
        _reply_sent      = 0;
        _reply_rcvd      = 0;
        _reply_discarded = 0;
        _reply_timeout   = 0;
        _sendQueueSize   = 0;
        
        _msgSendTimes     = new RmiTimingBlock(RECORD_PERIOD, RECORD_SLOT_WIDTH);
        _rpcSendTimes     = new RmiTimingBlock(RECORD_PERIOD, RECORD_SLOT_WIDTH);
        _rpcSatisfyTimes  = new RmiTimingBlock(RECORD_PERIOD, RECORD_SLOT_WIDTH);
        _replySendTimes   = new RmiTimingBlock(RECORD_PERIOD, RECORD_SLOT_WIDTH);
    }

    /**
     * Creates and returns a snapshot of the current state of the message driver's
     * statistics as represented by this structure.
     */
    public RmiDriverStatistics
        createSnapshot()
    {
        RmiDriverStatistics retval = new RmiDriverStatistics(_remoteServerURL);

        retval._statisticsType   = SNAPSHOT_STATISTICS;
        retval._msg_sent        = _msg_sent;
        retval._msg_rcvd        = _msg_rcvd;
        retval._rpc_sent        = _rpc_sent;
        retval._rpc_rcvd        = _rpc_rcvd;
        retval._reply_sent      = _reply_sent;
        retval._reply_rcvd      = _reply_rcvd;
        retval._reply_discarded = _reply_discarded;
        retval._reply_timeout   = _reply_timeout;
        retval._sendQueueSize   = _sendQueueSize;

        retval._msgSendTimes     = _msgSendTimes.createSnapshot();
        retval._rpcSendTimes     = _rpcSendTimes.createSnapshot();
        retval._rpcSatisfyTimes  = _rpcSatisfyTimes.createSnapshot();
        retval._replySendTimes   = _replySendTimes.createSnapshot();

        return retval;
    }

    /**
     * Calculates the difference between this statistics object and another.
     * This is to say that if two snapshots have been created, the second
     * minus the first is the difference and so on.
     *
     * @param previous The "previous" snapshot for which
     *                                the difference is calculated.
     *
     * @return A brand new statistics object representing a different record.
     */
    public RmiDriverStatistics
        calculateDifference(RmiDriverStatistics previous)
            throws IllegalArgumentException
    {
        if (previous == null)
        {
            throw new IllegalArgumentException("RmiDriverStatistics argument cannot be null");
        }

        RmiDriverStatistics retval = new RmiDriverStatistics(_remoteServerURL);

        retval._statisticsType   = DIFFERENCE_STATISTICS;
        retval._msg_sent        = _msg_sent - previous._msg_sent;
        retval._msg_rcvd        = _msg_rcvd - previous._msg_rcvd;
        retval._rpc_sent        = _rpc_sent - previous._rpc_sent;
        retval._rpc_rcvd        = _rpc_rcvd - previous._rpc_rcvd;
        retval._reply_sent      = _reply_sent - previous._reply_sent;
        retval._reply_rcvd      = _reply_rcvd - previous._reply_rcvd;
        retval._reply_discarded = _reply_discarded - previous._reply_discarded;
        retval._reply_timeout   = _reply_timeout - previous._reply_timeout;
        retval._sendQueueSize   = _sendQueueSize - previous._sendQueueSize;

        retval._msgSendTimes     = _msgSendTimes.calculateDifference(previous._msgSendTimes);
        retval._rpcSendTimes     = _rpcSendTimes.calculateDifference(previous._rpcSendTimes);
        retval._rpcSatisfyTimes  = _rpcSatisfyTimes.calculateDifference(previous._rpcSatisfyTimes);
        retval._replySendTimes   = _replySendTimes.calculateDifference(previous._replySendTimes);

        return retval;
    }

    public String
        toString()
    {
        StringBuffer retval = new StringBuffer();

        retval.append("RmiStatistics - ");
        retval.append(getRemoteServerURL());
        retval.append("\n");

        retval.append("  -- Stats type: ");
        switch(getStatisticsType())
        {
            case ACTIVE_STATISTICS:
            {
                retval.append("ACTIVE");
                break;
            }
            case SNAPSHOT_STATISTICS:
            {
                retval.append("SNAPSHOT");
                break;
            }
            case DIFFERENCE_STATISTICS:
            {
                retval.append("DIFFERENCE");
                break;
            }
            default:
            {
                retval.append("** UNKNOWN **");
                break;
            }
        }
        retval.append("\n\n");

        retval.append("  msgSent=");
        retval.append(pad(getMsgSent(), 10));
        retval.append("msgRcvd=");
        retval.append(getMsgRcvd());
        retval.append("\n");

        retval.append("  RpcSent=");
        retval.append(pad(getRpcSent(), 10));
        retval.append("ReplyRcvd=");
        retval.append(pad(getReplyRcvd(),  10));
        retval.append("ReplyDiscarded=");
        retval.append(pad(getReplyDiscarded(), 6));
        retval.append("ReplyTimeout=");
        retval.append(getReplyTimeout());
        retval.append("\n");

        retval.append("  RpcRcvd=");
        retval.append(pad(getRpcRcvd(), 10));
        retval.append("ReplySent=");
        retval.append(getReplySent());
        retval.append("\n");

        retval.append("\n");

        RmiTimingBlock tb;

        tb = getMsgSendTimes();
        retval.append("  Msg Send (ms)   : Min=");
        retval.append(pad(tb.getMin(), 6));
        retval.append("Max=");
        retval.append(pad(tb.getMax(), 6));
        retval.append("Peak=");
        retval.append(pad(tb.getPeak(), 6));
        retval.append("Overage=");
        retval.append(pad(tb.getOverage(), 6));
        retval.append("\n");

        tb = getRpcSendTimes();
        retval.append("  RPC Send (ms)   : Min=");
        retval.append(pad(tb.getMin(), 6));
        retval.append("Max=");
        retval.append(pad(tb.getMax(), 6));
        retval.append("Peak=");
        retval.append(pad(tb.getPeak(), 6));
        retval.append("Overage=");
        retval.append(pad(tb.getOverage(), 6));
        retval.append("\n");

        tb = getRpcSatisfyTimes();
        retval.append("  RPC Satisfy (ms): Min=");
        retval.append(pad(tb.getMin(), 6));
        retval.append("Max=");
        retval.append(pad(tb.getMax(), 6));
        retval.append("Peak=");
        retval.append(pad(tb.getPeak(), 6));
        retval.append("Overage=");
        retval.append(pad(tb.getOverage(), 6));
        retval.append("\n");

        tb = getReplySendTimes();
        retval.append("  Reply Send (ms) : Min=");
        retval.append(pad(tb.getMin(), 6));
        retval.append("Max=");
        retval.append(pad(tb.getMax(), 6));
        retval.append("Peak=");
        retval.append(pad(tb.getPeak(), 6));
        retval.append("Overage=");
        retval.append(pad(tb.getOverage(), 6));
        retval.append("\n");

        return retval.toString();
    }

    /**
     * Creates an active statistics object for the given remote server URL.
     */
    public
        RmiDriverStatistics(String remoteServerURL)
    {
        _remoteServerURL = remoteServerURL;
    }

    /**
     * All of the "increment" methods are used by the driver to bump a particular
     * counter.
     */
    void
        incrMsgSent()
    {
        _msg_sent++;
    }

    /**
     * All of the "increment" methods are used by the driver to bump a particular
     * counter.
     */
    void
        incrMsgRcvd()
    {
        _msg_rcvd++;
    }

    /**
     * All of the "increment" methods are used by the driver to bump a particular
     * counter.
     */
    void
        incrRpcSent()
    {
        _rpc_sent++;
    }

    /**
     * All of the "increment" methods are used by the driver to bump a particular
     * counter.
     */
    void
        incrRpcRcvd()
    {
        _rpc_rcvd++;
    }

    /**
     * All of the "increment" methods are used by the driver to bump a particular
     * counter.
     */
    void
        incrReplySent()
    {
        _reply_sent++;
    }

    /**
     * All of the "increment" methods are used by the driver to bump a particular
     * counter.
     */
    void
        incrReplyRcvd()
    {
        _reply_rcvd++;
    }

    /**
     * All of the "increment" methods are used by the driver to bump a particular
     * counter.
     */
    void
        incrReplyDiscarded()
    {
        _reply_discarded++;
    }

    /**
     * All of the "increment" methods are used by the driver to bump a particular
     * counter.
     */
    void
        incrReplyTimeout()
    {
        _reply_timeout++;
    }

    /**
     * All of the "increment" methods are used by the driver to bump a particular
     * counter.
     */
    void incrSendQueueSize()
    {
        _sendQueueSize++;
    }

    /**
     * All of the "decrement" methods are used by the driver to lower a particular
     * counter.
     */
    void decrSendQueueSize()
    {
        _sendQueueSize--;
    }

    /**
     * All of the "record" methods are used by the driver to record timing information.
     */
    void
        recordMsgSent(long durationMS)
    {
        _msgSendTimes.recordDuration(durationMS);
    }

    /**
     * All of the "record" methods are used by the driver to record timing information.
     */
    void
        recordRpcSent(long durationMS)
    {
        _rpcSendTimes.recordDuration(durationMS);
    }

    /**
     * All of the "record" methods are used by the driver to record timing information.
     */
    void
        recordRpcSatisfy(long durationMS)
    {
        _rpcSatisfyTimes.recordDuration(durationMS);
    }

    /**
     * All of the "record" methods are used by the driver to record timing information.
     */
    void
        recordReplySent(long durationMS)
    {
        _replySendTimes.recordDuration(durationMS);
    }

    //
    // Private methods
    //

    private String
        pad(int n,
            int align)
    {
        String retval = Integer.toString(n);

        if (retval.length() < align)
        {
            StringBuffer newret = new StringBuffer();

            newret.append(retval);
            for (int i = 0; i < align - retval.length(); i++)
            {
                newret.append(" ");
            }

            retval = newret.toString();
        }

        return retval;
    }

    /**
     * Instance variables
     */
    private String _remoteServerURL = null;
    private int    _statisticsType  = ACTIVE_STATISTICS;

    private int    _msg_sent        = 0;
    private int    _msg_rcvd        = 0;
    private int    _rpc_sent        = 0;
    private int    _rpc_rcvd        = 0;
    private int    _reply_sent      = 0;
    private int    _reply_rcvd      = 0;
    private int    _reply_discarded = 0;
    private int    _reply_timeout   = 0;
    private int    _sendQueueSize   = 0;

    private RmiTimingBlock _msgSendTimes     = new RmiTimingBlock(RECORD_PERIOD, RECORD_SLOT_WIDTH);
    private RmiTimingBlock _rpcSendTimes     = new RmiTimingBlock(RECORD_PERIOD, RECORD_SLOT_WIDTH);
    private RmiTimingBlock _rpcSatisfyTimes  = new RmiTimingBlock(RECORD_PERIOD, RECORD_SLOT_WIDTH);
    private RmiTimingBlock _replySendTimes   = new RmiTimingBlock(RECORD_PERIOD, RECORD_SLOT_WIDTH);

}
