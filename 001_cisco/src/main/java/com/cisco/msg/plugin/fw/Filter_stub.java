/*
 * Acts as a local Filter proxy for one gateway connection. Add and remove calls update a local
 * topic table, and the gateway state read from the parent Gateway_stub decides what else happens:
 * the change is sent at once as a control-message RPC through its AckDispatcher, kept only in the
 * table, or queued. During synchronization, syncFilterToMessage packs the table into a
 * SyncFilterCM and records a snapshot of the topics it sent. Add and remove then consult that
 * snapshot plus the queue, and emptyFilterModificationQueue later applies and sends the queued
 * commands in order. The query methods always go over RPC and return null when the reply fails,
 * times out, cannot be sent or has the wrong type.
 */
package com.cisco.msg.plugin.fw;

import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.ics.util.log.trace.WLTraceMessage;
import com.cisco.io.net.MessageSendFailedException;
import com.cisco.io.net.ReplyTimeoutException;
import com.cisco.msg.plugin.fw.cm.AddFilterCM;
import com.cisco.msg.plugin.fw.cm.ControlMessage;
import com.cisco.msg.plugin.fw.cm.GetDescFilterCM;
import com.cisco.msg.plugin.fw.cm.MatchFilterCM;
import com.cisco.msg.plugin.fw.cm.RemoveFilterCM;
import com.cisco.msg.plugin.fw.cm.RpcReplyCM;
import com.cisco.msg.plugin.fw.cm.SelectMatchFilterCM;
import com.cisco.msg.plugin.fw.cm.SyncFilterCM;
import com.cisco.msg.util.Filter;
import com.cisco.msg.util.FilterNode;
import com.cisco.msg.util.Trace;
import com.cisco.resource.messaging.MessagingErrorManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;

import javax.jms.Destination;
import javax.jms.Topic;

final public class Filter_stub implements Filter 
{

    /**
     * Adds a filter with no argument object by delegating to the three-argument form.
     */
    public boolean addTopic(Topic topic, boolean bool) 
    {
        return addTopic(topic, bool, null);
    }

    /**
     * Returns true when the add is accepted. In DOWN or RUN that needs the topic to be new to the
     * table; the RPC is then sent, and its outcome never changes the result. In LINK_DOWN,
     * STOP_PLUGIN or STOPPED it also needs a new topic. In SYNC it is always true, and in any
     * other state it is false.
     */
    public boolean addTopic(Topic topic, boolean bool, Object result)
    {
        if (Trace.willTrace(this, WLTraceMessage.METHOD_CALL) == true)
            Trace.Trace(this,
                        "addTopic", 
                        WLTraceMessage.METHOD_CALL,
                        null, 
                        "Adding a Filter Topic:, Topic=" + topic + ", result=" + bool);
        // determine if the filter should be added to the list
        boolean added = true;
        // The same message object is stored in the table, queued or sent, so its topic, match
        // result and argument stay together and syncFilterToMessage can later resend it as part of
        // a SyncFilterCM.
        AddFilterCM cm = new AddFilterCM();
        cm.setTopic(topic);
        cm.setMatchResult(bool);
        cm.setArgument(result);


        // In DOWN and RUN the change goes to the table and straight to the remote side; a
        // duplicate topic is not added, so nothing is sent for it.
        if ((_gwStub.getState() == Gateway_stub.STATE_DOWN) ||
            (_gwStub.getState() == Gateway_stub.STATE_RUN))
        {
            added = addToCurrentFilters(topic, cm);
            if (added)
            {
                sendRPC(topic, cm);
            }
        }
        else
        {
            // In these states only the table changes and nothing is sent; the entry can reach the
            // remote side later, when syncFilterToMessage copies the table into a SyncFilterCM.
            if ((_gwStub.getState() == Gateway_stub.STATE_LINK_DOWN) ||
                (_gwStub.getState() == Gateway_stub.STATE_STOP_PLUGIN) ||
                (_gwStub.getState() == Gateway_stub.STATE_STOPPED))
            {
                added = addToCurrentFilters(topic, cm);
            }
            else if (_gwStub.getState() == Gateway_stub.STATE_SYNC)
            {
                // A topic that is present once the last SyncFilterCM and the queued commands are
                // applied needs nothing queued. Otherwise the table update and the RPC both wait
                // for emptyFilterModificationQueue.
                if (filterPresentAfterQueue(topic) == false)
                {
                    queueFilterModificationMessage(cm);
                }
                // True even when nothing was queued, so a duplicate add during synchronization is
                // reported as accepted.
                added = true;
            }
            else
            {
                added = false;
                reportUnexpectedCommand("addTopic");
            }
        }

        return added;
    }


