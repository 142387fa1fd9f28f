package com.cisco.ics.util.log.test;

import com.cisco.ics.util.log.LogStream;
import com.cisco.ics.util.log.LogStreamManager;
import com.cisco.ics.util.log.error.WLErrorMessage;
import com.cisco.ics.util.log.trace.WLTraceMessage;

/**
 * Test the WebLine Logging Service LogStream class.
 */
public class LogStreamTest {

    /** Test the LogStream class. */
    public static void main(String args[]) {
	    // get the log streams...
	    LogStream out = null;
	    LogStream error = null;
	    LogStream trace = null;
	    try {
		    // The streams are looked up by the names Out, Error and Trace. If a lookup throws,
		    // that stream and any after it stay null.
		    out = LogStreamManager.Get().findNamedStream("Out");
		    error = LogStreamManager.Get().findNamedStream("Error");
		    trace = LogStreamManager.Get().findNamedStream("Trace");
	    } catch (Exception e) {
		    // something is really wrong with the environment. dump the stack trace.
		    e.printStackTrace();
		    return;
	    }
	    
	    // create some log messages...
	    WLErrorMessage errorMsg = new WLErrorMessage();
	    WLTraceMessage traceMsg = new WLTraceMessage();

	    // output the messages
	    out.log(errorMsg);
	    // The same error message also went to Out above, so it is written to two streams. The
	    // trace message goes only to Trace.
	    error.log(errorMsg);
	    trace.log(traceMsg);
    }
}
