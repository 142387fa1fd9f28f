/*
 * Acts only as a forwarder to its chained adapter and writes nothing itself. logImplementation
 * always fails, so log() succeeds only when a chained adapter is set, enabled and logs
 * successfully, and an embedded adapter must not be of this type.
 */
package com.cisco.ics.util.log.adapter;

import com.cisco.ics.util.log.LogOutputFailureException;
import com.cisco.ics.util.log.WLLogMessage;

import java.util.Hashtable;
import java.util.Properties;

public class NativeErrorAdapter extends LogOutputAdapter
{

    
    protected void logChainedImplementation(WLLogMessage wlLogMessage)
        throws LogOutputFailureException
    {
        // The null branch is reached only if the chain is cleared between the check in log() and
        // this call.
        if (_chainedAdapter != null)
            _chainedAdapter.log(wlLogMessage);
        else
        {
            System.out.println("NativeErrorAdapter: _chainedAdapter is null");
            throw new LogOutputFailureException();
        }
    }
    
    protected void logImplementation(WLLogMessage wlLogMessage)
        throws LogOutputFailureException
    {
	System.out.println("NativeErrorAdapter: its logImplementation is called incorrectly.");
	throw new LogOutputFailureException();
    }
    
    public synchronized void setProperties(Hashtable prop) throws Exception
    {
        super.setProperties(prop);
    }
    
    public synchronized void setProperties(Properties prop) throws Exception
    {
        super.setProperties(prop);
	
    }
    
}