	/**
	 * Asks the remote side for the single FilterNode matching the topic and blocks on the
	 * AckDispatcher RPC for the reply. Returns null on a failure status, a null reply, a reply of
	 * another type, a send failure or a timeout.
	 */
	public FilterNode selectMatch(Topic topic) 
	{
        FilterNode fNode = null;
        SelectMatchFilterCM cm = new SelectMatchFilterCM();
        cm.setTopic(topic);
        
        try
        {
            // A reply that is not an RpcReplyCM throws ClassCastException here, which the last
            // catch handles, leaving fNode null.
            RpcReplyCM reply = (RpcReplyCM)getAckDispatcher().sendRPC(cm);
            if (reply.getReplyStatus() == RpcReplyCM.REPLY_SUCCESS)
            {
                Object obj = reply.getReply();
                if (obj == null)
                {
                    if (Trace.willTrace(this, WLTraceMessage.METHOD_CALL) == true)
                    {
                        Trace.Trace(this,
                                    "selectMatch", 
                                    WLTraceMessage.METHOD_CALL,
                                    null,
                                    "reply to SelectMatchFilterCM was null, Topic=" + topic);
                    }
                }
                else
                {
                    // A reply object that is not a FilterNode also ends in the ClassCastException
                    // handler.
                    fNode = (FilterNode)obj;
                }
            }
            else
            {
                if (Trace.willTrace(this, WLTraceMessage.METHOD_CALL) == true)
                {
                    Trace.Trace(this,
                                "selectMatch", 
                                WLTraceMessage.METHOD_CALL,
                                null,
                                "Received a reply of REPLY_FAILURE, Topic=" + topic);
                }
            }
        }
        catch (MessageSendFailedException msfe)
        {
            if (Trace.willTrace(this, WLTraceMessage.METHOD_CALL) == true)
            {
                Trace.Trace(this,
                            "selectMatch", 
                            WLTraceMessage.METHOD_CALL,
                            null,
                            "Transport failed to send message, Topic=" + topic);
            }
        }
        catch (ReplyTimeoutException rte)
        {
            if (Trace.willTrace(this, WLTraceMessage.METHOD_CALL) == true)
            {
                Trace.Trace(this,
                            "selectMatch", 
                            WLTraceMessage.METHOD_CALL,
                            null,
                            "Timed out while waiting for reply, Topic=" + topic);
            }
        }
        catch (ClassCastException cce)
        {
            if (Trace.willTrace(this, WLTraceMessage.METHOD_CALL) == true)
            {
                Trace.Trace(this,
                            "selectMatch", 
                            WLTraceMessage.METHOD_CALL,
                            null,
                            "Caught a ClassCastException, Topic=" + topic);
            }
        }
        return fNode;
	}

