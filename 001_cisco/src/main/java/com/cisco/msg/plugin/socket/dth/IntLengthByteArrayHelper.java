/*
 * Reads and writes byte arrays as a length prefix followed by the raw bytes, for both
 * BYTE_ARRAY_TYPE and UNSIGNED_BYTE_ARRAY_TYPE, which are handled identically. The prefix is a
 * signed 32-bit integer through BitWrangler, but getArrayLength and writeArrayLength are protected
 * hooks that ByteLengthByteArrayHelper overrides to use one byte instead. read takes the length
 * first and then collects exactly that many bytes with readArray, which grows its buffer as data
 * arrives. write sends the prefix through writeArrayLength before the array body.
 */
package com.cisco.msg.plugin.socket.dth;

import com.cisco.ics.util.BitWrangler;
import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.msg.UnsupportedConversionException;
import com.cisco.msg.util.Trace;
import com.cisco.msg.xml.DataSpec;
import com.cisco.msg.xml.XMLParamType;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntLengthByteArrayHelper extends DatatypeHelper
{
    public Object read(int sType, InputStream instream, DataSpec p_spec) throws DatatypeHelperException, UnsupportedConversionException
    {
        Trace.assertTrue(instream != null);

        try
        {
            byte[] byteVal = null; 
            
            switch (sType)
            {
                case XMLParamType.BYTE_ARRAY_TYPE:
                {
                    // The prefix comes through the overridable hook, so a subclass can change the
                    // length encoding without touching read.
                    int length = getArrayLength(instream);
                     
                    if (Trace.willTrace(this, WLTraceManager.LOCAL_DUMP))
                    {
                        Trace.Trace(this, "read", WLTraceManager.LOCAL_DUMP, "Reading in byte[] of length " + length);
                    }
                    
                    // A negative length yields no array, and read returns null rather than
                    // throwing. A zero length gives an empty array.
                    if (length >= 0)
                    {
                        byteVal = readArray(instream, length);
                    }
                    break;        
                }
                // Handled the same way as the signed case: no unsigned conversion is applied to
                // the bytes.
                case XMLParamType.UNSIGNED_BYTE_ARRAY_TYPE:
                {
                    int length = getArrayLength(instream);
                     
                    if (Trace.willTrace(this, WLTraceManager.LOCAL_DUMP))
                    {
                        Trace.Trace(this, "read", WLTraceManager.LOCAL_DUMP, "Reading in byte[] of length " + length);
                    }
                    
                    if (length >= 0)
                    {
                        byteVal = readArray(instream, length);
                    }
                    break;        
                }
                
                default:
                    throw new UnsupportedConversionException("Conversion to " + sType + " is currently not supported");
            }
            return byteVal;
        }
        catch (EOFException e)
        {
            throw new NotEnoughBytesException("Ran out of bytes to read in the stream. Unable to continue reading", e);
        }
        catch (java.io.IOException e1)
        {
            throw new DatatypeHelperException("InputStream was closed, unable to read", e1);
        }
    }

    public void write(int sType, OutputStream outstream, Object value, DataSpec p_spec) throws DatatypeHelperException, UnsupportedConversionException
    {
        Trace.assertTrue(outstream != null);
        Trace.assertTrue(p_spec != null);

        byte[] buffer = null; 

        if ( value == null)
        {
            if (p_spec.getRequired() == false)
            {
                return;
            }
            else
            {
                // A required null is still written. writeArrayLength treats null as length 0, so
                // only a zero prefix goes out, and read turns that into an empty array.
                buffer = null;
            }             
        }
        else
        {
            try {
                buffer = (byte[])value;
            }
            catch (java.lang.ClassCastException e)
            {
                throw new DatatypeHelperException("Value passed in to write method should be a byte[] and not a " + value.getClass().getName(), e);
            }
        }
        try
        {
            switch (sType)
            {            
                case XMLParamType.BYTE_ARRAY_TYPE:
                {            
                    // The prefix goes first, because read takes the length before the body.
                    writeArrayLength(outstream, buffer);
                    
                    // A required but missing value is sent as an empty array
                    if (buffer != null)
                    {    
                        outstream.write(buffer);
                    }
                    break;    
                }
                case XMLParamType.UNSIGNED_BYTE_ARRAY_TYPE: 
                {
                    writeArrayLength(outstream, buffer);
            
                    if (buffer != null)
                    {
                        outstream.write(buffer);
                    }
                    break;
                }
                default:
                    throw new UnsupportedConversionException("Conversion to " + sType + " is currently not supported");
            }
        }
        catch (java.io.IOException e)
        {
            throw new DatatypeHelperException("OutputStream was closed, unable to write", e);
        }        
    }
    protected int getArrayLength(InputStream instream) throws IOException
    {
        return BitWrangler.readIntSigned32(instream);
    }

    /**
     * Collects exactly length bytes, starting with a buffer of at most READ_CHUNK_SIZE and
     * doubling it only when it is full. Memory therefore follows the bytes actually received
     * rather than the declared length. Example: length 20000 fills 8192 bytes, grows to 16384,
     * then to 20000 (the cap), so the returned array is exactly length bytes long.
     */
    private byte[] readArray(InputStream instream, int length) throws IOException, DatatypeHelperException
    {
        byte[] data = new byte[Math.min(length, READ_CHUNK_SIZE)];
        int total = 0;
        while (total < length)
        {
            if (total == data.length)
            {
                // The doubling is done in long so that data.length * 2 cannot overflow an int
                // before Math.min caps it at length.
                byte[] larger = new byte[(int) Math.min((long) length, (long) data.length * 2)];
                System.arraycopy(data, 0, larger, 0, total);
                data = larger;
            }
            int items = instream.read(data, total, data.length - total);
            // A negative count means the stream ended before the declared length was reached. This
            // case is reported as DatatypeHelperException, together with the byte counts.
            if (items < 0)
            {
                throw new DatatypeHelperException("Read " 
                                                   + total + " bytes from socket "  
                                                    + " while expecting " + length);
            }
            total += items;
        }
        return data;
    }

    private static final int READ_CHUNK_SIZE = 8192;
    
    /**
     * A null array is written as length 0, which read turns back into an empty array.
     */
    protected void writeArrayLength(OutputStream outstream, byte[] value) throws IOException, EOFException
    {
        int length =0;
        if (value != null)
        {
            length = value.length;
        }
        outstream.write(BitWrangler.toBytesIntSigned32(length));    
    }
}
