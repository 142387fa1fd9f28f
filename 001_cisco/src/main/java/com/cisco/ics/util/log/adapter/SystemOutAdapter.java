/*
 * Writes each directly logged message to standard output in its toString form and flushes at once;
 * chained messages are dropped.
 */
package com.cisco.ics.util.log.adapter;

import com.cisco.ics.util.log.LogOutputFailureException;
import com.cisco.ics.util.log.WLLogMessage;

/**
 * Good, old, simple logging to System.out.
 */
public class SystemOutAdapter extends LogOutputAdapter {

    protected void logImplementation( WLLogMessage message )
					    throws LogOutputFailureException {
	try {
	    // print rather than println, so any line break must come from the message's own toString.
	    System.out.print( message );
	    System.out.flush();
	} catch( Exception e ) {
	    // Any exception while printing reaches the caller as LogOutputFailureException.
	    throw new LogOutputFailureException();
	}
    }

    protected void logChainedImplementation(WLLogMessage message)
                                                    throws LogOutputFailureException {
	return;                
    }
}
