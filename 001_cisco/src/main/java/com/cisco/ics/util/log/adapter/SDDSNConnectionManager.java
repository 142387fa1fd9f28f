/*
 * Runs a client session over SDDSNConnection on its own thread: connect, identify, then read and
 * dispatch server messages until the session ends, then close, pause and start again. run()
 * repeats until milliseconds drops to 0, which shutdown() and the rejecting server handlers set.
 * Each message ID selects a handler. The client-side handlers build a request with
 * SDDSNData.convertToSDDSNData and send it only while the status is CONNECTED. The handshake
 * requests an ID when no UID is stored, answers an assigned ID with a connect request, and on
 * acknowledgement stores the UID and marks the connection READY_TO_SEND.
 */
package com.cisco.ics.util.log.adapter;

import com.cisco.ics.resource.common.CommonErrorManager;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Array;

class SDDSNConnectionManager extends Thread implements ISDDSN
{
	private SDDSNConnection  conn;
	private SDDSNData _SDDSNData;
	/**
	 * Serves as both the pause between attempts and the run flag. It is volatile, so a shutdown()
	 * from another thread is seen by the loops.
	 */
	private volatile int milliseconds = 5000;
	/**
	 * Null until loaded from storage or assigned by the server. The reconnect and disconnect
	 * requests carry it.
	 */
	String UID;
	
	SDDSNConnectionManager(SDDSNConnection cn, SDDSNData sdata){
		System.out.println("Initializing connnection");
		conn =  cn;	
		_SDDSNData= sdata;
	}
	
	//public methods
	public void handleConnection() throws Exception 
	{
		try{
			// Records the side that connected, so the data layer knows which host is active.
			_SDDSNData.setSide(conn.openConnection());
	   	}catch (Exception e){
			throw e;
		}
	}	
	
	public void closeConnection(){
		try{
			conn.closeConnection();			
			System.out.println("****Connection Manager has closed the Socket Connection to SDDSN ****");
		}catch (Throwable e){
			e.printStackTrace();
		}
	}
	/**
	 * The connect loop retries every milliseconds until the status leaves DISCONNECTED. The read
	 * loop ends only on READY_TO_DISCONNECT, which is set by a null receive, a read error or a
	 * server disconnect. So shutdown() takes effect only once the current session ends. For
	 * example, on a server reset receive() closes and throws, the catch sets READY_TO_DISCONNECT,
	 * closeConnection() resets to DISCONNECTED, and after the pause the next pass reconnects.
	 */
	public void run(){
		try
		{
			while(milliseconds > 0)
			{
				System.out.println("Client Running");			
				while(conn.getStatus() == SDDSNConnection.DISCONNECTED && milliseconds > 0)
				{
				    try
					{
				    	handleConnection();
				    }
					catch(Exception e)
					{
				    	System.out.println("****Try connecting to SDDSN Again****");
				    	Thread.sleep(milliseconds);
				    }
				}			

				// A stored UID skips ID assignment and goes straight to a connect request that
				// carries it.
				UID = SDDSNData.loadUID();
				if (UID == null) 
				{
					//Send MClient Request ID
					onClientRequestId();
				} 
				else 
				{
					onClientReconnect();
				}
				
				System.out.println("Blocking SERVER for Input");
	      

				while(conn.getStatus() != SDDSNConnection.READY_TO_DISCONNECT)
				{
					try
					{
						processServerResponse(conn.receive(2081));
				   	}
					catch (Throwable e)
					{
				   		CommonErrorManager.Get().SDDSNConnectionError(this, "SDDSNConnectionmanager::run()", e, "read");
				   		conn.setStatus(SDDSNConnection.READY_TO_DISCONNECT);
				   	}
				}
				closeConnection();
				Thread.sleep(milliseconds);
			}
		}catch (Throwable e){
	    	e.printStackTrace();
	    	closeConnection();
	    }
	}
	
