package com.cisco.icsg.ssl;

import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.ics.util.log.trace.WLTraceMessage;

/**
 *
 * SSLTraceAdapter
 * ---------------
 * This class implements the debug message logging facility interface
 * that SSL APIs can use to provide messages needed for debugging.
 * 
 */
public class SSLTraceAdapter implements ISSLLogAdapter 
{
	//
	// Constructor
	//	
	/**
	 * Constructor.  Does nothing special right now.
	 */
	public SSLTraceAdapter() 
	{
	}
	
	/**
	 * Logs specified message for debugging.  The log message is sent 
	 * to the Trace Manager.
	 * @param msg message to be logged.
	 * @param verbosity level of verbosity.
	 * @param msgType type of message.
	 */	
	public void logMessage(String msg, int verbosity, int msgType) 
	{
		// Both conversions run even when the message is not traced.
		WLTraceMessage.Verbosity verbosityLevel =getVerbosity(verbosity);
		String msgTypeString 					= getMsgType(msgType);

		// Nothing is sent unless the SSL group is enabled at this verbosity.
		if (WLTraceManager.Get().willTrace(this, WLTraceManager.SSLGroup, verbosityLevel))
		{
			// The type name is prefixed with no separator, so ERROR with "x" gives "ERRORx".
			WLTraceManager.Get().Trace(this, WLTraceManager.SSLGroup, verbosityLevel, "SSL_TRACE", msgTypeString + msg);
		}
	}
	
	/**
	 * Converts a property verbosity to WL Trace Message verbosity.
	 * @param verbosity out passed verbosity in.
	 */
	private WLTraceMessage.Verbosity getVerbosity(int verbosity)
	{
		// The values 0 to 3 reuse the message type constants as verbosity levels; 9
		// (VERBOSE_DEBUG), any value above 8 and any negative value fall to LOCAL_DUMP.
		switch(verbosity)
		{
			case ISSLLogAdapter.CRITICAL:
				return WLTraceMessage.GLOBAL_EVENT;
			case ISSLLogAdapter.ERROR:
				return WLTraceMessage.EXTERNAL_EVENT;
			case ISSLLogAdapter.WARNING:
				return WLTraceMessage.STATIC_FIELD;
			case ISSLLogAdapter.INFORM:
				return WLTraceMessage.EXTERNAL_STATE;
			case 4:
				return WLTraceMessage.INTERNAL_STATE;
			case 5:
				return WLTraceMessage.CODE_BRANCH;
			case 6:
				return WLTraceMessage.METHOD_CALL;
			case 7:
				return WLTraceMessage.CODE_MARKER;
			case 8:
				return WLTraceMessage.CLASS_DUMP;
			default:
				return WLTraceMessage.LOCAL_DUMP;
		}
	}
	
	/**
	 * Converts a property msg type to String.
	 * @param msgType message type passed in.
	 */
	private String getMsgType(int msgType)
	{
		// The four known types map to their names; every other value, 9 included, becomes "OTHER".
		switch(msgType)
		{
			case ISSLLogAdapter.CRITICAL:
				return "CRITICAL";
			case ISSLLogAdapter.ERROR:
				return "ERROR";
			case ISSLLogAdapter.INFORM:
				return "INFORM";
			case ISSLLogAdapter.WARNING:
				return "WARNING";
			default:
				return "OTHER";
		}
	}
}
