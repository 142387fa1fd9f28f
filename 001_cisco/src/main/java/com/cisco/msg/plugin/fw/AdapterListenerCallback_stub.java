package com.cisco.msg.plugin.fw;

import com.cisco.ics.util.log.trace.WLTraceMessage;
import com.cisco.io.net.MessageSendFailedException;
import com.cisco.msg.AdapterListenerCallback;
import com.cisco.msg.TabularMessage;
import com.cisco.msg.plugin.fw.cm.ReceivedMsgCM;
import com.cisco.msg.util.Trace;

/**
 * This Gateway-specific callback class implements AdapterListenerCallback.
 * Namely, it is used by Gateway stubs to get a 'callback' from a Gateway plugin each
 * time the plugin wants to send a Tabular message.
 *
 * @see     AdapterListenerCallback
 */

public final class AdapterListenerCallback_stub implements AdapterListenerCallback {
  /**
   * Deliver a message from the Gateway's peripheral to this Gateway client.
   */
  public void onMsg (TabularMessage msg) {
    // The received count is taken on entry, before any send or queue decision.
    if (_gwStub != null)
      _gwStub.getStatistics().incrRecvdTabularMessagesFromPlugin();

    ReceivedMsgCM cm = new ReceivedMsgCM();

    cm.setTabularMessage(msg);
    cm.setCallbackId(_id);

    if (Trace.willTrace(this, WLTraceMessage.INTERNAL_STATE)) {
      Trace.Trace(this, "onMsg", WLTraceMessage.INTERNAL_STATE, null,
        (toString() + "Trying to send ControlMessage=" + cm));
    }

    try {
      boolean wasQueued = false;

      // When the stub asks for delay, the message may be held by the stub instead of sent. It is
      // sent directly only if it was not queued.
      if (_gwStub.delayMsgsFromPlugin()) {
        wasQueued = _gwStub.queueMsgFromPlugin(cm);
      }

      if (!wasQueued) {
        // _transport is the AckDispatcher, so any pending acks are piggybacked on this message.
        _transport.sendMessage (cm);

        // Only direct sends are counted, not messages the stub queued.
        if (_gwStub != null)
          _gwStub.getStatistics().incrSentTabularMessagesToSkel();
      }
    }catch (MessageSendFailedException e) {
      // A send failure is only traced. The message is dropped and nothing is reported back to the
      // plugin.
      if (Trace.willTrace(this, WLTraceMessage.INTERNAL_STATE)) {
        Trace.Trace(this, "onMsg", WLTraceMessage.INTERNAL_STATE, null,
          (toString() + "Transport unable to send ControlMessage=" + cm));
      }
    }
  }

  /**
   * Regular-use constructor.
   *
   * @param id   ID object to be returned over transport with all calls to onMsg().
   * @param gatewayStub  Gateway spawning this AdapterListenerCallback_stub implementation.
   */
  AdapterListenerCallback_stub (Integer id, Gateway_stub gatewayStub) {
    if (id == null) {
      Trace.assert_(this, "constructor", "AdapterListenerCallback id is null");
    }

    if (gatewayStub == null) {
      Trace.assert_(this, "constructor", "Gateway_stub is null");
    }

    _gwStub = gatewayStub;
    _id = id;
    _connectionName = gatewayStub.getConnectionName();
    _transport = gatewayStub.getAckDispatcher();

    if (_transport == null) {
      Trace.assert_(this, "constructor", "AckDispatcher reference is null");
    }
  }

  /**
   * Return the String that identifies this AdapterListenerCallback_stub.
   * @return A String that identifies this AdapterListenerCallback_stub.
   */
  public String toString () {
    return "AdapterListenerCallback_stub(" + _connectionName + ") Id(" + _id + ")";
  }

  // == member fields == //
  private Gateway_stub _gwStub = null;
  private Integer _id = null;
  private AckDispatcher _transport = null;
  private String _connectionName = null;
}
