package com.cisco.ics.util.log;

import com.cisco.ics.util.log.events.LogConfigurationChangeEvent;
import com.cisco.ics.util.log.events.LogConfigurationChangeListener;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A Logger represents an endpoint of data collection.
 * A Logger has a name and a LogStream to which it sends data.
 */
public class Logger implements LogConfigurationChangeListener {
	/** The LogStream to which this Logger sends data */
	protected LogStream _logStream;
	/**
	 * Objects interested in events that represent changes in the configuration
	 *  will register to be notified when new LogOutputAdapters are attached,
	 *  removed and when filters for any of those adaptors change state
	 * */
	protected Vector _logConfigurationChangeListeners = new Vector();

	/** The name of this Logger */
	protected String _name;

	/**
	 * If true, assumes the caller is in an applet context.
	 */
	protected static boolean _inAppletContext;

	/**
	 * Sets a static indicator that this Logger will be used in an
	 * applet context.
	 */
	public static void setAppletContext() {
		// Sets only this class's flag; LogStreamManager keeps a separate one.
		setAppletContext(true);
	}

	/**
	 * Allows the caller to set the Logger in an applet context or in
	 * non-applet context.
	 */
	public static void setAppletContext(boolean inAppletContext) {
		_inAppletContext = inAppletContext;
	}

	/**
	 * Returns true if the applet context has been set.
	 */
	public static boolean isAppletContext() {
		return _inAppletContext;
	}

	/**
	 * Constructs a Logger with a null name.  The name can be
	 * set later with setName(String).
	 */
	public Logger() {
		// A null name leaves setName free to assign the name once later.
		this(null);
	}

	/**
	 * Constructs a Logger with the specified name
	 */
	public Logger(String name) {
		_name = name;
	}

	/**
	 * Sets the name for this Logger.  Once this is set it can not be changed.
	 */
	synchronized public void setName(String s) {
		// A null argument leaves the name unset, so a later call can still assign it. Once the
		// name is non-null it is fixed.
		if (_name != null)
			return; /* ignored */
		_name = s;
	}

	/**
	 * Sets the LogStream to which this Logger sends data.
	 */
	public void setLogStream(LogStream logstream) {
		// Listeners get the old stream's removal before the new stream's addition.
		if (_logStream != null) {
			_logStream.removeLogConfigurationChangeListener(this);
			// Called directly so the removal is relayed to this Logger's own listeners.
			logStreamRemoved(new LogConfigurationChangeEvent(this, _logStream));
		}
		// Passing null detaches the Logger without attaching another stream.
		_logStream = logstream;

		if (_logStream != null) {
			// Registering here lets adapter and filter events from the stream pass through this
			// Logger's callbacks to its listeners.
			_logStream.addLogConfigurationChangeListener(this);
			logStreamAdded(new LogConfigurationChangeEvent(this, _logStream));
		}
	}

	/**
	 * Returns the name of this Logger
	 */
	public String getName() {
		return _name;
	}

	/**
	 * Returns the LogStream to which this Logger sends data.
	 */
	public LogStream getLogStream() {
		return _logStream;
	}

	/**
	 * Logger events are not relayed; stream, adapter and filter events are.
	 */
	public void loggerAdded(LogConfigurationChangeEvent e) {
	}
	public void loggerRemoved(LogConfigurationChangeEvent e) {
	}

	public void logStreamAdded(LogConfigurationChangeEvent e) {
		notifyLogStreamAdded(e);
	}
	public void logStreamRemoved(LogConfigurationChangeEvent e) {
		notifyLogStreamRemoved(e);
	}

	public void outputAdapterAdded(LogConfigurationChangeEvent e) {
		notifyOutputAdapterAdded(e);
	}

	public void outputAdapterRemoved(LogConfigurationChangeEvent e) {
		notifyOutputAdapterRemoved(e);
	}
	public void logMessageFilterAdded(LogConfigurationChangeEvent e) {
		notifyLogMessageFilterAdded(e);
	}
	public void logMessageFilterRemoved(LogConfigurationChangeEvent e) {
		notifyLogMessageFilterRemoved(e);
	}

