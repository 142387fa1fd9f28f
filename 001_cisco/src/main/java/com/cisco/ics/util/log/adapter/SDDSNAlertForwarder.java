/*
 * Runs as a thread that sends queued alert messages through a connection about every 15 seconds.
 * postData appends a message and sets the client state. On each wake-up run() sends from the head
 * of the queue until it is empty or a send fails, keeping any unsent message for the next round. A
 * client state of 2, or shutdown(), ends the loop; the connection manager is then shut down and
 * the queue dropped.
 */
package com.cisco.ics.util.log.adapter;

import com.cisco.ics.resource.common.CommonErrorManager;

import java.util.Properties;
import java.util.Vector;

public final class SDDSNAlertForwarder extends Thread
	implements ISDDSN
{
    private SDDSNData _SDDSNData;
    private SDDSNConnection _SDDSNConnection;
    
    private SDDSNConnectionManager connMgr;
    /**
     * Serves both as the sleep time and as the loop condition, so setting it to 0 ends run() after
     * the current pass.
     */
    private int milliseconds = 15000; // dispatch interval; 0 stops the thread
    private int clientState = 1;
    
 
    /**
     * Created in run(), so postData must not be called before the thread has started and reached
     * that point.
     */
    private Vector msgQ; // queue of alert messages waiting to be sent
    
    public SDDSNAlertForwarder(SDDSNData sddsnEventData, Properties prop)
    { 
        _SDDSNData = sddsnEventData;
        _SDDSNConnection = new SDDSNConnection(prop); 
    } 

    public void run()
    {
    	try
    	{
			msgQ = new Vector(); 
            connMgr = new SDDSNConnectionManager(_SDDSNConnection, _SDDSNData);		
            connMgr.start();
		
			while(milliseconds > 0)
			{
				try
				{
					// client is disconnecting: send what is queued, then stop
					if (clientState == 2)
					{
                        // With state 2, the interval is set to 0 but dispatchMessages still runs
                        // once, so the queued messages, including the disconnecting one, get one
                        // more send attempt.
                        CommonErrorManager.
                            Get().
                            SDDSNAdapterDisconnectError(this, 
                                                "SDDSNAlertForwarder::run", 
                                                null);
						milliseconds = 0;
					}
					dispatchMessages();
					// Any exception in this pass, including one from the error report, sets the
					// interval to 0 and stops the loop.
					Thread.sleep(milliseconds);
				}
				catch(Throwable e)
				{
					e.printStackTrace();
					milliseconds = 0;
				}
			}
            // give the connection manager time to close its connection
            while (connMgr != null && connMgr.isAlive())
            {
                // Repeats the shutdown request once a second until the manager thread has ended.
                connMgr.shutdown();
                Thread.sleep(1000);
            }
			connMgr = null;
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		
		// Messages still queued after the loop ends are discarded.
		msgQ.removeAllElements();
		msgQ = null;

    }


    /**
     * Locks on this forwarder, while dispatchMessages reads and removes from the queue without
     * taking that lock.
     */
    public void postData(byte[] msg, int newState)
    {
	synchronized(this)
	{
		msgQ.addElement(msg);	
                if(clientState!=newState)
                        clientState = newState;
	}
    }

    /**
     * A message is removed only after a successful send, and the loop stops at the first failure,
     * so ordering holds and the failed message is retried first on the next pass.
     */
    private void dispatchMessages()
    {
	boolean clientConnected = true;
            while( (msgQ != null) && !msgQ.isEmpty() && clientConnected)
            {
                byte[] messageToPost = (byte[]) msgQ.firstElement();
                try
                {
                	clientConnected = sendAlerts(messageToPost);
			if (clientConnected)
	                    msgQ.removeElementAt(0);
                }
                
                catch(Throwable e)
                {
                    e.printStackTrace();
                    clientConnected = false;
                }
            }
    }   

    private boolean sendAlerts(byte[] messageToPost) throws Exception
    {
		// If the connection is not ready, the manager is restarted when its thread has ended, and
		// false is returned without sending; the 3 second sleep delays this pass only.
		if (_SDDSNConnection.getStatus() != SDDSNConnection.READY_TO_SEND)
		{
			try
			{
				if(!(connMgr.isAlive()))
				{
					connMgr  = new SDDSNConnectionManager(_SDDSNConnection, _SDDSNData);
					connMgr.start();
					Thread.currentThread().sleep(3000);
				}
				return false; // cannot send now
			}
			catch (Exception e)
			{	
				throw new Exception("Reconnection failed"+e.toString());
			}
		}
		else
		{
			System.out.println("\nSENDING ALERT MESSAGE\n");
			
			boolean isSent = false;
			int count=0;
				try
				{
				    // A single send attempt is made per call. On failure the error is reported,
				    // the manager is restarted if it has ended, and false is returned so the
				    // message stays queued.
				    _SDDSNConnection.send(messageToPost);
					isSent = true;
				}
				catch(Throwable e)
				{
                    CommonErrorManager.
                        Get().
                        SDDSNConnectionError(this, 
                                                "sendAlerts", 
                                                e,
                                                "send");
					System.out.print("Send Failed. Will try to reconnect and send again. Attempt No: "+count+"\n"+"going to sleep..."+"\n\n"); 
					try
					{
						if(!(connMgr.isAlive()))
						{
							connMgr = new SDDSNConnectionManager(_SDDSNConnection, _SDDSNData);
							connMgr.start();
                                                }
					}
					catch(Exception e1)
					{
						e1.printStackTrace();
					}
				}
			return isSent;
		}
    }

    public void shutdown()
    {
    	synchronized(this)
    	{
	    	// Takes effect only when run() next checks the loop condition, so a sleep already in
	    	// progress of up to 15 seconds finishes first.
	    	milliseconds = 0;
	}

    }
}