	/**
	 * Mirrors addTopic. Returns true when the topic was in the table (DOWN, RUN, LINK_DOWN,
	 * STOP_PLUGIN, STOPPED) and always in SYNC; any other state gives false. A missing topic is
	 * also reported as an internal error by removeFromCurrentFilters.
	 */
	public boolean removeTopic(Topic topic) 
	{
        if (Trace.willTrace(this, WLTraceMessage.METHOD_CALL) == true)
            Trace.Trace(this,
                        "removeTopic", 
                        WLTraceMessage.METHOD_CALL,
                        null, 
                        " Topic=" + topic);
        // determine if the filter should be removed from the list
        boolean removed = false;
        RemoveFilterCM cm = new RemoveFilterCM();
        cm.setTopic(topic);

        if ((_gwStub.getState() == Gateway_stub.STATE_DOWN) ||
            (_gwStub.getState() == Gateway_stub.STATE_RUN))
        {
            // Removes locally first; the RemoveFilterCM is sent only if the topic was present, so
            // an unknown topic never produces an RPC.
            removed = removeFromCurrentFilters(topic);            
            if (removed)
            {
                sendRPC(topic, cm);
            }
        }
        else
        {    
            if ((_gwStub.getState() == Gateway_stub.STATE_LINK_DOWN)    ||
                (_gwStub.getState() == Gateway_stub.STATE_STOP_PLUGIN)    ||
                (_gwStub.getState() == Gateway_stub.STATE_STOPPED))
            {
                removed = removeFromCurrentFilters(topic);
            }
            else if (_gwStub.getState() == Gateway_stub.STATE_SYNC)
            {
                // A remove is queued only for a topic that is present once the last SyncFilterCM
                // and the queued commands are applied. Either way state 2 returns true.
                if (filterPresentAfterQueue(topic))
                {
                    queueFilterModificationMessage(cm);
                }
                removed = true;
            }
            else
            {
                reportUnexpectedCommand("removeTopic");
                removed = false;
            }
        }

        return removed;
    }


	/**
	 * Empties the table, the snapshot and the pending queue without sending anything to the remote
	 * side, so queued commands are dropped.
	 */
	public void clear() 
	{
        _currentFilters.clear();
        _filtersSnapshot.clear();
        // The queue is cleared under its own lock, the same lock emptyFilterModificationQueue
        // holds while draining, so the two cannot interleave.
        synchronized (_filterModMsgQueue)
        {
            _filterModMsgQueue.clear();
        }
	}

	/**
	 * Same RPC pattern as selectMatch; returns the remote side's description String, or null in
	 * the same failure cases.
	 */
	public String getDescription() 
	{
        String description = null;
        GetDescFilterCM cm = new GetDescFilterCM();
        try
        {
            RpcReplyCM reply = (RpcReplyCM)getAckDispatcher().sendRPC(cm);
            if (reply.getReplyStatus() == RpcReplyCM.REPLY_SUCCESS)
            {
                Object obj = reply.getReply();
                if (obj == null)
                {
                    if (Trace.willTrace(this, WLTraceMessage.METHOD_CALL) == true)
                    {
                        Trace.Trace(this,
                                    "getDescription - reply to GetDescilterCM was null", 
                                    WLTraceMessage.METHOD_CALL,
                                    null,
                                    "Filter=" + getConnectionName());
                    }
                }
                else
                {
                    // A non-String reply throws ClassCastException and leaves description null.
                    description = (String)obj;
                }
            }
            else
            {
                if (Trace.willTrace(this, WLTraceMessage.METHOD_CALL) == true)
                {
                    Trace.Trace(this,
                                "getDescription - Received a reply of REPLY_FAILURE", 
                                WLTraceMessage.METHOD_CALL,
                                null,
                                "Filter=" + getConnectionName());
                }
            }
        }
        catch (MessageSendFailedException msfe)
        {
            if (Trace.willTrace(this, WLTraceMessage.METHOD_CALL) == true)
            {
                Trace.Trace(this,
                            "getDescrpition - Transport failed to send message", 
                            WLTraceMessage.METHOD_CALL,
                            null,
                            "Filter=" + getConnectionName());
            }
        }
        catch (ReplyTimeoutException rte)
        {
            if (Trace.willTrace(this, WLTraceMessage.METHOD_CALL) == true)
            {
                Trace.Trace(this,
                            "getDescription - Timed out while waiting for reply", 
                            WLTraceMessage.METHOD_CALL,
                            null,
                            "Filter=" + getConnectionName());
            }
        }
        catch (ClassCastException cce)
        {
            if (Trace.willTrace(this, WLTraceMessage.METHOD_CALL) == true)
            {
                Trace.Trace(this,
                            "getDescription - Caught a ClassCastException", 
                            WLTraceMessage.METHOD_CALL,
                            null,
                            "Filter=" + getConnectionName());
            }
        }
        return description;
	}

