package com.cisco.ics.util.log.adapter;

import com.cisco.ics.util.BitWrangler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

/*
 * This class saved constants for SDDSNClient Converter
 */

public final class SDDSNData 
{
  
  /**
   * These fields are static, so every SDDSNData constructed overwrites procName, systemName,
   * version, system type, system id, status code type and encoding for all other instances.
   */
  private static String procName;  //process name variable length up to 16 chars
  private static String systemName;//system name variable length up to 32 chars
  private static int bVersionNum;  //Integer Containing the Version number
  private static int bSystemType;  //Integer sytem type
  private static int bSystemId;    //Integer System Id
  private static int bStatusCodeType;  //Integer  Status Code type
  private long dwStatusCode;       //Long  WIN32 Error Code or Proprietary code
  private long dwSourceVirtualTime;//Long  counter (starting at 0), incremented for every converted message
  private long dwMessageId;        //Long  ID of event Default is 0
  private long dwMicrosoftLowDateTime; //Long Timestamp (low bits)Microsoft Time
  private long dwMicrosoftHighDateTime;//Long Timestamp (high bits)Microsoft Time
  private int cbVarData;          //integer Size (bytes) of variable data
  private int cbBinData;          //integer Size (bytes) of binary data
  private int cDwords;            //integer Number of DWORD-valued parameters
  private int cStrings;           //integer Number of string-valued parameters
  private int bSide;              //Integer (char)The communication side of the call 	EMS_SIDE_A,EMS_SIDE_B,EMS_SIDE_BT,EMS_SIDE_STUB, or BT number
  private int bFlags;             //integer  flag setting debug or release indicator
  private static int bCharEncoding; //(Character encoding (A=ASCII)).   
  
  private static final int    EMS_MAX_PARAMS         = 5;
  private static final int    EMS_MAX_VARDATA_LEN    = 2048;
  private static final int    EMS_MAX_STRING_LEN     = 260;
  private static final int    EMS_MAX_PROCNAME_LEN   = 16;
  private static final int    EMS_MAX_SYSTEMNAME_LEN = 32;

  /**
   * 11644473600000000 * 10 = 116444736000000000, the number of 100-nanosecond intervals between
   * the Windows FILETIME epoch and the Java epoch.
   */
  private static final long MICROSOFT_FILETIME_OFFSET =
  11644473600000000L * 10;

/**
 * Evaluates to 1000000.
 */
private static final int NANOSECOND_MULTIPLIER = 100000000/100;
  /**
   * Constructs a SDDSNData from the supplied args.
   *
   * @param args the list of arguments STRING of Properties fromWLLogHandler
   * @throws NumberFormatException if the system type, id, version, side or
   * flags is not numeric
   */
  public SDDSNData(Properties args) throws java.lang.NumberFormatException
  {
   try 
   {
    systemName = args.getProperty("systemName");
    // A missing property reaches parseInt as null, which also throws NumberFormatException and is
    // rethrown below.
    bVersionNum =  Integer.parseInt(args.getProperty("versionNumber"));
    bSystemType =  Integer.parseInt(args.getProperty("systemType"));
    bSystemId = Integer.parseInt(args.getProperty("systemId"));
    bStatusCodeType = 0;
    dwStatusCode = 0;
    dwSourceVirtualTime =0;
    cbVarData = 0;
    cbBinData = 0;
    // Side is "A" (stored as 65, the code of 'A'), "B" (66) or a decimal number. A missing side
    // property makes compareTo throw NullPointerException, which the catch below does not handle.
    String temp=args.getProperty("side");
    if(temp.compareTo("A")==0)
	   bSide=65;
    else if (temp.compareTo("B")==0)
	   bSide=66;
    else
	   bSide = Integer.parseInt(temp); 
    bFlags = Integer.parseInt(args.getProperty("flags"));
    // 65 is the code of 'A', the ASCII marker.
    bCharEncoding = 65;
   }
   catch(NumberFormatException e) 
   {
		 // The error is only printed here and then rethrown, so the caller still sees the failure.
		 System.err.println("Exception in reading Properties"
							+e.getMessage());
		 throw e;
	 }
  }

 
  //Increase virtual time number
   private synchronized long incrementVirtualTime()
   {
  	 // The constructor starts the count at 0, so the first converted message carries 1.
  	 dwSourceVirtualTime =dwSourceVirtualTime + 1;
  	 return dwSourceVirtualTime;
   }
   
