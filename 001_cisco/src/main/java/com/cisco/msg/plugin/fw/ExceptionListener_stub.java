package com.cisco.msg.plugin.fw;

import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.io.net.MessageSendFailedException;
import com.cisco.io.net.ReplyTimeoutException;
import com.cisco.msg.AdapterPlugin;
import com.cisco.msg.ExceptionListener;
import com.cisco.msg.TabularMessage;
import com.cisco.msg.plugin.fw.cm.PluginDownAdvCM;
import com.cisco.msg.util.Trace;
import com.cisco.resource.messaging.MessagingErrorManager;

import java.util.Properties;

/**
 * ExceptionListener implementation that forwards plugin up/down notifications
 * to the owning Gateway_stub.
 */
public final class ExceptionListener_stub implements ExceptionListener
{


    /**
     * Not implemented; reports an internal error.
     * <p>
     * @param plugin Plugin which failed somehow 
     * @param reason Type of reason 
     * @param nestedReason The second reason for the calling
     * @param msg The messages that could not be delivered
     */
    public void undeliverable(AdapterPlugin plugin, int reason, String nestedReason, TabularMessage msg)
    {
        // plugin must be non-null, because its name is read for the error report.
        MessagingErrorManager.Get().GatewayPluginInternalError(this,"undeliverable",null,plugin.getPluginName(),"This method is not implemented");
    }

    /**
     * Called when an adapter plugin goes down.
     * Sends a PluginDownAdvCM through the ack dispatcher and marks the gateway stub as
     * having received pluginDown. Send failures are only traced.
     * <p>
     * @param plugin the plugin the call was made from
     * @param reason reason type passed in.
     * @param nestedReason the nested reason
     * @param recvdParams the params from the original call
     */
    public void pluginDown(AdapterPlugin plugin, int reason, String nestedReason, Properties recvdParams)
    {
        if (Trace.willTrace( this, WLTraceManager.INTERNAL_STATE))
        {
            Trace.Trace(this,"pluginDown",WLTraceManager.INTERNAL_STATE,"pluginDown method called by AdapterPlugin");
        }

        PluginDownAdvCM advck = new PluginDownAdvCM();
        advck.setReason(reason);
        advck.setNestedReason(nestedReason);
        advck.setParams(recvdParams);

        try
        {
            // sendRPC can also end in a reply timeout. Both failures are only traced, and the
            // method carries on as if the advisory had gone out.
            _gwStub.getAckDispatcher().sendRPC(advck);
        } catch(MessageSendFailedException e){
             if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) {
                 Trace.Trace(this,"pluginDown",WLTraceManager.INTERNAL_STATE,"MessageSendFailedException caught - Failed sending PluginDownAdvCM");
             }
        } catch (ReplyTimeoutException e){
           if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) {
               Trace.Trace(this,"pluginDown",WLTraceManager.INTERNAL_STATE,"ReplyTimeoutException caught - Failed sending PluginDownAdvCM");
           }
       }

        
        // The flags are updated whatever happened to the advisory. Down is set before up is
        // cleared, and the pair always ends up opposite.
        _gwStub.setReceivedPluginDown(true);
        _gwStub.setReceivedPluginUp(false);
    }

    /**
     * Marks the gateway stub as having received pluginUp.
     * 
     * @param plugin the plugin the call was made from
     * @param reason the reason as passed in
     */
    public void pluginUp(AdapterPlugin plugin, int reason)
    {
            // Unlike pluginDown, no advisory is sent here. Only the stub's flags change.
            _gwStub.setReceivedPluginUp(true);
            _gwStub.setReceivedPluginDown(false);
    }

    /**
     * Creates a new stub.
     * 
     * @param list the gateway stub to be notified.
     */
    ExceptionListener_stub(Gateway_stub list)
    {
        if (list==null)
        {
            Trace.assert_(this,"<init>","Gateway_stub reference is null");
        }
        _gwStub = list;
    }

    
    /**
     * Holds the gateway stub that we call back on.
     */
    private Gateway_stub _gwStub = null; 
}
