package com.cisco.msg.plugin.socket.dth;

import com.cisco.ics.util.BitWrangler;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
   reads a byte array with the length stored as an unsigned byte at the
   beginning of the stream It then converts to a byte array with the
   correct length
**/
public class UnsignedByteLengthByteArrayHelper extends IntLengthByteArrayHelper {

    /**
       Gets the length of the array that is stored as an unsigned byte at
       the beginning of the array
       
       @param inputStream the inputStream to read from
       @return the length of the byte array
       @throws IOException if anything went wrong with reading from the stream
    **/
    protected int getArrayLength(InputStream inputStream) throws IOException {
	// An unsigned byte prefix limits lengths read to 0..255, so this never returns a negative
	// length.
	return BitWrangler.readIntUnsigned8(inputStream);
    }


    /**
       Writes the length of the Byte Array as an unsigned byte to the
       beginning of the Stream. If the array is null, just writes a
       length of zero.

       @param outputStream the outputStream to write to
       @param byteArray the Byte array which is being written to this stream
       
       @throws IOException if anything went wrong with the stream
    **/
    protected void writeArrayLength(OutputStream outputStream, byte[] byteArray)
	throws IOException, EOFException 
    {
	// A null array writes a length of 0, the same as an empty array.
	int length = 0;
	if (byteArray != null)
	    length = byteArray.length;

	// An IllegalArgumentException is converted here because this method may throw only
	// IOException. The stack trace is printed before the cause is dropped.
	try {
	    outputStream.write(BitWrangler.toBytesIntUnsigned8(length));
	} catch (IllegalArgumentException e) {
	    e.printStackTrace();
	    throw new IOException("The array length is out of range for an unsigned byte");
	}
    }
}
