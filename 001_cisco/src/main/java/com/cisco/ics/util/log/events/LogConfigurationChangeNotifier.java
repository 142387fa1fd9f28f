package com.cisco.ics.util.log.events;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Notifies registered listeners of log configuration change events, such as
 * logger add/removes or output adapter and stream add/removes.
 *
 */
public class LogConfigurationChangeNotifier
{
	//For firing log configuration changes when necessary.
	public Vector _logConfigurationChangeListeners;
	
   
	/**
	 * Starts with an empty listener list; the field is public, so callers may replace it or set it
	 * to null.
	 */
	public LogConfigurationChangeNotifier()
	{
		_logConfigurationChangeListeners = new Vector();
	}

	/**
	 * notifyLoggerAdded notifies the listeners of a new logger.
	 * 
	 * @param lcce - the event describing the added logger.
	 */
	public void notifyLoggerAdded(LogConfigurationChangeEvent lcce)
	{
		// A null list means there are no listeners, so notification is skipped without error.
		if(_logConfigurationChangeListeners == null) return;

		Vector temp = null;

		// Notify from a copy so listeners may change the list meanwhile.
		synchronized(this)
		{
			// The clone is shallow: only the list is copied, and the listeners themselves are
			// shared.
			temp = (Vector)_logConfigurationChangeListeners.clone();
		}

		LogConfigurationChangeListener lccl = null;



		// Listeners are called in registration order on the caller's thread; one that throws stops
		// delivery to those after it.
		Enumeration listeners = temp.elements();
		while(listeners.hasMoreElements())
		{
			lccl = (LogConfigurationChangeListener)listeners.nextElement();
			System.out.println("Notifying " + lccl);

			lccl.loggerAdded(lcce);
		}
	}

	/**
	 * notifyLoggerRemoved notifies listeners about a logger removed.
	 * 
	 * @param lcce - the event describing the removed logger.
	 */
	public void notifyLoggerRemoved(LogConfigurationChangeEvent lcce)
	{
		if(_logConfigurationChangeListeners == null) return;

		Vector temp = null;

		// Same copy-then-notify pattern as notifyLoggerAdded; the other notify methods differ only
		// in the callback they invoke.
		synchronized(this)
		{
			temp = (Vector)_logConfigurationChangeListeners.clone();
		}

		LogConfigurationChangeListener lccl = null;

		Enumeration listeners = temp.elements();
		while(listeners.hasMoreElements())
		{
			lccl = (LogConfigurationChangeListener)listeners.nextElement();

			lccl.loggerRemoved(lcce);
		}
	}

	/**
	 * notifyLogStreamAdded notifies listeners of a log stream
	 * added event.
	 * 
	 * @param lcce - the event describing the added log stream.
	 */
	public void notifyLogStreamAdded(LogConfigurationChangeEvent lcce)
	{
		if(_logConfigurationChangeListeners == null) return;

		Vector temp = null;

		synchronized(this)
		{
			temp = (Vector)_logConfigurationChangeListeners.clone();
		}

		LogConfigurationChangeListener lccl = null;

		Enumeration listeners = temp.elements();
		while(listeners.hasMoreElements())
		{
			lccl = (LogConfigurationChangeListener)listeners.nextElement();

			lccl.logStreamAdded(lcce);
		}
	}

	/**
	 * notifyLogStreamRemoved notifies listeners of a log
	 * stream removed event.
	 * 
	 * @param lcce - the event describing the removed log stream.
	 */
	public void notifyLogStreamRemoved(LogConfigurationChangeEvent lcce)
	{
		if(_logConfigurationChangeListeners == null) return;

		Vector temp = null;

		synchronized(this)
		{
			temp = (Vector)_logConfigurationChangeListeners.clone();
		}

		LogConfigurationChangeListener lccl = null;

		Enumeration listeners = temp.elements();
		while(listeners.hasMoreElements())
		{
			lccl = (LogConfigurationChangeListener)listeners.nextElement();

			lccl.logStreamRemoved(lcce);
		}
	}

