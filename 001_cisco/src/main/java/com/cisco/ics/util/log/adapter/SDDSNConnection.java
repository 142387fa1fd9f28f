/*
 * Keeps one TCP socket to a server that may be configured on one host (side A) or two (sides A and
 * B). The constructor reads hosts, port and preferred side from Properties. openConnection() picks
 * the active host and switches sides on failure, leaving each socket attempt to
 * openConnection(host, port). Once connected, receive() reads one framed message and send() writes
 * raw bytes, and either one tears down through closeConnection() on failure. The status field is
 * shared with callers through getStatus/setStatus, and closeConnection() resets it to
 * DISCONNECTED.
 */
package com.cisco.ics.util.log.adapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Properties;

public final class SDDSNConnection 
{
	private final int SOCKET_READ_TIMEOUT = 60 * 1000; //Set this to one minute
	
	/**
	 * Values held in status. This class itself sets only DISCONNECTED and CONNECTED; READY_TO_SEND
	 * and READY_TO_DISCONNECT arrive through setStatus.
	 */
	public static int DISCONNECTED = 0;
	public static int CONNECTED = 1;
	public static int RECONNECTED = 2;
	public static int READY_TO_SEND = 3;
	public static int READY_TO_DISCONNECT = 4;
	
	private Socket conn;
    private InputStream in;
    private OutputStream out;
	private String sideAHost;
	private String sideBHost;
	private String activeHost;
	private int port;
	private int side; //65 ('A') or 66 ('B')
	private int noOfSides;
	private int reconnects;
    private int 		status;
    
    /**
     * Every key must be present: a missing port makes Integer.parseInt fail, and a missing side or
     * sideBHost makes compareTo throw NullPointerException. side accepts "A", "B" or an integer
     * string, so "66" also selects side B. An empty sideBHost means one side only.
     */
    public SDDSNConnection(java.util.Properties SDDSNProps)
	{
    	sideAHost = SDDSNProps.getProperty("sideAHost");
    	sideBHost = SDDSNProps.getProperty("sideBHost");
		port = Integer.parseInt(SDDSNProps.getProperty("port"));
		String s = SDDSNProps.getProperty("side");
		if (s.compareTo("A") == 0){
			side = 65;
		}else if (s.compareTo("B") == 0){
			side = 66;
		}else{
			side = Integer.parseInt(s);
		}
		if (sideBHost.compareTo("") == 0) noOfSides = 1;
		else noOfSides = 2;
	}
	
	/**
	 * Returns the side that connected. With two sides and side 66 it tries B, then A, then stops:
	 * numberOfRetries drops once per failure, so each host gets one call. Each call makes up to
	 * two socket attempts with a 5 s pause after each failure, so two dead hosts take about 20 s
	 * before the last cause is thrown.
	 */
	public int openConnection() throws Exception{
		Exception ex = null;
		boolean con = false;
		int numberOfRetries;
		
        //Throw Exception if primary host is not set
        if (sideAHost.compareTo("") == 0)
        {
            // Side A is required even when side B is set.
            throw new Exception("side A must be configured");
        }

        if (noOfSides == 1)
        {
            side = 65;
            activeHost = sideAHost;
        }
        else if (side == 66)
        {
            activeHost = sideBHost;
        }
        else
        {
            activeHost = sideAHost;
        }

        numberOfRetries = 2;
        System.out.print("\nNumber of Retries: "+ numberOfRetries + "\n");
        while (numberOfRetries > 0)
        {
         try{
           //connect to the active host
            System.out.print("\nTry connecting to side: "+ side + " host: " + activeHost + "\n");
            openConnection(activeHost, port);
            con = true;
            numberOfRetries = 0;
          }
         catch (Exception e)
         {
          ex = e;
          numberOfRetries --;

          //try connecting to the other side. 
          // i.e. if connection to side A didn't work try side B next.
          if (noOfSides == 2) {
              System.out.print("\nUnable to Connect to side : " + side + "\n");
              System.out.print("\nChanging Host.. \n");
              if (activeHost == sideAHost)
              {
                activeHost = sideBHost;
                side = 66;
              } else
              {
                activeHost = sideAHost;
                side = 65;
              }
          } else {
            // With one host there is nothing to switch to, so the first failed call ends the loop.
            numberOfRetries = 0;
          }
         }
        }

        if (con){
          return (side);
        }
        else{
          throw new Exception("Unable to connect to host(s) sideA=" + sideAHost + " sideB=" + sideBHost + ex.toString());
        }

	}

