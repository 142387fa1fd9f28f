package com.cisco.ics.util.log;

import com.cisco.ics.util.log.adapter.LogOutputAdapter;
import com.cisco.ics.util.log.events.LogConfigurationChangeEvent;
import com.cisco.ics.util.log.events.LogConfigurationChangeListener;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class represents a stream of logged data.  A LogStream has a name,
 * a collection of LogOutputAdapters to which it sends data, and a failover
 * LogOutputAdapter in case none of the others are working.
 */
public class LogStream implements LogConfigurationChangeListener {

	/** The name of this LogStream */
	protected String _name;

	/** The collection of LogOutputAdapters attached to this LogStream */
	protected Hashtable _adapterHash;

	/** The LogOutputAdapter to use as a backup in case none of the main outputs work */
	protected LogOutputAdapter _failoverAdapter;

	/**
	 * Objects interested in events that represent changes in the configuration
	 *  will register to be notified when new LogOutputAdapters are attached,
	 *  removed and when filters for any of those adaptors change state
	 * */
	protected Vector _logConfigurationChangeListeners = new Vector();

	/**
	 * Constructs a LogStream with the given name, set of LogOutputAdapters and a failover LogOutputAdapter to use.
	 */
	public LogStream(String name, Hashtable adapterHash, LogOutputAdapter failoverAdapter) {
		_name = name;
		if (adapterHash != null) {
			// The caller's table is kept, not copied, so later changes the caller makes to it
			// change which adapters this stream logs to.
			_adapterHash = adapterHash;
			for (Enumeration adaptors = _adapterHash.elements(); adaptors.hasMoreElements();) {
				LogOutputAdapter adaptor = (LogOutputAdapter) adaptors.nextElement();
				// Registering here lets the adapter's filter events reach logMessageFilterAdded
				// and logMessageFilterRemoved, which relay them to this stream's listeners.
				adaptor.addLogConfigurationChangeListener(this);
				// The listener list is still empty during construction, so this event reaches no
				// one.
				notifyOutputAdapterAdded(new LogConfigurationChangeEvent(this, adaptor));
			}
		} else {
			_adapterHash = new Hashtable();
		}

		_failoverAdapter = failoverAdapter;
		if (_failoverAdapter != null) {
			_failoverAdapter.addLogConfigurationChangeListener(this);
			notifyOutputAdapterAdded(new LogConfigurationChangeEvent(this, _failoverAdapter));
		}
	}

	/**
	 * Passes the given WLLogMessage to all of the attached
	 * LogOutputAdapters.  If any of the LogOutputAdapters
	 * throws an exception it moves to the next
	 * one.  If it cannot successfully log to any of the attached
	 * LogOutputAdapters then it logs the message to the Failover
	 * LogOutputAdapter, and if that also fails, it sends the
	 * message to System.out.println().
	 * @param msg The message to log.
	 */
	public void log(WLLogMessage msg) {
		// success becomes true once any adapter logs without throwing; failures of the other
		// adapters are swallowed.
		boolean success = false;
		boolean failoverAdapterEncountered = false;

		// With no adapters attached, the loop does nothing and every message takes the failover
		// path.
		for (Enumeration adapters = _adapterHash.elements();
			adapters.hasMoreElements();
			) {
			LogOutputAdapter nextAdapter = (LogOutputAdapter) adapters.nextElement();

			/* If the next adapter is the failover adapter, remember this
			   so in the case of failure it isn't tried again. */
			if (nextAdapter == _failoverAdapter) {
				failoverAdapterEncountered = true;
			}

			try {
				nextAdapter.log(msg);
				success = true;
			} catch (Exception e) { /* next adapter */
			}
		}
		// If the failover adapter is also in the table, it already failed in the loop, so the
		// message goes straight to System.out.
		if (!success) {
			if (failoverAdapterEncountered) {
				System.out.println(msg.toString());
			} else {
				// A null failover adapter throws a NullPointerException here, which the catch
				// turns into a stack trace plus System.out.
				try {
					_failoverAdapter.log(msg);
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println(msg.toString());
				}
			}
		}
	}
	/**
	 * Returns the name of this LogStream
	 */
	public String getName() {
		return _name;
	}

	/**
	 * Returns an Enumeration of the LogOutputAdapters attached to this LogStream.
	 */
	public Enumeration getAdapters() {
		return _adapterHash.elements();
	}

	/**
	 * Returns an Enumeration of the Strings naming the LogOutputAdapters attached to this LogStream.
	 */
	public Enumeration getAdapterNames() {
		return _adapterHash.keys();
	}

