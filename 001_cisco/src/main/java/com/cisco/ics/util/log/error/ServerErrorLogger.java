/*
 * Writes each built error message to the inherited log stream and drops it when no stream is set.
 */
package com.cisco.ics.util.log.error;

import com.cisco.ics.util.log.WLLogMessage;

public class ServerErrorLogger extends ErrorLogger
{
	public ServerErrorLogger()
	{
		super();
	}

	public ServerErrorLogger(String name)
	{
		super(name);
	}

	protected void log(WLLogMessage message)
	{
		if (_logStream != null)
		{
			_logStream.log(message);
		}
	}
	
}
