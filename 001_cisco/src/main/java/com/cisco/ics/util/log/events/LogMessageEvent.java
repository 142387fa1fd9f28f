package com.cisco.ics.util.log.events;

import com.cisco.ics.util.log.WLLogMessage;

import java.util.EventObject;

/*
 * Event carrying a log message together with its message number.
 */

public class LogMessageEvent extends EventObject
{
	/**
	 * Number and message are stored as given; both fields are public, so any receiver can change
	 * them.
	 */
	public LogMessageEvent(Object source, int messageNumber, WLLogMessage message)
	{
		super(source);
		_messageNumber = messageNumber;
		_message = message;
	}

	public WLLogMessage _message;
	public int _messageNumber;
}
