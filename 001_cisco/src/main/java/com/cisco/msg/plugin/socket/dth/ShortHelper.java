/*
 * Converts between a java.lang.Short and its two-byte signed form on a socket stream, for
 * SHORT_TYPE only. read takes exactly two bytes and decodes them through BitWrangler. write
 * encodes a Short through BitWrangler, skips an absent optional value and writes zero for an
 * absent required one. Stream and value failures come out as DatatypeHelperException, and any
 * other requested type raises UnsupportedConversionException.
 */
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

public class ShortHelper extends DatatypeHelper {

    
    public static final int PIM_SOCKET_SHORT_SIZE = 2;
    
        
    public Object read(int readDatatype, 
		       InputStream inputStream, 
		       DataSpec currentSpec) 
    throws DatatypeHelperException, UnsupportedConversionException {
	
	Trace.assertTrue( inputStream  != null );
	byte data[] = new byte[PIM_SOCKET_SHORT_SIZE];
		
	try {
	    switch ( readDatatype ) {
	    case XMLParamType.SHORT_TYPE:
		// readNBytes returns a short count at end of stream instead of throwing, so a truncated
		// field, such as one byte left, is rejected here rather than as NotEnoughBytesException.
		if (inputStream.readNBytes(data, 0, PIM_SOCKET_SHORT_SIZE) != PIM_SOCKET_SHORT_SIZE)
		    throw new DatatypeHelperException("Read incorrect number of bytes");
		// The int from toIntSigned16 is narrowed back to short before boxing.
		short value = (short) BitWrangler.toIntSigned16(data[0], data[1]);

		
		return new Short(value);
	    default:
		// UnsupportedConversionException is not an IOException, so neither catch block below
		// touches it.
		throw new UnsupportedConversionException("Conversion to " +
							 readDatatype + 
							 " is currently not supported");
	    }
	} catch (EOFException e) { 
		throw new NotEnoughBytesException("Ran out of bytes to read in the stream. Unable to continue reading", e);
        } catch (IOException ioe) {
	    throw new DatatypeHelperException("InputStream was closed, unable to read", ioe );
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
	  
	short shortData = 0;
	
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
		// Only a java.lang.Short is accepted; any other boxed number, such as an Integer, fails
		// this cast.
		shortData =  ((Short) data).shortValue();
	    } catch (ClassCastException ex) {
		throw new DatatypeHelperException("Value passed in to write method should be a java.lang.Short and not a " +
						  data.getClass().getName(), ex);	
	    }
	}
	
	 	
	try {
	    // The type switch runs after the value check, so a wrong value class is reported before an
	    // unsupported type.
	    switch ( writeDatatype ) {
	    case XMLParamType.SHORT_TYPE:
		// Any IllegalArgumentException from the encoder is rewrapped below as an out-of-range
		// DatatypeHelperException.
		outputStream.write(BitWrangler.toBytesIntSigned16(shortData) );
		break;
	    default:
		throw new UnsupportedConversionException("Unable to convert requested type to a short");
	    }
	} catch (IllegalArgumentException e) {
	    throw new DatatypeHelperException("Error writing short Datatype to stream - number out of range", e);
	} catch (IOException ioe) {
	    throw new DatatypeHelperException("OutputStream was closed, unable to write", ioe );
	}
    }
}
