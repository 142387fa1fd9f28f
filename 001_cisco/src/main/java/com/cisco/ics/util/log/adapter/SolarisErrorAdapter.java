/*
 * Discards every message: both logging hooks return at once, so a message sent here, directly or
 * chained, writes nothing and raises no failure.
 */
package com.cisco.ics.util.log.adapter;

import com.cisco.ics.util.log.LogOutputFailureException;
import com.cisco.ics.util.log.WLLogMessage;

/**
 * Unimplemented LogOutputAdapter for logging to the default Solaris 
 * error log method.
 */
public class SolarisErrorAdapter extends LogOutputAdapter {
    protected void logImplementation(WLLogMessage message)
                                                    throws LogOutputFailureException {

	// Returns without output, whatever the message holds.
	return;                
    }
    
    protected void logChainedImplementation(WLLogMessage message)
                                                    throws LogOutputFailureException {
	return;                
    }
}
