package com.cisco.msg.plugin.socket.dth;

import com.cisco.ics.util.BitWrangler;
import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.msg.UnsupportedConversionException;
import com.cisco.msg.util.Trace;
import com.cisco.msg.xml.DataSpec;
import com.cisco.msg.xml.XMLParamType;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Converts datatype 19 between stream bytes and a String. A spec length above zero means a
 * fixed-width field; zero or below means a four-byte length prefix.
 */
public class StringHelper extends DatatypeHelper {

    private static final int READ_CHUNK_SIZE = 8192;

    public Object read(int readDatatype, 
		       InputStream inputStream, 
		       DataSpec currentSpec) 
    throws DatatypeHelperException, UnsupportedConversionException 
    { 
	Trace.assertTrue(inputStream  != null);
	Trace.assertTrue(currentSpec  != null);

	// save bytes read to this buffer	
	byte stringBytesBuffer[] = null;
	
	try {
	    switch (readDatatype) {
	    case XMLParamType.STRING_TYPE:
		Trace.assertTrue(currentSpec  != null);
		int stringLength = currentSpec.getLength();
		if (stringLength > 0) {
		    // fixed length string
		    if (Trace.willTrace(this, WLTraceManager.LOCAL_DUMP))
			Trace.Trace(this, "read", WLTraceManager.LOCAL_DUMP, "Expecting a FIXED string of length " + stringLength);
		    
		} else {
		    // We need to read a 4 byte integer rep the length			
		    stringLength = BitWrangler.readIntSigned32(inputStream);
		    if (Trace.willTrace(this, WLTraceManager.LOCAL_DUMP))
			Trace.Trace(this, "read", WLTraceManager.LOCAL_DUMP, "Expect a VARIABLE length string of length " + stringLength);
		}
		
		// This rejects a negative prefix read from the stream before any buffer is sized from it.
		if (stringLength < 0)
		    throw new DatatypeHelperException("Invalid string length " + stringLength);
		
		// collect the bytes as they arrive rather than allocating the declared length up front
		ByteArrayOutputStream collected = new ByteArrayOutputStream(Math.min(stringLength, READ_CHUNK_SIZE));
		// Reads go in chunks of at most 8192 bytes, so a large declared length allocates only as
		// data arrives. For example, 100000 bytes takes at least 13 reads: 12 full ones plus 1696.
		// A length of 0 skips the loop and yields "".
		byte chunk[] = new byte[Math.min(stringLength, READ_CHUNK_SIZE)];
		int bytesRead = 0;
		while (bytesRead < stringLength) {
		    int count = inputStream.read(chunk, 0, Math.min(chunk.length, stringLength - bytesRead));
		    // At end of stream the loop stops early. The mismatch check below then throws
		    // DatatypeHelperException, not NotEnoughBytesException.
		    if (count < 0)
			break;
		    collected.write(chunk, 0, count);
		    bytesRead += count;
		}
		if ( bytesRead != stringLength )
		    throw new DatatypeHelperException("Expected number of bytes " + stringLength + " actual number of bytes read " + bytesRead);
		
		stringBytesBuffer = collected.toByteArray();
					    
		// The platform default charset is used here and in write, so both ends must share it.
		return new String(stringBytesBuffer);
	    
	    default:
		throw new UnsupportedConversionException("Conversion to " + readDatatype + " is currently not supported");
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
    throws DatatypeHelperException, UnsupportedConversionException 
    {
	Trace.assertTrue(outputStream != null);
	Trace.assertTrue(currentSpec  != null);

	//set up default data; won't be used unless object is null and spec says required
	String strData = null;
	
	//verify parameters
	if (data == null) {
	    //nothing to write, unless required
	    if (currentSpec.getRequired()) {
		//use the default data instead
		strData = new String();						
	    }
	    else
		//nothing to write and stream is not yet compromised, 
		//no reason to stop here
		return;
	}
	else {
	    try {
		// A null value that is not required returned above without writing anything.
		strData =  (String) data;
	    } catch (ClassCastException ex) {
		throw new DatatypeHelperException("Value passed in to write method should be a java.lang.String and not a " +
						  data.getClass().getName(), ex);	
	    }
	}

	try {
	    switch ( writeDatatype ) {
	    case XMLParamType.STRING_TYPE:
		
		// A required null value becomes "". A fixed field then writes all spaces, and a variable
		// one writes a zero length prefix.
		int stringLength = currentSpec.getLength();
		int length = strData.getBytes().length;
		// Padding and the prefix both count encoded bytes, matching the reader, which counts bytes.
		if (stringLength > 0) {
		    // fixed length string
		    int difference = stringLength - length;
		    if (difference > 0) {
			char spaces[] = new char[difference];
			for (int i=0; i<difference;i++) {
			    // make string same length by padding with spaces
			    strData = strData + " ";
			}
		    } else if (difference < 0) {
			// This is thrown before anything is written, so the stream gets no partial field.
			throw new DatatypeHelperException(" Input string \"" + strData + "\" is longer than specified in columnSpec");
		    } 
		} else {
		    // We need to first write a four byte integer rep the length
		    outputStream.write(BitWrangler.toBytesIntSigned32(length));	
		}

		outputStream.write(strData.getBytes());
		break;
	    default:
		throw new UnsupportedConversionException("Conversion to " + writeDatatype + " is currently not supported");
	    }	
	} catch (IllegalArgumentException e) {
	    // This catches an IllegalArgumentException raised by the length-prefix conversion.
	    throw new DatatypeHelperException("Number out of range", e);
	} catch (IOException ioe) {
	    throw new DatatypeHelperException("OutputStream was closed, unable to write", ioe);
	}
    }   
    
} // StringHelper
