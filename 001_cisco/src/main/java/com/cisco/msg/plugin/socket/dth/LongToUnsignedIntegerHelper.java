package com.cisco.msg.plugin.socket.dth;

import com.cisco.ics.util.BitWrangler;
import com.cisco.msg.UnsupportedConversionException;
import com.cisco.msg.util.Trace;
import com.cisco.msg.xml.DataSpec;
import com.cisco.msg.xml.XMLParamType;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Converts datatype 23 between a four-byte field on the stream and a java.lang.Long. Long is used
 * so the value can go above Integer.MAX_VALUE.
 */
public class LongToUnsignedIntegerHelper extends DatatypeHelper {

    public static final int PIM_SOCKET_INT_SIZE   = 4;

    
    public Object read(int readDatatype, 
			InputStream inputStream, 
			DataSpec currentSpec) 
	throws DatatypeHelperException, UnsupportedConversionException {
    	
	Trace.assertTrue( inputStream  != null );
	byte data[] = new byte[PIM_SOCKET_INT_SIZE];
    	
	try {
	    switch ( readDatatype ) {
	    case XMLParamType.LONG_TYPE:
		// Fewer than four bytes, when the stream ends first, fail here as a plain
		// DatatypeHelperException rather than NotEnoughBytesException.
		if (inputStream.readNBytes(data, 0, PIM_SOCKET_INT_SIZE) != PIM_SOCKET_INT_SIZE)
		    throw new DatatypeHelperException("Read incorrect number of bytes");
		long value = BitWrangler.toIntUnsigned32(data[0], data[1], data[2], data[3]); 
		return new Long(value);
	    default:
		throw new UnsupportedConversionException("Conversion to " +
							 readDatatype + 
							 " is currently not supported");

	    }
	} catch (EOFException e) {
	    // This catch must precede the IOException catch, because EOFException extends IOException.
	    throw new NotEnoughBytesException("Ran out of bytes to read in the stream. Unable to continue reading", e);
	} catch (IOException ioe) {
	    throw new DatatypeHelperException("InputStream was closed, unable to read", ioe);
	}
    }
    
    public void write(int writeDatatype, 
		      OutputStream outputStream,
		      Object data,
		      DataSpec currentSpec) 
	throws DatatypeHelperException, UnsupportedConversionException {
            	
	Trace.assertTrue( outputStream != null );
	Trace.assertTrue( currentSpec  != null );
    	
	//set up default data; won't be used unless object is null and spec says required
	long longData = 0;
    	
	//verify parameters
	if (data == null) {
	    //nothing to write, unless required
	    if (currentSpec.getRequired()) {
		//use the default data instead
		//by not having an else here, we effectively do nothing						
	    }
	    else
		//nothing to write and stream is not yet compromised, 
		//no reason to stop here
		return;
	}
	else {
	    try {
		// Only a Long is accepted; an Integer is rejected like any other type.
		longData =  ((Long) data).longValue();
	    } catch (Exception e) {
		throw new DatatypeHelperException("Value passed in to write method should be a java.lang.Long and not a " +
						  data.getClass().getName(), e);
	    }
	}
    	

	// A required null value reaches here as 0 and writes four zero bytes.
	try {
	    switch ( writeDatatype ) {
	    case XMLParamType.LONG_TYPE:
		//assume big-endian for now
		byte dataBuffer[] = new byte[PIM_SOCKET_INT_SIZE];
		// The high byte goes first: 3000000000 (0xB2D05E00) writes {0xB2, 0xD0, 0x5E, 0x00}. Bits
		// above the low 32 are dropped, so 0x100000001 writes {0, 0, 0, 1}.
		dataBuffer[3] = (byte) longData;
		longData = longData >> 8;
		dataBuffer[2] = (byte) longData;
		longData = longData >> 8;
		dataBuffer[1] = (byte) longData;
		longData = longData >> 8;
		dataBuffer[0] = (byte) longData;
		longData = longData >> 8;
		outputStream.write(dataBuffer);
		break;
	    default:
		throw new UnsupportedConversionException("Conversion to " +
							 writeDatatype + 
							 " is currently not supported");
	    }
	} catch (IOException ioe) {
	    throw new DatatypeHelperException("OutputStream was closed, unable to write", ioe);
	}
    }
}