   public int getVersionNum()
   {
   	 	return bVersionNum;
   }

   public void setSide(int side)
   {
     bSide = side;
   }

  // convert data to bytes array for SDDSNClientLib
  public synchronized byte[] convertToSDDSNData(
  String ProcessName, 
  long  MessageId, 
  Object  castorDetail,
  Object  standardDetail,
  Object  operation,
  Object  TransactionId,
  Object  FileName,
  byte[]  binData,
  int     binLen)throws IOException
  {
    // Builds one event record: the fixed header fields in a fixed order, then the name and
    // parameter block, then the encoding byte last. The receiver reads by position, so the order
    // must not change.
    ByteArrayOutputStream payloadsOut = new ByteArrayOutputStream();
    byte [] dataBytes;
    // Set the process name we'll use to log info with SDDSNLib
    procName = ProcessName;
    // This must run before the header is written, because it sets cbVarData, cDwords and cStrings.
    // It also needs procName set on the line above. cDwords and cStrings keep growing across calls
    // until resetSDDSNEventData is called, while cbVarData is reassigned on every call.
    byte[] parameterData = formatAlertParameters(castorDetail,standardDetail,operation,TransactionId,FileName,binData);
    dataBytes = BitWrangler.toBytesIntUnsigned8(bVersionNum);
    payloadsOut.write(dataBytes);   
    dataBytes = BitWrangler.toBytesIntUnsigned8(bSystemType);
	payloadsOut.write(dataBytes);
    dataBytes = BitWrangler.toBytesIntUnsigned8(bSystemId);
    payloadsOut.write(dataBytes);
    dataBytes = BitWrangler.toBytesIntUnsigned8(bStatusCodeType);
    payloadsOut.write(dataBytes);
    dataBytes = BitWrangler.toBytesIntUnsigned32(dwStatusCode);
    payloadsOut.write(dataBytes);
    // Each conversion consumes one virtual time value, including a conversion that later fails.
    long vTime = incrementVirtualTime(); 
    dataBytes = BitWrangler.toBytesIntUnsigned32(vTime);
    payloadsOut.write(dataBytes);
    dataBytes = BitWrangler.toBytesIntUnsigned32(MessageId);
    payloadsOut.write(dataBytes);
    byte[] timeStamp = getMicrosoftTime();
    // The two 4-byte halves of the 64-bit timestamp are written swapped: bytes 4 to 7 first, then
    // bytes 0 to 3.
    payloadsOut.write(timeStamp, 4, 4);
    payloadsOut.write(timeStamp, 0, 4);
    dataBytes = BitWrangler.toBytesIntUnsigned16(cbVarData);
    payloadsOut.write(dataBytes);
    dataBytes = BitWrangler.toBytesIntUnsigned16(cbBinData);
    payloadsOut.write(dataBytes);
    dataBytes = BitWrangler.toBytesIntUnsigned8(cDwords);
    payloadsOut.write(dataBytes);
    dataBytes = BitWrangler.toBytesIntUnsigned8(cStrings);
    payloadsOut.write(dataBytes);
    dataBytes = BitWrangler.toBytesIntUnsigned8(bFlags);
    payloadsOut.write(dataBytes);
    dataBytes = BitWrangler.toBytesIntUnsigned8(bSide);
    payloadsOut.write(dataBytes);
    payloadsOut.write(parameterData);
    dataBytes = BitWrangler.toBytesIntUnsigned8(bCharEncoding);
    payloadsOut.write(dataBytes);

    // Debug section
    System.out.println("\npayload Size=");
    System.out.println(payloadsOut.size());
     
    return payloadsOut.toByteArray();
  }
  
