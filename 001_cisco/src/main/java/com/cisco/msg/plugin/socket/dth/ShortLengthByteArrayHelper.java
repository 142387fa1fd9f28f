package com.cisco.msg.plugin.socket.dth;

import com.cisco.ics.util.BitWrangler;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Only the length prefix is overridden here, as a two-byte signed short; reading and writing the
 * array body is inherited.
 */
public class ShortLengthByteArrayHelper extends IntLengthByteArrayHelper {

    /**
       Gets the length of the array that is stored as a signed short at
       the beginning of the array
       
       @param inputStream the inputStream to read from
       @return the length of the byte array
       @throws IOException if anything went wrong with reading from the stream
    **/
    protected int getArrayLength(InputStream inputStream) throws IOException {
	// The signed prefix can decode as negative, and the caller receives that value unchanged.
	return BitWrangler.readIntSigned16(inputStream);
    }


    /**
       Writes the length of the Byte Array as a signed short to the
       beginning of the Stream. If the array is null, just writes a
       length of zero.

       @param outputStream the outputStream to write to
       @param byteArray the Byte array which is being written to this stream
       
       @throws IOException if anything went wrong with the stream
    **/
    protected void writeArrayLength(OutputStream outputStream, byte[] byteArray)
	throws IOException, EOFException 
    {
	int length = 0;
	if (byteArray != null)
	    length = byteArray.length;

	// If toBytesIntSigned16 rejects the length with IllegalArgumentException, the exception is not
	// caught here. The unsigned-byte variant, by contrast, turns it into an IOException.
	outputStream.write(BitWrangler.toBytesIntSigned16(length));
    }
}