	/**
	 * Called when a LogStream is attached to this Logger.
	 */
	public void notifyLogStreamAdded(LogConfigurationChangeEvent e) {
		if (_logConfigurationChangeListeners == null)
			return;

		Vector listeners;
		synchronized (this) {
			// The copy is taken under the lock and listeners are called outside it, so a listener
			// can change the list during notification.
			listeners = (Vector) _logConfigurationChangeListeners.clone();
		}
		for (Enumeration e1 = listeners.elements(); e1.hasMoreElements();) {
			LogConfigurationChangeListener l = (LogConfigurationChangeListener) e1.nextElement();
			l.logStreamAdded(e);
		}
	}
	/**
	 * Called when a LogStream is detached from this Logger.
	 */
	public void notifyLogStreamRemoved(LogConfigurationChangeEvent e) {
		if (_logConfigurationChangeListeners == null)
			return;

		Vector listeners;
		synchronized (this) {
			listeners = (Vector) _logConfigurationChangeListeners.clone();
		}
		for (Enumeration e1 = listeners.elements(); e1.hasMoreElements();) {
			LogConfigurationChangeListener l = (LogConfigurationChangeListener) e1.nextElement();
			l.logStreamRemoved(e);
		}
	}

	/**
	 * Called when a LogOutputAdapter is added to this Logger.
	 */
	public void notifyOutputAdapterAdded(LogConfigurationChangeEvent e) {
		if (_logConfigurationChangeListeners == null)
			return;

		Vector listeners;
		synchronized (this) {
			listeners = (Vector) _logConfigurationChangeListeners.clone();
		}
		for (Enumeration e1 = listeners.elements(); e1.hasMoreElements();) {
			LogConfigurationChangeListener l = (LogConfigurationChangeListener) e1.nextElement();
			l.outputAdapterAdded(e);
		}
	}
	/**
	 * Called when a LogOutputAdapter is removed from this Logger.
	 */
	public void notifyOutputAdapterRemoved(LogConfigurationChangeEvent e) {
		if (_logConfigurationChangeListeners == null)
			return;

		Vector listeners;
		synchronized (this) {
			listeners = (Vector) _logConfigurationChangeListeners.clone();
		}
		for (Enumeration e1 = listeners.elements(); e1.hasMoreElements();) {
			LogConfigurationChangeListener l = (LogConfigurationChangeListener) e1.nextElement();
			l.outputAdapterRemoved(e);
		}
	}
	/**
	 * Called when a LogMessageFilter is added to this Logger.
	 */
	public void notifyLogMessageFilterAdded(LogConfigurationChangeEvent e) {
		if (_logConfigurationChangeListeners == null)
			return;

		Vector listeners;
		synchronized (this) {
			listeners = (Vector) _logConfigurationChangeListeners.clone();
		}
		for (Enumeration e1 = listeners.elements(); e1.hasMoreElements();) {
			LogConfigurationChangeListener l = (LogConfigurationChangeListener) e1.nextElement();
			l.logMessageFilterAdded(e);
		}
	}
	/**
	 * Called when a LogMessageFilter is removed from this Logger.
	 */
	public void notifyLogMessageFilterRemoved(LogConfigurationChangeEvent e) {
		if (_logConfigurationChangeListeners == null)
			return;

		Vector listeners;
		synchronized (this) {
			listeners = (Vector) _logConfigurationChangeListeners.clone();
		}
		for (Enumeration e1 = listeners.elements(); e1.hasMoreElements();) {
			LogConfigurationChangeListener l = (LogConfigurationChangeListener) e1.nextElement();
			l.logMessageFilterRemoved(e);
		}
	}

	/**
	 * Allows registration of a LogConfigurationChangeListener.
	 */
	public void addLogConfigurationChangeListener(LogConfigurationChangeListener l) {
		// A listener equal to one already registered is ignored.
		if (!_logConfigurationChangeListeners.contains(l)) {
			_logConfigurationChangeListeners.addElement(l);
		}
	}

	/**
	 * Allows removal of a LogConfigurationChangeListener.
	 */
	public void removeLogConfigurationChangeListener(LogConfigurationChangeListener l) {
		_logConfigurationChangeListeners.removeElement(l);
	}
}