	/**
	 * Null means end of stream and ends the session. readInt reads bytes 12 to 15 as a big-endian
	 * signed int, so an ID with the top bit set turns negative and matches no constant. A message
	 * shorter than 16 bytes makes readInt throw, and the message is dropped after the error is
	 * printed.
	 */
	private void processServerResponse(byte[] responseMsg)
	{
		if (responseMsg == null)
		{
			conn.setStatus(SDDSNConnection.READY_TO_DISCONNECT);
			return;
		}
		
	    try
		{
	    	// message id is the 4-byte int at offset 12
	    	ByteArrayInputStream in = new ByteArrayInputStream (responseMsg, 12, 4);
	    	DataInputStream d  = new DataInputStream(in);
			long I32msgID = d.readInt();
			String errorMessage = GetEMSMsgByName(I32msgID);
		
			System.out.println("MessageID returned by SDDSN Server is:" + Long.toHexString(I32msgID) + ":" + errorMessage);
    
			processServerResponse( responseMsg,  I32msgID );
		}catch (Throwable e){
			e.printStackTrace();
		}
	}       
	/**
	 * Used only for log text. Dispatch compares the same numbers separately, so a new ID needs
	 * adding in both places.
	 */
	public String GetEMSMsgByName(long I32msgID){
		if (I32msgID == 603983873L) return "EMSG_SDDSN_SERVER_ASSIGN_NEWID";
		else if (I32msgID == 603983874L) return "EMSG_SDDSN_SERVER_ACK_CONNECT";
		else if (I32msgID == 603983875L) return "EMSG_SDDSN_SERVER_NACK_CONNECT_DECODE_ERR";
		else if (I32msgID == 603983876L) return "EMSG_SDDSN_SERVER_NACK_CONNECT_OTHER";
		else if (I32msgID == 603983880L) return "EMSG_SDDSN_SERVER_SEND_DISCONNECT";
		else if (I32msgID == 603983881L) return "EMSG_SDDSN_SERVER_SEND_DECODE_ERR";
		else if (I32msgID == 603983882L) return "EMSG_SDDSN_SERVER_SEND_VERSION_NOT_SUPPORTED";
		else return "Server Sent an UNKNOWN MESSAGE";
	}     
	
	public void shutdown()
	{
		synchronized (this)
		{
			milliseconds = 0;
		}
	}
	
	/**
	 * The payload starts after the 32-byte header and leaves out the final byte. It is split on
	 * NUL characters, and the third field becomes data1 for the assign-ID, nack and unknown
	 * handlers. For example, "L\0T\0hello\0" plus one trailing byte gives "hello". With fewer than
	 * three NULs, an index of -1 makes the String constructor throw, data1 stays null and dispatch
	 * still runs.
	 */
	private void processServerResponse(byte[] responseMsg, long I32msgID )
	{
		String data1 = null;
		
		if (responseMsg == null) return;

		for (int i = 0; i < Array.getLength(responseMsg);i++)
		{
		}
		
		int I32length = Array.getLength(responseMsg);

		try {	
	    
			// check the length to see if there is a string
			if (I32length > 32)
			{
				String dataString = new String(responseMsg, 32, (I32length - 32) - 1);
			
				String delimiter = "\000";
			
				int delimPos = dataString.indexOf(delimiter,0);
				byte[]tearoffListBytes = dataString.getBytes(); 
				String tearoffList = new String(tearoffListBytes,0,delimPos); 
				int start = delimPos + delimiter.length();
				delimPos = dataString.indexOf(delimiter, start);
			
				byte[] logTypeBytes = dataString.getBytes(); 
				String logType = new String(logTypeBytes,start,(delimPos - start) + 1); 
			
				start = delimPos + delimiter.length();
				delimPos = dataString.indexOf(delimiter, start);
			
				byte[] messageBytes = dataString.getBytes(); 
				
				String message = new String(messageBytes,start, (delimPos - start));	  	
				data1 = message;
			}
		}catch (Throwable e){
			e.printStackTrace();
		}	 

		// Client request IDs are dispatched too, so receiving one makes this client send that
		// request again.
		if (I32msgID == 603979777L)
			onClientRequestId();
		else if (I32msgID == 603979778L)
			onClientReconnect();
		else if (I32msgID == 603979782L)
			onClientSendDisconnect();
		else if (I32msgID == 603983873L)
			onServerAssignNewId(data1);
		else if (I32msgID == 603983874L)
			onServerAckConnect();
		else if (I32msgID == 603983875L)
			onServerNackConnectDecodeError();
		else if (I32msgID == 603983876L)
			onServerNackConnectDecodeOther(data1);
		else if (I32msgID == 603983880L)
			onServerDisconnect();
		else if (I32msgID == 603983881L)
			onServerSendDecodeError();
    	else if (I32msgID == 603983882L)
			onServerVersionNotSupported();
		else 
			onServerResponseUnknown(data1);
	}     
	
