/*
 * Does the same byte-array read and write as IntLengthByteArrayHelper, but the length prefix is a
 * single signed byte through BitWrangler instead of a 32-bit integer. Only the two length hooks
 * change.
 */
package com.cisco.msg.plugin.socket.dth;

import com.cisco.ics.util.BitWrangler;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteLengthByteArrayHelper extends IntLengthByteArrayHelper
{    
    
    protected int getArrayLength(InputStream instream) throws IOException
    {
        return BitWrangler.readIntSigned8(instream);
    }
    
    protected void writeArrayLength(OutputStream outstream, byte[] value) throws IOException, EOFException
    {
        int length =0;
        if (value != null)
        {
            length = value.length;
        }
        outstream.write(BitWrangler.toBytesIntSigned8(length));    
    }
}
