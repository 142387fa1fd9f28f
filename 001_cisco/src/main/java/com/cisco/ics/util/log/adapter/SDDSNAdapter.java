/*
 * Turns log messages into alerts and queues them on a background forwarder thread for sending.
 * setProperties builds the data converter and starts the forwarder. logImplementation unpacks the
 * message's substitution array into createAndPostAlerts, which filters by message id, converts the
 * alert to bytes and posts it. A status field records the connection phase: one message id
 * switches it to disconnecting, after which the adapter waits for the forwarder to end and starts
 * a new one on the next alert.
 */
package com.cisco.ics.util.log.adapter;

import com.cisco.ics.util.log.LogOutputFailureException;
import com.cisco.ics.util.log.WLLogMessage;

import java.lang.reflect.Array;
import java.util.Properties;

public final class SDDSNAdapter extends LogOutputAdapter 
	implements ISDDSN
{

	private SDDSNData _SDDSNData;
	
	private SDDSNAlertForwarder forwarder;
			
	/**
	 * The code sets these values: 1 initially, 0 after a restart or reset, 2 while the
	 * disconnecting message is posted, and 3 once the forwarder thread has ended.
	 */
	private int status = 1; 
    /**
     * Kept so that createAndPostAlerts can build a new forwarder with the same settings after a
     * disconnect.
     */
    private Properties propSDDSN;  // Required to restart the forwarder after a disconnect

	public void setProperties(Properties prop) throws Exception
	{
		super.setProperties(prop);
		                
                propSDDSN = prop;
                
                _SDDSNData = new SDDSNData(prop);
		// initialize forwarder
		try
                {
                    forwarder = new SDDSNAlertForwarder(_SDDSNData, prop);
                    System.out.println("**STARTING ALERTFORWARDER from Adapter::SetProperties()**");
                    // The forwarder creates its queue only inside run(), so posting before the
                    // thread reaches that point would fail; the 3 second sleep gives it time to
                    // start.
                    forwarder.start();  //giving the Forwarder enough time to setup
                    try
                    {
                        Thread.currentThread().sleep(3000);
                    }
                    catch (InterruptedException e){} 
                    
                }
                catch(Exception e)
                {
                    throw(e);
                }              
	}
	
	// only message ids with 8 hex digits are forwarded
	private boolean filterAlerts(String mid)
	{
		// Accepts ids whose hex form has exactly 8 digits. For example, "268435456" becomes
		// "10000000" and is accepted, "255" becomes "ff" and is rejected, and a negative or
		// non-numeric id is also rejected.
		boolean rc = false;
		try
		{
			if (mid != null)
			{
				if(Long.toHexString(Long.parseLong(mid)).length() == 8)
					rc = true;
			}
			else
				rc = false;
		}
		catch(NumberFormatException nfe)
		{
			nfe.printStackTrace();
		}
		return rc;
	}
			
	
  	protected void logImplementation(WLLogMessage wlLogMessage)
  		throws LogOutputFailureException
  	{
  		Object[] msgArr = wlLogMessage.getSubstitutionArray();
  		// Element 0 is the process name and element 1 the message id; elements 2 to 6 fill the
  		// detail slots, and any unused slot is null. An array shorter than 2 is ignored without
  		// error.
  		if(Array.getLength(msgArr) < 2)
  			return;
	  	try
	  	{
	  		System.out.print("\nprocName: "+msgArr[0]);
			System.out.print("\nMessageID: "+msgArr[1]);	
  			if( Array.getLength(msgArr) == 2)
  				createAndPostAlerts(String.valueOf(msgArr[0]), msgArr[1], null, null, null, null, null, null);
  			else if(Array.getLength(msgArr) == 3)
  				createAndPostAlerts(String.valueOf(msgArr[0]), msgArr[1], msgArr[2], null, null, null, null, null);
  			else if(Array.getLength(msgArr) == 4)
  				createAndPostAlerts(String.valueOf(msgArr[0]), msgArr[1], msgArr[2], msgArr[3], null, null, null, null);
  			else if(Array.getLength(msgArr) == 5)
  				createAndPostAlerts(String.valueOf(msgArr[0]), msgArr[1], msgArr[2], msgArr[3], msgArr[4], null, null, null);
  			else if(Array.getLength(msgArr) == 6)
  				createAndPostAlerts(String.valueOf(msgArr[0]), msgArr[1], msgArr[2], msgArr[3], msgArr[4], msgArr[5], null, null);
  			else if(Array.getLength(msgArr) == 7)
  				createAndPostAlerts(String.valueOf(msgArr[0]), msgArr[1], msgArr[2], msgArr[3], msgArr[4], msgArr[5], msgArr[6], null);
  		}
  		catch(ArrayIndexOutOfBoundsException e)
  		{
  			e.printStackTrace();
  			throw new LogOutputFailureException();
  		}
	 	catch (NumberFormatException e)
	 	{
	 		e.printStackTrace();
	 		throw new LogOutputFailureException();
	 	} 
	 	catch (IllegalArgumentException e)
		{ 
			e.printStackTrace();
			throw new LogOutputFailureException();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new LogOutputFailureException();
		}
	}
		
	/**
	 * When a chained adapter is set, log() calls this method instead of logImplementation, so no
	 * alert is created on that path.
	 */
	protected void logChainedImplementation(WLLogMessage wlLogMessage)
	throws LogOutputFailureException
	{
	// nothing to do
	}
	
	public void createAndPostAlerts(String procName, Object messageID, Object detail0, 
			Object detail1, Object detail2, Object detail3, Object detail4, byte[] extraData)
		throws LogOutputFailureException
	{
		byte[] _msg;
    
		try
		{

			// restart the forwarder after a completed disconnect
			if (status == 3 && forwarder==null)
			{
				try
				{
					forwarder = new SDDSNAlertForwarder(_SDDSNData, propSDDSN);
					System.out.println("**STARTING ALERTFORWARDER from Adapter::SetProperties()**");
					forwarder.start();  //giving the Forwarder enough time to setup
					try
					{
			               		Thread.currentThread().sleep(3000);
					}
					catch (InterruptedException e){}
				   	status = 0;
				}
				catch(Throwable e) 
				{
					e.printStackTrace();
					throw new LogOutputFailureException();
				}
			}	

            	        if (!filterAlerts(String.valueOf(messageID)))
                	{
				return;
			}	
			
			int msgFrags = 0;
			// Every call from logImplementation passes null here, so msgFrags stays 0 on that
			// path.
			if(extraData != null)
			 msgFrags = Array.getLength(extraData);

			long msgID = Long.parseLong(String.valueOf(messageID));
		 	_msg = _SDDSNData.convertToSDDSNData(procName, msgID, detail0,
                                                detail1, detail2, detail3, detail4, extraData, msgFrags);
			// The shared data object is reset after each conversion so that one alert's fields do
			// not carry into the next.
			_SDDSNData.resetSDDSNEventData();

			//This check should be put here to ensure that we send the last alert also
			//over the existing connection, and then disconnect at the end of this
			//function.
			if (msgID == 603979782)
				status = 2;

			// The status passed here becomes the forwarder's client state, so a value of 2 makes
			// it send its queue one last time and then stop.
			forwarder.postData(_msg, status);

			// wait for the forwarder to finish before marking the client disconnected
			if (status == 2)
			{
				// Blocks the logging thread, polling once a second, until the forwarder has
				// flushed and exited; only then is status set to 3, which enables the restart
				// above.
				while (forwarder.isAlive())			
				{
					try 
					{
						Thread.currentThread().sleep(1000);
					}
					catch(InterruptedException e){}
				}
				forwarder = null;	
				status = 3;
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
			throw new LogOutputFailureException();
		}

	}
	public int getClientStatus() { return status; }
	public void resetClientStatus() { status=0; }	

}