	/**
	 * notifyOutputAdapterAdded notifies listeners of an adapter
	 * added event.
	 * 
	 * @param lcce - the event describing the added output adapter.
	 */
	public void notifyOutputAdapterAdded(LogConfigurationChangeEvent lcce)
	{
		if(_logConfigurationChangeListeners == null) return;

		Vector temp = null;

		synchronized(this)
		{
			temp = (Vector)_logConfigurationChangeListeners.clone();
		}

		LogConfigurationChangeListener lccl = null;

		Enumeration listeners = temp.elements();
		while(listeners.hasMoreElements())
		{
			lccl = (LogConfigurationChangeListener)listeners.nextElement();

			lccl.outputAdapterAdded(lcce);
		}
	}

	/**
	 * notifyOutputAdapterRemoved notifies listeners of an
	 * adapter removed event.
	 * 
	 * @param lcce - the event describing the removed output adapter.
	 */
	public void notifyOutputAdapterRemoved(LogConfigurationChangeEvent lcce)
	{
		if(_logConfigurationChangeListeners == null) return;

		Vector temp = null;

		synchronized(this)
		{
			temp = (Vector)_logConfigurationChangeListeners.clone();
		}

		LogConfigurationChangeListener lccl = null;

		Enumeration listeners = temp.elements();
		while(listeners.hasMoreElements())
		{
			lccl = (LogConfigurationChangeListener)listeners.nextElement();

			lccl.outputAdapterRemoved(lcce);
		}
	}

	/**
	 * notifyLogMessageFilterAdded notifies listeners of a
	 * filter added event.
	 * 
	 * @param lcce - the event describing the added filter.
	 */
	public void notifyLogMessageFilterAdded(LogConfigurationChangeEvent lcce)
	{
		if(_logConfigurationChangeListeners == null) return;

		Vector temp = null;

		synchronized(this)
		{
			temp = (Vector)_logConfigurationChangeListeners.clone();
		}

		LogConfigurationChangeListener lccl = null;

		Enumeration listeners = temp.elements();
		while(listeners.hasMoreElements())
		{
			lccl = (LogConfigurationChangeListener)listeners.nextElement();

			lccl.logMessageFilterAdded(lcce);
		}
	}

	/**
	 * notifyLogMessageFilterRemoved notifies listeners of a filter
	 * removed event.
	 * 
	 * @param lcce - the event describing the removed filter.
	 */
	public void notifyLogMessageFilterRemoved(LogConfigurationChangeEvent lcce)
	{
		if(_logConfigurationChangeListeners == null) return;

		Vector temp = null;

		synchronized(this)
		{
			temp = (Vector)_logConfigurationChangeListeners.clone();
		}

		LogConfigurationChangeListener lccl = null;

		Enumeration listeners = temp.elements();
		while(listeners.hasMoreElements())
		{
			lccl = (LogConfigurationChangeListener)listeners.nextElement();

			lccl.logMessageFilterRemoved(lcce);
		}
	}

	/**
	 * Adds a log configuration Change listener to the list of listeners.
	 * 
	 * @param li - the listener to be added.
	 */
	public void addLogConfigurationChangeListener(LogConfigurationChangeListener li)
	{
		System.out.println(this + ": adding log configuration change listener: " + li);

		// Duplicates, by equals, are ignored, so a listener registered twice is notified once.
		if(!_logConfigurationChangeListeners.contains(li)) {
			_logConfigurationChangeListeners.addElement(li);
		}
	}

	/**
	 * Removes a log configuration change listener from the list of listeners.
	 * 
	 * @param li - the listener to be removed.
	 */
	public void
		removeLogConfigurationChangeListener(LogConfigurationChangeListener li)
	{
		// Removes the first equal entry and ignores a listener that is not registered. A
		// notification already in progress still reaches it, since it iterates a copy.
		_logConfigurationChangeListeners.removeElement(li);
	}
}
