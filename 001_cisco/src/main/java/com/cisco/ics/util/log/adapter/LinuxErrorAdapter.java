/*
 * Sends error messages to the Linux syslog through one native wrapper created when the class
 * loads. Logging needs a loaded wrapper and a WLErrorMessage. It maps the message severity to a
 * numeric priority and passes the message text on, and each failure along the way becomes a
 * LogOutputFailureException.
 */
package com.cisco.ics.util.log.adapter;

import com.cisco.ics.util.log.LogMessageFilter;
import com.cisco.ics.util.log.LogOutputFailureException;
import com.cisco.ics.util.log.WLLogMessage;
import com.cisco.ics.util.log.error.WLErrorMessage;

public class LinuxErrorAdapter extends LogOutputAdapter {

    // JNI interface
    protected static LinuxSyslogWrapper _linuxSyslogWrapper;
    static {
    /**
     * load Lib file
     */
	try
	    {
		// If the native library cannot load, the error is printed and the field stays null, so
		// each later logImplementation call fails.
		_linuxSyslogWrapper = new LinuxSyslogWrapper();
	    } catch (SecurityException e ) {
		e.printStackTrace();
	    } catch (UnsatisfiedLinkError e) {
		e.printStackTrace();
	    }
    }

    /**
     * Chained logging is not supported by this adapter.
     */
    protected void logChainedImplementation(WLLogMessage message)
	throws LogOutputFailureException
    {
    }

    /**
     * reports the error message text to the Linux syslog
     */
    protected void logImplementation(WLLogMessage message)
	throws LogOutputFailureException

    {
	if (_linuxSyslogWrapper == null) {
	    throw new LogOutputFailureException();
	}
	// process WLErrorMessage for output
	WLErrorMessage errorMessage = null;
	try {
	    errorMessage = (WLErrorMessage)message;	
	} catch (ClassCastException e) {
	    throw new LogOutputFailureException();
	}
	int logType = 0;
	int EVENTLOG_ERROR_TYPE = 2;
	int EVENTLOG_WARNING_TYPE = 3;
	int EVENTLOG_INFO_TYPE = 4;
	int EVENTLOG_NOTIFY_TYPE_ = 5;
	int EVENTLOG_DEBUG_TYPE = 6;

	// map severity levels 1..5 to syslog priorities; others stay 0
	switch (errorMessage.getSeverity().getLevel()){
	// The cases map CRITICAL to 2, ERROR to 3, WARNING to 4, NOTICE to 5 and INFO to 6.
	case WLErrorMessage.Severity.CRITICAL:
	    logType = EVENTLOG_ERROR_TYPE;
	    break;
	case WLErrorMessage.Severity.ERROR:
	    logType = EVENTLOG_WARNING_TYPE;
	    break;
	case WLErrorMessage.Severity.WARNING:
	    logType = EVENTLOG_INFO_TYPE;
	    break;
	case WLErrorMessage.Severity.NOTICE:
	    logType = EVENTLOG_NOTIFY_TYPE_;
	    break;
	case WLErrorMessage.Severity.INFO:
	    logType = EVENTLOG_DEBUG_TYPE;
	    break;
	}
	try {
	  _linuxSyslogWrapper.syslog(logType, errorMessage.toString());
	} catch (UnsatisfiedLinkError e) {
	  e.printStackTrace();
	  throw new LogOutputFailureException();
	}
    }

    public LinuxErrorAdapter() {
	_localFilter = new LogMessageFilter("linuxFilter");
	// trace messages are blocked by default
	_localFilter.setTraceBlockState(true);
    }
}
