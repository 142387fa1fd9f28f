/*
 * Converts an Integer to and from four bytes on a socket stream, for INT_TYPE. read collects all
 * four bytes with readNBytes and assembles them with BitWrangler.toIntSigned32. write passes the
 * int value to BitWrangler.toBytesIntSigned32. A null value is skipped when the field is optional
 * and sent as 0 when it is required, and other type codes raise UnsupportedConversionException.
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

public class IntegerHelper extends DatatypeHelper
{    
    public Object read(int sType, InputStream instream, DataSpec p_spec) throws DatatypeHelperException, UnsupportedConversionException
    {
        Trace.assertTrue(instream != null);

        byte[] buffer = new byte[PIM_SOCKET_INT_SIZE];

        try
        {
            switch (sType)
            {
                case XMLParamType.INT_TYPE:
                {
                    // readNBytes blocks until four bytes arrive or the stream ends. At end of
                    // stream it returns a short count instead of throwing EOFException, so the
                    // check below is what catches a truncated value.
                    int items = instream.readNBytes(buffer, 0, PIM_SOCKET_INT_SIZE);
                    // Fewer than four bytes, when the stream ends first, is an error.
                    if ( items != PIM_SOCKET_INT_SIZE)
                    {
                        throw new DatatypeHelperException("Read incorrect number of bytes");
                    }
                    // The bytes are passed in stream order, buffer[0] first, and the result is
                    // signed, so any int value can arrive.
                    int intVal = BitWrangler.toIntSigned32(buffer[0], buffer[1], buffer[2], buffer[3]);
                    return new Integer(intVal);
                }
            
                default:
                    throw new UnsupportedConversionException("Conversion to " + sType + " is currently not supported");
            }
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

        int intVal = 0;

        // Optional and null returns before anything is written, even for an unsupported type code.
        // Required and null sends 0.
        if ( value == null)
        {
            if (p_spec.getRequired() == false)
            {
                return;
            }
            else
            {
                intVal = 0;
            }             
        }
        else
        {
            try {
                // A value that is not an Integer, such as a Long, fails this cast and is rethrown
                // with its class name.
                intVal = ((Integer)value).intValue();
            }
            catch (java.lang.ClassCastException e)
            {
                throw new DatatypeHelperException("Value passed in to write method should be a java.lang.Integer and not a " + value.getClass().getName(), e);
            }
        }

        try
        {
            switch (sType)
            {        
                case XMLParamType.INT_TYPE:
                    // Uses the same signed 32-bit BitWrangler encoding that read decodes.
                    outstream.write(BitWrangler.toBytesIntSigned32(intVal));
                    break;
            
                default:
                    throw new UnsupportedConversionException("Conversion to " + sType + " is currently not supported");
            }
        }
        catch (java.io.IOException e)
        {
            throw new DatatypeHelperException("OutputStream was closed, unable to write", e);
        }
    }

    /**
     * Width in bytes of an int on the wire; read demands exactly this many.
     */
    public static final int PIM_SOCKET_INT_SIZE = 4;
}