	/**
	 * Returns the Vector the remote side replies with for the topic, or null in the same failure
	 * cases as selectMatch; a non-Vector reply lands in the ClassCastException handler.
	 */
	public Vector match(Topic topic) 
	{
        Vector fNodes = null;
        MatchFilterCM cm = new MatchFilterCM();
        cm.setTopic(topic);
        
        try
        {
            RpcReplyCM reply = (RpcReplyCM)getAckDispatcher().sendRPC(cm);
            if (reply.getReplyStatus() == RpcReplyCM.REPLY_SUCCESS)
            {
                Object obj = reply.getReply();
                if (obj == null)
                {
                    if (Trace.willTrace(this, WLTraceMessage.METHOD_CALL) == true)
                    {
                        Trace.Trace(this,
                                    "match", 
                                    WLTraceMessage.METHOD_CALL,
                                    null,
                                    "Reply to MatchFilterCM was null");
                    }
                }
                else
                {
                    fNodes = (Vector)obj;
                }
            }
            else
            {
                if (Trace.willTrace(this, WLTraceMessage.METHOD_CALL) == true)
                {
                    Trace.Trace(this,
                                "match", 
                                WLTraceMessage.METHOD_CALL,
                                null,
                                "Received a reply of REPLY_FAILURE");
                }
            }
        }
        catch (MessageSendFailedException msfe)
        {
            if (Trace.willTrace(this, WLTraceMessage.METHOD_CALL) == true)
            {
                Trace.Trace(this,
                            "match", 
                            WLTraceMessage.METHOD_CALL,
                            null,
                            "Transport failed to send message");
            }
        }
        catch (ReplyTimeoutException rte)
        {
            if (Trace.willTrace(this, WLTraceMessage.METHOD_CALL) == true)
            {
                Trace.Trace(this,
                            "match", 
                            WLTraceMessage.METHOD_CALL,
                            null,
                            "Timed out while waiting for reply");
            }
        }
        catch (ClassCastException cce)
        {
            if (Trace.willTrace(this, WLTraceMessage.METHOD_CALL) == true)
            {
                Trace.Trace(this,
                            "match", 
                            WLTraceMessage.METHOD_CALL,
                            null,
                            "Caught a ClassCastException");
            }
        }
        return fNodes;        
	}


    /**
     * The connection name is copied once here, so toString and every trace keep the name the
     * gateway had at construction.
     */
    public Filter_stub(Gateway_stub gwStub)
    {
        Trace.assertTrue(gwStub != null, "Gateway_stub is null");
        _gwStub = gwStub;
        _connectionName = gwStub.getConnectionName();
    }

	public String toString()
	{
		return "Filter_stub(" + getConnectionName() + ")";
	}

