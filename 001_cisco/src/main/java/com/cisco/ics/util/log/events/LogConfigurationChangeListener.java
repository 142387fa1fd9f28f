/*
 * Receives log configuration changes: LogConfigurationChangeNotifier calls the matching method on
 * each registered listener, in registration order, from a copy of its list.
 */
package com.cisco.ics.util.log.events;

/**
 * Log Configuration Change listener
 *
 */
public interface LogConfigurationChangeListener
{
	/**
	 * The event's getValue holds the logger that was added.
	 */
	public void loggerAdded(LogConfigurationChangeEvent event);
	public void loggerRemoved (LogConfigurationChangeEvent event);
	public void logStreamAdded(LogConfigurationChangeEvent event);
	public void logStreamRemoved(LogConfigurationChangeEvent event);
	public void outputAdapterAdded(LogConfigurationChangeEvent event);
	public void outputAdapterRemoved(LogConfigurationChangeEvent event);
	public void logMessageFilterAdded(LogConfigurationChangeEvent event);
	public void logMessageFilterRemoved(LogConfigurationChangeEvent event);
}
