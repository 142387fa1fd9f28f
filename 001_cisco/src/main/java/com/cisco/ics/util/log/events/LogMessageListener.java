/*
 * Callback through which each log message event, carrying the message and its number, is
 * delivered.
 */
package com.cisco.ics.util.log.events;

import java.util.EventListener;

public interface LogMessageListener extends EventListener
{
	public void message(LogMessageEvent event);
}