    /**
     * Applies and sends the filter add/remove commands queued while the remote sides synchronized.
     */
    void emptyFilterModificationQueue()
    {
        if (Trace.willTrace(this, WLTraceManager.METHOD_CALL) == true)
            Trace.Trace(this,
                        "emptyFilterModificationQueue",
                        WLTraceManager.METHOD_CALL,
                        "Emptying queue of filter add/remove " +
                        "commands made by the AdapterPlugin " +
                        "while the remote sides synchronized");

        // Checked before locking so an empty queue skips the lock; the loop checks again while
        // holding it.
        if (_filterModMsgQueue.isEmpty() == false)
        {
            synchronized (_filterModMsgQueue)
            {
                ControlMessage cm = null;
                while (_filterModMsgQueue.isEmpty() == false)
                {
                    try
                    {
                        // Each message is taken from the head before it is applied or sent, so
                        // commands leave in the order they were issued, and one whose send fails
                        // is dropped rather than retried.
                        cm = (ControlMessage)_filterModMsgQueue.remove(0);
                        if (cm instanceof AddFilterCM)
                        {
                            // The table result is ignored: a queued add for a topic already in the
                            // table, or a remove for one that is absent, is still sent below.
                            addToCurrentFilters(((AddFilterCM)cm).getTopic(), cm);
                        }
                        else if (cm instanceof RemoveFilterCM)
                        {
                            removeFromCurrentFilters(((RemoveFilterCM)cm).getTopic());
                        }
                        else
                        {
                            // A message of any other type is only reported; it is still sent
                            // below.
                            MessagingErrorManager.Get().
                                GatewayUnexpectedMessage(this,
                                                         "emptyFilterModificationQueue",
                                                         getConnectionName(),
                                                         cm.toString(),
                                                         _gwStub.getStateAsString(),
                                                         Gateway_connect.CONNECT_TYPE[1]);
                        }
                        // now send the add/remove filter command
                        RpcReplyCM replyCM = (RpcReplyCM)getAckDispatcher().sendRPC(cm);
                        if (replyCM.getReplyStatus() == RpcReplyCM.REPLY_SUCCESS)
                        {
                            if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE) == true)
                                Trace.Trace(this,
                                            "emptySubModificationQueue",
                                            WLTraceManager.INTERNAL_STATE,
                                            "Successfully sent " + cm);
                        }        
                        else
                        {
                            if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE) == true)
                                Trace.Trace(this,
                                            "emptySubModificationQueue",
                                            WLTraceManager.INTERNAL_STATE,
                                            "Error processing " + cm + 
                                            ". REPLY_FAILURE. " + 
                                            "Attempting to send remainder of the queue.");
                        }
                    }
                    catch (IndexOutOfBoundsException ioobe)
                    {
                        Trace.assert_(this, "emptySubModificationQueue", "Message queue index out of bounds");
                    }
                    catch (MessageSendFailedException msfe)
                    {
                        // Send failures and timeouts are traced, and the loop goes on with the
                        // next queued command.
                        if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE) == true)
                            Trace.Trace(this,
                                        "emptySubModificationQueue",
                                        WLTraceManager.INTERNAL_STATE,
                                        "Failed sending " + cm + 
                                        ". Attempting to send remainder of the queue.");
                    }
                    catch (ReplyTimeoutException rte)
                    {
                        if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE) == true)
                            Trace.Trace(this,
                                        "emptySubModificationQueue",
                                        WLTraceManager.INTERNAL_STATE,
                                        "Error processing " + cm + 
                                        ". Timed out before received reply." +
                                        "Attempting to send remainder of the queue.");
                    }
                }
            }
        }
    }
        



    /**
     * Creates a SyncFilterCM object filled with the current set of filters
     */
    SyncFilterCM syncFilterToMessage()
    {
        // Holding the table lock fixes its size while the array is sized and filled, and keeps add
        // and remove from changing entries between the copy and the snapshot. Example: a table
        // with topics A and B gives a two-element filters array and a snapshot keyed by A and B;
        // topics from any earlier snapshot are dropped by clearSnapshot first.
        SyncFilterCM cm = new SyncFilterCM();
        Topic topic = null;
        AddFilterCM nextFilter = null;
        synchronized (_currentFilters)
        {
            clearSnapshot();
            AddFilterCM filters[] = new AddFilterCM[_currentFilters.size()];
            int idx = 0;
            Enumeration filterEnum = _currentFilters.keys();
            while (filterEnum.hasMoreElements())
            {
                topic = (Topic)filterEnum.nextElement();
                // Values are cast to AddFilterCM; addTopic and emptyFilterModificationQueue store
                // only AddFilterCM messages in the table.
                nextFilter = (AddFilterCM)_currentFilters.get(topic);
                filters[idx++] = nextFilter;
                // keep the snapshot in step with the filters sent, it is checked by add/remove while synchronizing
                updateSnapshot(topic);
                if (Trace.willTrace(this, WLTraceManager.CODE_MARKER) == true)   
                Trace.Trace(this,
                            "syncFilterToMessage",
                            WLTraceManager.CODE_MARKER,
                            "Created AddFilterCM for Topic (" + topic + ")");
            }
            cm.setFilters(filters);
        }
            
        return cm;        
    }



    /**
     * Returns true only if an entry was removed; a missing topic is reported after the lock is
     * released.
     */
    private boolean removeFromCurrentFilters(Topic topic)
    {
        boolean success = false;
        synchronized (_currentFilters)
        {  
           // remove the topic if it exists
            success = _currentFilters.remove(topic) != null;
        }
        if (success == false)
        {
            MessagingErrorManager.Get().
                GatewayPluginInternalError(this,
                                           "removeFromCurrentFilters",
                                           null,
                                           getConnectionName(),
                                           "Attempted to remove a topic that missing from filter table");
        }
        return success;
    }

    /**
     * Returns true only if the topic was absent and is now mapped to cm; a duplicate keeps the
     * first message and returns false. Hashtable rejects a null key or value with
     * NullPointerException, which is reported and gives false.
     */
    private boolean addToCurrentFilters(Topic topic, ControlMessage cm)
    {
        boolean success = false;
        try
        {
            synchronized (_currentFilters)
            {            
                if (_currentFilters.containsKey(topic) == false)
                {
                    _currentFilters.put(topic, cm);
                    success = true;
                }
            }
        }
        catch (NullPointerException npe)
        {
            success = false;
            MessagingErrorManager.Get().
                GatewayPluginInternalError(this,
                                           "addToCurrentFilters",
                                            npe,
                                            getConnectionName(),
                                           "topic in addTopic method was null");
        }
        return success;

    }

    /**
     * Sends cm and waits for the reply only to trace its outcome. Failure replies, send failures,
     * timeouts and bad reply types are all swallowed, so callers that already changed the table
     * get no sign of them.
     */
    private void sendRPC(Topic topic, ControlMessage cm)
    {
        String methodName = "sendRPC";
        try
        {
            RpcReplyCM reply = (RpcReplyCM)getAckDispatcher().sendRPC(cm);
            if (reply.getReplyStatus() == RpcReplyCM.REPLY_SUCCESS)
            {
                if (Trace.willTrace(this, WLTraceMessage.METHOD_CALL) == true)   
                    Trace.Trace(this,
                                methodName,
                                WLTraceMessage.METHOD_CALL,
                                null,
                                this.toString() + ", Topic=" + topic);
            }
            else
            {
                if (Trace.willTrace(this, WLTraceMessage.METHOD_CALL) == true)   
                    Trace.Trace(this,
                                methodName,
                                WLTraceMessage.METHOD_CALL,
                                null,
                                this.toString() + "REPLY_FAILURE " + 
                                "Topic=" + topic);
            }
        }
        catch (MessageSendFailedException msfe)
        {
            if (Trace.willTrace(this, WLTraceMessage.METHOD_CALL) == true)   
                Trace.Trace(this,
                            methodName,
                            WLTraceMessage.METHOD_CALL,
                            null,
                            this.toString() + "Transport unable to send message, Topic=" + topic);
        }
        catch (ReplyTimeoutException rte)
        {
            if (Trace.willTrace(this, WLTraceMessage.METHOD_CALL) == true)   
                Trace.Trace(this,
                            methodName,
                            WLTraceMessage.METHOD_CALL,
                            null,
                            this.toString() + "Timed out while waiting for reply, Topic=" + topic);
        }
        catch (ClassCastException cce)
        {
            if (Trace.willTrace(this, WLTraceMessage.METHOD_CALL) == true)   
                Trace.Trace(this,
                            methodName,
                            WLTraceMessage.METHOD_CALL,
                            null,
                            this.toString() + "Caught ClassCastException , Topic=" + topic);
        }
    }

    /**
     * Only traces the rejected command with the current state; the caller decides the return
     * value.
     */
    private void reportUnexpectedCommand(String methodName)
    {
        if (Trace.willTrace(this, WLTraceManager.EXTERNAL_EVENT) == true)
            Trace.Trace(this,
                        "reportUnexpectedCommand", 
                        WLTraceManager.EXTERNAL_EVENT,
                        getConnectionName() +  " received command " + methodName + 
                        " which cannot be processed in state " + 
                        _gwStub.getStateAsString());
    }

    /**
     * Appends at the tail under the queue lock, so the backward scan in filterPresentAfterQueue
     * meets the newest command for a topic first. The trace casts any non-AddFilterCM to
     * RemoveFilterCM; addTopic and removeTopic pass only those two types.
     */
    private void queueFilterModificationMessage(ControlMessage cm)
    {
        if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE) == true)    
        {
            Topic topic = (cm instanceof AddFilterCM) ? ((AddFilterCM)cm).getTopic()
                                                      : ((RemoveFilterCM)cm).getTopic();
            Trace.Trace(this, 
                        "queueFilterModificationQueue", 
                        WLTraceManager.INTERNAL_STATE, 
                        "Adding Filter " + topic + "to queue to be sent " +
                        "after synchronization is finished");
        }
        synchronized (_filterModMsgQueue)
        {
            _filterModMsgQueue.add(cm);
        }
    }


    /**
     * Only the keys are ever read; the topic is stored as its own value.
     */
    private void updateSnapshot(Topic topic)
    {
        _filtersSnapshot.put(topic, topic);
    }
    

    /**
     * Fetched from the parent on each call rather than cached.
     */
    private AckDispatcher getAckDispatcher() {return _gwStub.getAckDispatcher();}    


    private String getConnectionName() {return _connectionName;}
    


    private void clearSnapshot() {_filtersSnapshot.clear();}


    /**
     * Only called while the gateway is in the synchronize state.
     */
    private boolean snapshotContainsFilter(Destination dest)
    {
        // The Destination is cast to Topic both for the trace and for the lookup, so a non-Topic
        // destination throws ClassCastException.
        Trace.assertTrue(dest != null, "Destination cannot be null in the snapshot table");
        if (Trace.willTrace(this, WLTraceManager.METHOD_CALL) == true)
            Trace.Trace(this,
                        "snapshotContainsFilter", 
                        WLTraceManager.METHOD_CALL, 
                        "Searching for Destination " + dest + " cast as Topic " +
                        ((Topic)dest) + " in the table " + _filtersSnapshot);
        return _filtersSnapshot.containsKey((Topic)dest);
    }

    /**
     * The last queued add/remove for the topic decides; with none, the snapshot decides.
     */
    private boolean filterPresentAfterQueue(Topic topic)
    {
        // Example: with T in the snapshot and the queue [Remove T, Add T], the scan from the tail
        // meets Add T first and returns true. With [Add T, Remove T] it returns false, and with no
        // queued command for T the snapshot's answer is returned.
        boolean present = snapshotContainsFilter(topic);
        synchronized (_filterModMsgQueue)
        {
            for (int i = _filterModMsgQueue.size() - 1; i >= 0; i--)
            {
                Object queued = _filterModMsgQueue.get(i);
                if ((queued instanceof AddFilterCM) && topic.equals(((AddFilterCM)queued).getTopic()))
                    return true;
                if ((queued instanceof RemoveFilterCM) && topic.equals(((RemoveFilterCM)queued).getTopic()))
                    return false;
            }
        }
        return present;
    }



    /**
     * Supplies the gateway state, its state string and the AckDispatcher on each use.
     */
    private Gateway_stub _gwStub = null;  //parent local stub container
    /**
     * Set once by the constructor from the gateway.
     */
    private String _connectionName = null;

    /**
     * Maps each Topic to the ControlMessage that added it.
     */
    private Hashtable _currentFilters = new Hashtable();

    /**
     * The filter table snapshot, rebuilt each time the current filters are put into a SyncFilterCM.
     * The keys are a Topic
     */
    private Hashtable _filtersSnapshot = new Hashtable();

    /**
     * Filter add/remove commands issued while connection synchronization is in progress.
     * They are sent by emptyFilterModificationQueue.
     */
    private LinkedList _filterModMsgQueue = new LinkedList();

}