	/**
	 * Does nothing while conn is set, so callers treat an existing socket as success; only after
	 * closeConnection() nulls conn is a new socket built. retry becomes true on success. Up to two
	 * attempts are made, and after each failure the partial socket is closed and the thread sleeps
	 * 5 s.
	 */
	public void openConnection(String host, int port)
    throws Exception {
        try {
            if (conn == null){
				Exception e = null;
				int count = 0;
				boolean retry = false;
				while(!retry && count++ < 2){
					try{
						conn = new Socket(host, port);
						setOptions();
						in  = conn.getInputStream();
						out = conn.getOutputStream();
						status = CONNECTED;
						retry = true;
					}catch (java.net.UnknownHostException eh){
						e = new Exception("Unknown Host: "+host+eh.toString());
					}catch (java.net.SocketException es){
						e = new Exception("Socket Exception while Setting up Socket Connection. "+es.toString());
					}catch (IOException ei){
						e = new Exception("IO Exception while creating Streams. "+ei.toString());
					}
					if (!retry && e != null){
						try{
						   System.out.print("\nException encountered. Trying to close connection\n");
						   System.err.println(e.toString());
						   closeConnection();
						}catch (IOException ex){}
						try{
							Thread.currentThread().sleep(5000); 
						}catch (InterruptedException ed){}
					}
				}
				if (!retry && e != null)
					throw e;
			}
        }
        catch (Throwable e) {
            throw e;
        }
    }
	
	
	/**
	 * Each resource is closed in its own try, so one failure doesn't stop the rest. Fields are
	 * nulled and status reset before the joined messages are thrown, so a caller that ignores the
	 * exception still holds a reset connection.
	 */
	public void closeConnection()
	throws IOException
	{
		String errorMsg = "";
		try
		{
			if (out != null)
			{
				out.close();
			}
		}catch(IOException e){
			errorMsg =  "Exception closing outstream"+e.toString();
		}
		out = null;
		try{
			if (in != null){ 
				in.close();
			}
		}catch(IOException e){
			errorMsg = errorMsg +  "\n"+"Exception closing instream:"+e.toString();
		}
			
		in = null;
		try{
			if (conn != null){
				conn.close();
			}
	
		}catch(IOException e){
			errorMsg = errorMsg +  "\n"+"Exception closing socket:"+e.toString();
		}
		conn = null;
		status = DISCONNECTED;
		if (errorMsg.length() > 0) throw new IOException(errorMsg);
	
	}
	public void setOptions()
	throws SocketException
	{
		try
		{
			// Linger with 0 s makes close() discard unsent data and reset at once. No-delay sends
			// small writes immediately. A timeout of 0 lets receive() block until data, end of
			// stream or an error.
			conn.setSoLinger(true,0);
			conn.setTcpNoDelay(true);
			conn.setSoTimeout(0);
		}catch(SocketException e){
			throw e;
		}
	}
	
	public int getStatus(){return status;}
	public void setStatus(int status){this.status = status;}	
	public byte[] receive(int maxInputMessageSize) throws IOException 
	{
		byte[] ret = null;
		try
		{
			byte[] byInData = new byte[maxInputMessageSize];
			// Reads one whole message: the 32-byte header, then the cbVarData bytes (big-endian at
			// offset 24) and the encoding byte when cbVarData is not 0. Null comes back at end of stream.
			int I32realInputLength = in.readNBytes(byInData, 0, 32);
			if (I32realInputLength == 32)
			{
				// For example, bytes 0x01 0x02 give 258, so 259 more bytes are read and the
				// message is 291 bytes. If 33 + cbVarData exceeds maxInputMessageSize, readNBytes
				// throws IndexOutOfBoundsException, which lands in the Throwable branch and yields
				// null.
				int cbVarData = ((byInData[24] & 0xFF) << 8) | (byInData[25] & 0xFF);
				I32realInputLength += in.readNBytes(byInData, 32, cbVarData > 0 ? cbVarData + 1 : 0);
			}
			
			System.out.println("**RECEIVED " + I32realInputLength + " bytes from Server**");
			
			// A short header, such as 10 bytes before end of stream, is still returned as a
			// 10-byte array.
			if (I32realInputLength > 0)
			{
				ret = new byte[I32realInputLength];
				for (int i = 0; i < I32realInputLength; i++)
				{
					ret[i] = byInData[i];
				}
			}
        }
		catch (IOException e)
		{
			try
			{
				closeConnection();
			} 
			catch (IOException e2){}
		
			status = DISCONNECTED; 
            throw e;
        }
		catch (NullPointerException npe)
		{
			// Happens when in is null, before opening or after a close. The status is marked but
			// nothing is closed.
			npe.printStackTrace();
			status = DISCONNECTED; 
		}
		catch (Throwable t)
		{	
            t.printStackTrace();
			status = DISCONNECTED; 
		}
		return ret;
	}
	
	/**
	 * At most two writes are tried. An IOException sleeps 5 s before the next try, and other
	 * errors retry at once. A null payload writes nothing on both passes, so it also ends in close
	 * and an exception.
	 */
	public void send(byte[] payLoad) throws Exception
	{
		//Send byte array
		//If error retry.
		boolean send = false;
	 	int count = 0;
		String errorMessage = "";
	 	while(!send && count++ < 2){
		        try{
			   	  if(payLoad != null){
    				        out.write(payLoad);
    					send = true;
			   	   }
		        }catch (IOException e){
				 	System.out.print("Send Failed. Retrying. Attempt No: "+count+"\ngoing to sleep...\n\n");
					try{
					  Thread.currentThread().sleep(5000); 
					}catch (InterruptedException ed){}
					errorMessage = e.toString();
		        }catch (Throwable t){
				 	errorMessage = t.toString();
		        }
		}
	
	 	if (!send){
			try{
		  	  	closeConnection();
		  	  	status = DISCONNECTED; 
			}catch (IOException e){}
			throw(new Exception("Unable to send data to SDDSN host:"+activeHost+errorMessage));
		}
	}

}