  private byte[] formatAlertParameters(
     Object castorDetail,Object standardDetail,
     Object operation,Object TransactionId,Object FileName,byte[] binData)
	throws IOException
  {
  	String aString; 
    ByteArrayOutputStream paramStream = new ByteArrayOutputStream();
    // Both names are written with the platform default charset, and each is followed by a 0 byte.
    // Their bytes count toward cbVarData through vSize.
    paramStream.write(procName.getBytes()); // process name
    paramStream.write(0); // terminate string
    paramStream.write(systemName.getBytes()); // system name
    paramStream.write(0); // terminate string
    // Long parameters come first, as decimal text plus a 0 byte, in the fixed order castorDetail,
    // standardDetail, operation, TransactionId, FileName. Values that are neither Long nor String
    // are skipped entirely.
    if(castorDetail!=null&&castorDetail instanceof Long)
    {
        aString=castorDetail.toString()+"\0";
        paramStream.write(aString.getBytes(),0,aString.length());
        //incremint dwords count;
        cDwords++;
    }    
    if(standardDetail!=null&&standardDetail instanceof Long)
    {
        aString=standardDetail.toString()+"\0";
        paramStream.write(aString.getBytes(),0,aString.length());
    	cDwords++;//incremint dwords count;
    }   
    if(operation!=null&&operation instanceof Long)
    {
        aString=operation.toString()+"\0";
        paramStream.write(aString.getBytes(),0,aString.length());
		cDwords++;//incremint dwords count;
    }    
    if(TransactionId!=null&&TransactionId instanceof Long)
    {
        aString=TransactionId.toString()+"\0";
        paramStream.write(aString.getBytes(),0,aString.length());
		cDwords++;//incremint dwords count;
    }    
    if(FileName!=null&&FileName instanceof Long)
    {
        aString=FileName.toString()+"\0";
        paramStream.write(aString.getBytes(),0,aString.length());
		cDwords++;//incremint dwords count;
    } 
    //complete first part of package    
    int vSize=paramStream.size();
    // Example: procName "abc", systemName "sys1" and one Long 42 give 4 + 5 + 3 = 12.
    cbVarData = vSize;//count the bytes written so far
    int pSize;
    
    // string-valued parameters
    if(castorDetail!=null&&castorDetail instanceof String)
    {
        aString=(String)castorDetail;
	    // The string may be shortened, and cbVarData then grows by the kept length plus 1 for the
	    // terminator.
	    pSize = formatStringSize(aString);
	    paramStream.write(aString.getBytes(),0,pSize);
	    paramStream.write(0);
		//incremint cbvardata count
		cbVarData = cbVarData + pSize + 1;
		//incremint cStrings count
		cStrings++;
    }
    if(standardDetail!=null&&standardDetail instanceof String)
    {
        aString=(String)standardDetail;
	    pSize = formatStringSize(aString);
	    paramStream.write(aString.getBytes(),0,pSize);
	    paramStream.write(0);
		//incremint cbvardata count
		cbVarData = cbVarData + pSize + 1;
		//incremint cStrings count
		cStrings++;
    }
    if(operation!=null&&operation instanceof String)
    {
        aString=(String)operation;
	    pSize = formatStringSize(aString);
	    paramStream.write(aString.getBytes(),0,pSize);
	    paramStream.write(0);
		//incremint cbvardata count
		cbVarData = cbVarData + pSize + 1;
		//incremint Strings count
		cStrings++;
    }
    if(TransactionId!=null&&TransactionId instanceof String)
    {
        aString=(String)TransactionId;
	    pSize = formatStringSize(aString);
	    paramStream.write(aString.getBytes(),0,pSize);
	    paramStream.write(0);
		//incremint cbvardata count
		cbVarData = cbVarData + pSize + 1;
		//incremint Strings count
		cStrings++;
    }
    if(FileName!=null&&FileName instanceof String)
    {
        aString=(String)FileName;
	    pSize = formatStringSize(aString);
	    paramStream.write(aString.getBytes(),0,pSize);
	    paramStream.write(0);
		//incremint cbvardata count
		cbVarData = cbVarData + pSize + 1;
		//incremint Strings count
		cStrings++;
    }
    return paramStream.toByteArray();
  }
 

