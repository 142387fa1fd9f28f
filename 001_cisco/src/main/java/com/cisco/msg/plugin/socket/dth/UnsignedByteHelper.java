/*
 * Converts between a one-byte unsigned field on a socket stream and a java.lang.Short, for
 * UNSIGNED_BYTE_TYPE only. read pulls a single byte through BitWrangler and boxes it as a Short.
 * write takes a Short, encodes it through BitWrangler and writes the result. An absent optional
 * value writes nothing and an absent required one writes zero. Encoder rejections and stream
 * failures become DatatypeHelperException.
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

public class UnsignedByteHelper extends DatatypeHelper {

    public static final int PIM_SOCKET_UNSIGNED_BYTE_SIZE   = 1;

    
    public Object read(int readDatatype, 
			InputStream inputStream, 
			DataSpec currentSpec) 
	throws DatatypeHelperException, UnsupportedConversionException {
    	
	Trace.assertTrue( inputStream  != null );
    	
	try {
	    switch ( readDatatype ) {
	    case XMLParamType.UNSIGNED_BYTE_TYPE:
		// Any EOFException from this single-byte read is turned below into
		// NotEnoughBytesException, unlike the readNBytes count check the two-byte helpers use.
		short value = (short) BitWrangler.readIntUnsigned8(inputStream);
		return new Short(value);
	    default:
		throw new UnsupportedConversionException("Conversion to " +
							 readDatatype + 
							 " is currently not supported");

	    }
	} catch (EOFException e) { 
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
		// The value must be a java.lang.Short, the same type read returns, so values produced by
		// read can be passed straight back to write.
		shortData =  ((Short) data).shortValue();
	    } catch (ClassCastException ex) {
		throw new DatatypeHelperException("Value passed in to write method should be a java.lang.Byte and not a " +
						  data.getClass().getName(), ex);					
	    }
	}
    	

	try {
	    // The type switch runs only after the value check, so a wrong value class is reported
	    // before an unsupported type.
	    switch ( writeDatatype ) {
	    case XMLParamType.UNSIGNED_BYTE_TYPE:
		// An IllegalArgumentException from the encoder is caught below, and its message embeds
		// shortData so the rejected value is named in the error.
		outputStream.write(BitWrangler.toBytesIntUnsigned8(shortData));
		break;
	    default:
		throw new UnsupportedConversionException("Conversion to " +
							 writeDatatype + 
							 " is currently not supported");
	    }
	} catch (IOException ioe) {
	    throw new DatatypeHelperException("OutputStream was closed, unable to write", ioe);
	} catch (IllegalArgumentException iae) {
	    throw new DatatypeHelperException("Value " + shortData + " is outside the unsigned byte range 0..255", iae);
	}
    }
}