	/**
	 * Attaches a LogOutputAdapter to this LogStream.  If the adapter or its name is null or
	 * an adapter by the same name is already attached, nothing is done.
	 */
	public void addAdapter(LogOutputAdapter adapter) {
		if (adapter == null)
			return;
		// Adapters are keyed by getName(), so the name must be set before attaching. A null-named
		// adapter is dropped without notice.
		String adapterName = adapter.getName();
		if (adapterName != null) {
			if (!_adapterHash.containsKey(adapterName)) {
				adapter.addLogConfigurationChangeListener(this);
				// Listeners are told before the put, so during outputAdapterAdded the new adapter
				// is not yet returned by getAdapters().
				notifyOutputAdapterAdded(new LogConfigurationChangeEvent(this, adapter));
				_adapterHash.put(adapterName, adapter);
			}
		}
	}

	/**
	 * Removes a LogOutputAdapter from this LogStream based on the given name. The name
	 * must not be null or equal to an empty string ("").  Only adapters that are attached
	 * to this LogStream may be removed.
	 */
	public boolean removeAdapter(String name) {
		// Returns false for a null, empty or unknown name. Returns true only when an adapter was
		// removed and unlinked.
		if (name == null)
			return false;
		if (name.equals(""))
			return false;
		if (!_adapterHash.containsKey(name))
			return false;
		// Non-null here because of the containsKey check, since Hashtable stores no null values.
		LogOutputAdapter adapter = (LogOutputAdapter) _adapterHash.remove(name);
		adapter.removeLogConfigurationChangeListener(this);
		notifyOutputAdapterRemoved(new LogConfigurationChangeEvent(this, adapter));
		return true;
	}

	/**
	 * Removes a LogOutputAdapter from this LogStream.  Only adapters with
	 * valid names that are attached to this LogStream may be removed.
	 */
	public boolean removeAdapter(LogOutputAdapter adapter) {
		if (adapter == null) {
			return false;
		}
		// Removal goes by name, so a different adapter instance with the same name is removed as
		// well.
		return removeAdapter(adapter.getName());
	}

	/**
	 * Returns the LogOutputAdapter object that this LogStream sends
	 * data to if all the other LogOutputAdapters fail.
	 */
	public LogOutputAdapter getFailoverAdapter() {
		return _failoverAdapter;
	}
	/**
	  * Sets the failover LogOutputAdapter to the given LogOutputAdapter.
	  */
	public void setFailoverAdapter(LogOutputAdapter adapter) {
		// Listeners see the old failover removed before the new one is added.
		if (_failoverAdapter != null) {
			if (!_adapterHash.contains(_failoverAdapter)) {
				_failoverAdapter.removeLogConfigurationChangeListener(this);
			}
			notifyOutputAdapterRemoved(new LogConfigurationChangeEvent(this, _failoverAdapter));
		}
		_failoverAdapter = adapter;
		if (_failoverAdapter != null) {
			_failoverAdapter.addLogConfigurationChangeListener(this);
			notifyOutputAdapterAdded(new LogConfigurationChangeEvent(this, _failoverAdapter));
		}
	}

	/**
	 * Stream and logger events are not relayed; only filter changes from adapters are passed on.
	 */
	public void loggerAdded(LogConfigurationChangeEvent e) {
	}
	public void loggerRemoved(LogConfigurationChangeEvent e) {
	}
	public void logStreamAdded(LogConfigurationChangeEvent e) {
	}
	public void logStreamRemoved(LogConfigurationChangeEvent e) {
	}
	public void outputAdapterAdded(LogConfigurationChangeEvent e) {
	}
	public void outputAdapterRemoved(LogConfigurationChangeEvent e) {
	}
	public void logMessageFilterAdded(LogConfigurationChangeEvent e) {
		notifyLogMessageFilterAdded(e);
	}
	public void logMessageFilterRemoved(LogConfigurationChangeEvent e) {
		notifyLogMessageFilterRemoved(e);
	}

	/**
	 * Called when a LogOutputAdapter is added to this LogStream.
	 */
	public void notifyOutputAdapterAdded(LogConfigurationChangeEvent e) {
		if (_logConfigurationChangeListeners == null)
			return;

		Vector listeners;
		// Only the copy is taken under the lock. Listeners are called outside it, so a listener
		// may add or remove listeners without disturbing this loop.
		synchronized (this) {
			listeners = (Vector) _logConfigurationChangeListeners.clone();
		}
		for (Enumeration e1 = listeners.elements(); e1.hasMoreElements();) {
			LogConfigurationChangeListener l = (LogConfigurationChangeListener) e1.nextElement();
			l.outputAdapterAdded(e);
		}
	}
	/**
	 * Called when a LogOutputAdapter is removed from this LogStream.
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
	 * Called when a LogMessageFilter is added to this LogStream.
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
	 * Called when a LogMessageFilter is removed from this LogStream.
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
		// contains compares with equals, so a listener equal to one already registered is not
		// added again.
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
