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
 * Converts datatype 17 between a two-byte field on the stream and a java.lang.Integer. Any other
 * datatype number is rejected with UnsupportedConversionException.
 */
public class IntegerToUnsignedShortHelper extends DatatypeHelper {

    public static final int PIM_SOCKET_SHORT_SIZE   = 2;

    
    public Object read(int readDatatype, 
			InputStream inputStream, 
			DataSpec currentSpec) 
	throws DatatypeHelperException, UnsupportedConversionException {
    	
	Trace.assertTrue( inputStream  != null );
	byte data[] = new byte[PIM_SOCKET_SHORT_SIZE];
    	
	try {
	    switch ( readDatatype ) {
	    case XMLParamType.INT_TYPE:
		// Fewer than two bytes, when the stream ends first, fail here as a plain
		// DatatypeHelperException. NotEnoughBytesException comes only from an EOFException.
		if (inputStream.readNBytes(data, 0, PIM_SOCKET_SHORT_SIZE) != PIM_SOCKET_SHORT_SIZE)
		    throw new DatatypeHelperException("Read incorrect number of bytes");
		int value = BitWrangler.toIntUnsigned16(data[0], data[1]); 
		return new Integer(value);
	    default:
		throw new UnsupportedConversionException("Conversion to " +
							 readDatatype + 
							 " is currently not supported");

	    }
	} catch (EOFException e) {
	    // This catch must stay ahead of the IOException one. EOFException is a subclass of
	    // IOException, so reversing the order would not compile.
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
	int intData = 0;
    	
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
		// Any other type, including Long or Short, is wrapped as a DatatypeHelperException.
		intData =  ((Integer) data).intValue();
	    } catch (Exception e) {
		throw new DatatypeHelperException("Value passed in to write method should be a java.lang.Integer and not a " +
						  data.getClass().getName(), e);
	    }
	}
    	

	// A null value with a required spec reaches here with intData still 0, so two zero bytes are
	// written. A null value that is not required returned earlier and writes nothing.
	try {
	    switch ( writeDatatype ) {
	    case XMLParamType.INT_TYPE:
		//assume big-endian for now
		byte dataBuffer[] = new byte[PIM_SOCKET_SHORT_SIZE];
		// The high byte is written first: 0x1234 writes {0x12, 0x34}. Only the low 16 bits are
		// kept, so 70000 (0x11170) writes {0x11, 0x70}, and -1 writes {0xFF, 0xFF}.
		dataBuffer[1] = (byte) intData;
		intData = intData >> 8;
		dataBuffer[0] = (byte) intData;
		intData = intData >> 8;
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