 private byte[] getMicrosoftTime()
  {
  	// Milliseconds since the Java epoch, scaled to 100-nanosecond units and shifted by the
  	// FILETIME offset.
  	long timeStamp = new Date().getTime()* 10000 +
    (MICROSOFT_FILETIME_OFFSET);
    return BitWrangler.toBytesIntSigned64(timeStamp);
  }
  
  /**
   * Clamps a string to at most 259 characters, so 260 with its terminator. It then clamps so that
   * cbVarData plus the string stays within 2047. Example: cbVarData 2000 and a 100-character
   * string give 47, and the terminator then brings cbVarData to 2048.
   */
  private int formatStringSize(String arg)
  {
    // ensure a string will not be > 260 bytes
	int strSize = (arg.length() > (EMS_MAX_STRING_LEN -1)) ?
					EMS_MAX_STRING_LEN -1 : arg.length();
    // ensure the string will not cause cbVarData to be > 2048 bytes
    strSize = ((cbVarData + strSize) > (EMS_MAX_VARDATA_LEN - 1)) ?
					(EMS_MAX_VARDATA_LEN - 1) - cbVarData : strSize;
	return strSize;
  }
  
  /**
   * Clears the per-event counters that formatAlertParameters accumulates. bFlags, read from the
   * flags property, is kept for the next alert.
   */
  public void resetSDDSNEventData()
  {
  	  dwMessageId =0;
      dwMicrosoftLowDateTime=0;
      dwMicrosoftHighDateTime=0;
      cbVarData=0;
      cbBinData=0;
      cDwords=0;
      cStrings=0;
  }
  
  /**
   * Writes the UID to servlet/properties/SDDSNKey.properties under WLROOT. If WLROOT is unset,
   * the path starts with "null". Failures are only printed, never rethrown.
   */
  public static void storeUID(String UID)
  {
   Properties props = new Properties();
   try {
     String WL_ROOT=System.getProperties().getProperty("WLROOT");
     FileOutputStream uidOut = new FileOutputStream(WL_ROOT+"/servlet/properties/SDDSNKey.properties");
     props.put("UID",UID);
     props.save(uidOut,"Client Registration ID for SDDSN server");
     uidOut.close();
   }
   catch(Throwable t)
    {
    	t.printStackTrace();
		}
  }
  
  /**
   * Returns null when the UID key is absent, when the file cannot be created, or on any read
   * error. It reads the file storeUID writes.
   */
  public static String loadUID()
  {
  	String uid = null;
    Properties props = new Properties();
    try {
      String WL_ROOT=System.getProperties().getProperty("WLROOT");
      try {
      	File propfile = new File(WL_ROOT+"/servlet/properties/SDDSNKey.properties");
      	// An empty file is created so that the load below finds a file on first use.
      	if(!propfile.exists()) {
        	System.out.println("Create new File");
      		FileWriter f=new FileWriter(propfile);
          f.close();
          f=null;
      	}
      }
	catch(Throwable t) {
		t.printStackTrace();
		return null;
	}

      FileInputStream uidIn = new FileInputStream(WL_ROOT+"/servlet/properties/SDDSNKey.properties");
      props.load(uidIn);
      uid = props.getProperty("UID");
      uidIn.close();
    }
    catch(Throwable t)
    {
    	t.printStackTrace();
		}
    return uid;
  }  
}
