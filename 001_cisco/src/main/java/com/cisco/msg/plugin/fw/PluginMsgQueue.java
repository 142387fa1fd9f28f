package com.cisco.msg.plugin.fw;

import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.io.net.MessageSendFailedException;
import com.cisco.msg.PluginException;
import com.cisco.msg.TabularMessage;
import com.cisco.msg.plugin.fw.cm.NackCM;
import com.cisco.msg.plugin.fw.cm.PublishMsgCM;
import com.cisco.msg.util.Trace;
import com.cisco.resource.messaging.MessagingErrorManager;

import java.util.LinkedList;
import java.util.NoSuchElementException;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;

/** Receives TabularMessages from the transport layer and publishes them to
    the plug-in.  TabularMessages are bound to the plug-in under a FIFO delivery semantics.<p>
 */
public class PluginMsgQueue
	extends Thread {
	/** Constructor
		@param gatewayStub Gateway_stub owner
		@param flushOnDisconnect if true then messages within the PublishMsgQueue are delivered
	    to the plug-in even after the plug-in Stub is shutdown.  Default is true.
	    @param connectionName the name of the connection name as known by message exchange and plug-in
	*/
	public PluginMsgQueue(Gateway_stub gatewayStub, boolean flushOnDisconnect, String connectionName) {
		// The stub is dereferenced on the next lines, so it must be non-null for construction to
		// succeed.
		if (gatewayStub == null) {
			Trace.assert_(this, "<constructor>", "null msgAdapter param");
		}
		_gwStub = gatewayStub;
		_ackDispatcher = gatewayStub.getAckDispatcher();
		_flushOnDisconnect = flushOnDisconnect;
		_connectionName = connectionName;
		// Daemon status means this thread does not keep the JVM alive if shutdown() is never
		// called.
		setDaemon(true);
		setPriority(Thread.NORM_PRIORITY);
		// toString() reads _connectionName, so the name must be assigned before this line to
		// appear in the thread name.
		setName(this.toString());
		// The thread starts inside the constructor, so every field run() reads must be assigned
		// above. _state is already RUNNING from its initializer, so the loop runs without a call
		// to startup().
		start();
	}
	/** Main loop: Dequeues Messages and delivers each one to the plugin.
		@pre publishQ must be non-null
	*/
	public void run() {
		if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) {
			Trace.Trace(
				this,
				"run",
				WLTraceManager.INTERNAL_STATE,
				"Starting PluginMsgQueue " + getConnectionName());
		}
		// The loop ends only after shutdown() sets STOPPED. The bounded wait means this is seen
		// within about one DEFAULT_WAIT (100 ms) even when no messages arrive.
		while (isRunning()) {
			// This returns on a push() notify or after 100 ms, whichever comes first. A notify
			// sent while this thread is busy publishing is not kept, so the timeout is what picks
			// up that message.
			waitForNewMessage();
			// Everything queued is drained before waiting again, so messages pushed during
			// publishing are delivered in the same pass, in FIFO order.
			while (!_publishQ.isEmpty()) {
				try {
					// Only this thread removes entries, so the list cannot shrink between the
					// isEmpty check and the pop. The catch keeps the loop alive regardless.
					publish(pop());
				} catch (NoSuchElementException noElementX) {
					MessagingErrorManager.Get().GatewayPluginInternalError( this,
						"run", noElementX, getConnectionName(), "pop threw a NoSuchElementException");
				}
			}
		}
		// The final flush or clear runs here on this thread after the loop exits, not inside
		// shutdown(). The stub's stopPlugin waits for this.
		doShutdown();
		_gwStub.notifyPluginQueueEmpty();
	}
	/** Adds a new PublishMsgCM to the queue
		@param cm control message containing a TabularMessage
	*/
	public void push(PublishMsgCM cm) throws IllegalStateException {
		// Once shutdown() has set STOPPED, pushes fail with IllegalStateException, and the
		// dispatcher reports the message as unexpected. The check and the add share the list
		// lock, so the final drain in doShutdown() sees every accepted message.
		synchronized (_publishQ) {
		if (getQueueState() == RUNNING) {
			// LinkedList is not thread-safe, so the add and pop() share this lock. The wait
			// monitor below is a separate object.
			synchronized (_publishQ) {
				_publishQ.add(cm);
			}
			synchronized (_publishQMonitor) {
				// The add above is complete before the notify, so the woken loop sees the new
				// entry.
				_publishQMonitor.notifyAll();
			}
		} else {
			throw new IllegalStateException(
				getClass()
					+ " not in RUNNING state, unable to accept ControlMessage for "
					+ "publication to AdapterPlugin");
		}
		}
	}
	/** Is this object running
		@return true if running false otherwise
	*/
	public boolean isRunning() {
		return getQueueState() == RUNNING;
	}
	/** Determines if this object is stopped
		@return true if stopped false otherwise
	*/
	 public boolean isStopped() {
		 return getQueueState() == STOPPED;
	 }
	 /** Determines if the LinkedList containing TabularMessages is empty
		 @return true if the linked list is empty
	 */
	public boolean isEmpty() {
		return _publishQ.isEmpty();
	}
	/** Returns the connection's name
	    @return string containing friendly name of connection
	*/
	public String getConnectionName() {
		return _connectionName;
	}
	/** Starts this object running
	*/
	public void startup() {
		// This only sets the flag. The thread is started by the constructor, and once run() has
		// exited after a shutdown, setting RUNNING again does not restart it.
		changeState(RUNNING);
	}
	/** Shutdown this object
	*/
	public void shutdown() {
		// This returns at once. The loop sees STOPPED only after it finishes its current drain.
		changeState(STOPPED);
		if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) {
			Trace.Trace(
				this,
				"shutdown",
				WLTraceManager.INTERNAL_STATE,
				"PluginMsgQueue " + getConnectionName() + "received shutdown command");
		}
	}
	/** Returns a String representation
		@return String object
	*/
	public String toString() {
		return "PluginMsgQueue(" + getConnectionName() + ")";
	}
	/** Returns the state of this obj expressed as a constant
		@return int
	*/
	int getQueueState() {
		return _state;
	}
	/** Publishes a message to the plug-in
		@param cm cm containing a PublishMessageCM
	*/
	private void publish(PublishMsgCM cm) {
		Destination dest = null;
		// Every message in the array is published to the destination taken from the first element.
		TabularMessage[] tabMsg = cm.getTabularMessage();
		try {
			// A null array or a null first element ends in the NullPointerException branch and is
			// nacked.
			dest = ((Message) tabMsg[0]).getJMSDestination();
		} catch (JMSException jmsX) {
			MessagingErrorManager.Get().GatewayPluginInternalError(this, "publish",
				jmsX, getConnectionName(), "TabularMessage Destination is invalid");
			// Each failure path nacks the message id so the sender learns it was not delivered. No
			// path retries.
			sendNack(cm.getId());
			return;
		} catch (NullPointerException npeX) {
			MessagingErrorManager.Get().GatewayPluginInternalError( this, "publish",
				npeX, getConnectionName(), "TabularMessage is null");
			sendNack(cm.getId());
			return;
		}
		try {
			// A null destination is sent to the same nack path as a null message, through the
			// catch below.
			if (dest == null) {
				throw new NullPointerException(Destination.class.getName());
			}
			if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) {
				StringBuffer buf = new StringBuffer();
				for (int i = 0; i < tabMsg.length; i++) {
					buf.append(tabMsg[i] + " ");
				}
				Trace.Trace(
					this,
					"publish",
					WLTraceManager.INTERNAL_STATE,
					"Publishing Array of TabularMessages of "
						+ "length "
						+ tabMsg.length
						+ " to Destination "
						+ dest
						 + "JMSTypes=" + buf);
			}
			// Statistics and the ack are recorded only if publish returns normally. A
			// PluginException skips both and sends a nack.
			_gwStub.getAdapterPlugin().publish(dest, tabMsg);
			_gwStub.getStatistics().incrSentTabularMessagesToPlugin();
			// When the dispatcher acks commands only, a successful publish is not acked per
			// message, but failures are still nacked.
			if (!getAckDispatcher().ackCommandOnly()) {
			    getAckDispatcher().recordAck(cm.getId());
            }
		} catch (NullPointerException npeX) {
				if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) {
					Trace.Trace(
						this,
						"publish",
						WLTraceManager.INTERNAL_STATE,
						npeX,
						"Unable to publish message "
							+ "to plug-in: "
						 + "Destination or TabularMessage were null "
						+ "dest="
						+ dest
						 + " tabMsg=" + tabMsg
						 + getConnectionName());
				}
				sendNack(cm.getId());
		   } catch (
			PluginException pluginX) {
			if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) {
				Trace.Trace(
					this,
					"publish",
					WLTraceManager.INTERNAL_STATE,
					pluginX,
					"Unable to publish "
						+ "message to plug-in: "
						+ getConnectionName()
						+ ". Plugin "
						+ "could not accept the message");
			}
			sendNack(cm.getId());
		}
	}
	/** Sends an NackCM to the transport layer
		@param nackId message id number
	*/
	private void sendNack(Integer nackId) {
		NackCM cm = new NackCM();
		cm.setNack(nackId);
		try {
			getAckDispatcher().sendMessage(cm);
		} catch (MessageSendFailedException transportX) {
			if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) {
				Trace.Trace(
					this,
					"sendNacks",
					WLTraceManager.INTERNAL_STATE,
					transportX,
					"Unable to sendMessage to Transport layer: " + getConnectionName());
			}
		}
	}
	/** Remove messages from publish queue
		@return PublishMessageCM
		@throws NoSuchElementException if there are no elements that can be popped from stack
	*/
	private PublishMsgCM pop() throws NoSuchElementException {
		PublishMsgCM cm = null;
		// removeFirst takes the oldest entry, since push() appends at the tail. It throws
		// NoSuchElementException on an empty list.
		synchronized (_publishQ) {
			cm = (PublishMsgCM) _publishQ.removeFirst();
		}
		return cm;
	}
	/** Gets the default acknowledge dispatcher
		@return AckDispatcher object
	*/
	private AckDispatcher getAckDispatcher() {
		return _ackDispatcher;
	}
	/** Changes the state of this object
		@param state new state of object
	*/
	private void changeState(int state) {
		_state = state;
	}
	/** Waits for DEFAULT_WAIT amount of time or when a new message
	 is received
	 */
	private void waitForNewMessage() {
		synchronized (_publishQMonitor) {
			try {
				// An interrupt is swallowed and the loop just rechecks its state, so interrupting
				// the thread does not stop it.
				_publishQMonitor.wait(DEFAULT_WAIT);
			} catch (InterruptedException ignore) {
			}
		}
	}
	/** Carries out plug-in shutdown. */
	private void doShutdown() {
		// The list lock is held through the whole flush or clear, so a concurrent push() blocks
		// until this finishes.
		synchronized (_publishQ) {
			// With flushOnDisconnect, queued messages are still published after shutdown.
			// Otherwise they are dropped without nacks.
			if (_flushOnDisconnect) {
				while (!_publishQ.isEmpty()) {
					try {
						publish(pop());
					} catch (NoSuchElementException nsee) {
						MessagingErrorManager.Get().GatewayPluginInternalError( this,
							"doShutdown", nsee, getConnectionName(), "pop threw a NoSuchElementException");
					}
				}
			} else {
				try {
					_publishQ.clear();
				} catch (UnsupportedOperationException usoX) {
							MessagingErrorManager.Get().GatewayPluginInternalError( this,
								"doShutdown", usoX, getConnectionName(), "clear generated an UnsupportedOperationException");
				}
			}
		}
		if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)) {
			Trace.Trace(
				this,
				"doShutdown",
				WLTraceManager.CODE_MARKER,
				"PluginMsgQueue " + getConnectionName() + " has shutdown");
		}
	}
	/** contains alist of TabularMessgaes that have been blocked from being sent to
	the plug-in
	*/
	private LinkedList _publishQ = new LinkedList();
	/** Object used as a monitor for notifying waiting threads
	*/
	private Object _publishQMonitor = new Object();
	/** represents the current state of the plug-in MsgQueue
	*/
	private volatile int _state = RUNNING;
	/** flag set to true if the Plugin has been shutdown
	*/
	private boolean _terminated = false;
	/** Handle to default ackdispatcher obj
	*/
	private AckDispatcher _ackDispatcher = null;
	/** Flag that is set to true if the PublishMsgQueue is to publish all outstanding messages
	( has not received a termination message or has
	been shutdown)
	*/
	private boolean _flushOnDisconnect = true;
	/** String containing the name of the connection
	*/
	private String _connectionName = null;
	/** Handle to stub
	*/
	private Gateway_stub _gwStub = null;
	/** Represents the stopped state of this thread
	*/
	public static final int STOPPED = 0;
	/** Represents the resume state of this thread
	*/
	public static final int RUNNING = 1;
	/** Number of milliseconds allowed to wait
	*/
	public static final long DEFAULT_WAIT = 100;
}