	/**
	 * The request is built before the status check and sent only while CONNECTED, so after
	 * READY_TO_SEND it is dropped. A send failure is reported, not rethrown, so the read loop
	 * carries on.
	 */
	private void onClientRequestId()
	{
		try{

			byte[] theXMLBytes = null;
			theXMLBytes = _SDDSNData.convertToSDDSNData("CMB", 603979777L,  null, null, null, null, null, null,  0);
      
			if (conn == null || conn.getStatus() != SDDSNConnection.CONNECTED)
				return;
			else 
				conn.send(theXMLBytes);
		}catch (Throwable e){
			CommonErrorManager.Get().SDDSNConnectionError(this, "onClientRequestId", e, "send");
		}
	}	
	
	private void onClientReconnect() 
	{
	  try {
			byte[] theXMLBytes = null;
            theXMLBytes = _SDDSNData.convertToSDDSNData("CMB", 603979778L,  UID, null, null, null, null, null,  0);
  
     	  	if (conn == null || conn.getStatus() != SDDSNConnection.CONNECTED)
			   return;
     	  	else 
				conn.send(theXMLBytes);
	  } catch (Throwable e) {
     	CommonErrorManager.Get().SDDSNConnectionError(this, "onClientRequestId", e, "send");
	  }
	}
	
	private void onClientSendDisconnect() 
	{
	    try {
		 byte[] theXMLBytes = null;
	     theXMLBytes = _SDDSNData.convertToSDDSNData("CMB", 603979782L,  UID, null, null, null, null, null,  0);
  
     	 if (conn == null || conn.getStatus() != SDDSNConnection.CONNECTED)
		   return;
     	 else 
		   conn.send(theXMLBytes);
	  } catch (Throwable e) {
     	CommonErrorManager.Get().SDDSNConnectionError(this, "onClientSendDisconnect", e, "send");
	  }
	}  
	
	private void onServerAssignNewId(String msg) 
	{
	    try 
		{
			UID = msg;
			System.out.println("*****onServerAssignNewId:: SENDING CLIENT_REQ_CONNECT****");
			byte[] theXMLBytes = null;
			// Uses the same ID as onClientReconnect with the new UID, so the assignment is
			// answered at once by a connect request.
			theXMLBytes = _SDDSNData.convertToSDDSNData("CMB", 603979778L,  UID, null, null, null, null, null,  0);
  
     	  	if (conn == null || conn.getStatus() != SDDSNConnection.CONNECTED)
				return;
     	  	else 
				conn.send(theXMLBytes);
		} catch (Throwable e) {
     	  CommonErrorManager.Get().SDDSNConnectionError(this, "onServerAssignNewId", e, "send");
		}
	}
  
	private void onServerAckConnect() 
	{
		// The UID is persisted only after acknowledgement, so later sessions reconnect with it
		// rather than asking for a new one.
		SDDSNData.storeUID(UID);
		conn.setStatus(SDDSNConnection.READY_TO_SEND);
	}
	
	private void onServerNackConnectDecodeError() 
	{
  		CommonErrorManager.Get().SDDSNNackConnectDecodeError(this, "onServerNackConnectDecodeOther", null);
	}
  
	private void onServerNackConnectDecodeOther(String msg) 
	{
  		System.out.println("SDDSN server has rejected the connection request");
  		CommonErrorManager.Get().SDDSNNackConnectDecodeOtherError(this, "onServerNackConnectDecodeOther", null, msg);
		// Stops further reconnect cycles but leaves the status unchanged, so the read loop keeps
		// going until the server closes or a read fails. The version and unknown handlers below
		// behave the same way.
		synchronized (this)
		{
			milliseconds = 0;
		}
	}    
	
	private void onServerDisconnect() 
	{
  		CommonErrorManager.Get().SDDSNDisconnectError(this, "onServerDisconnect", null);
		// Ends the read loop while milliseconds stays as it is, so the thread pauses and then
		// reconnects.
		conn.setStatus(SDDSNConnection.READY_TO_DISCONNECT);
	}
	
	private void onServerSendDecodeError() 
	{
	}
  
	private void onServerVersionNotSupported() 
	{
		System.out.println("SDDSN server does not support the version advertised by the Adapter");
  		CommonErrorManager.Get().SDDSNVersionNotSupportedError(this, "onServerVersionNotSupported", null);
		synchronized (this)
		{
			milliseconds = 0;
		}
	}
  
	private void onServerResponseUnknown(String msg) 
	{
		System.out.println("SDDSN server send an unknown message");
  		CommonErrorManager.Get().SDDSNResponseUnknownError(this, "onServerResponseUnknown", null, msg);
		synchronized (this)
		{
			milliseconds = 0;
		}
	}
}
