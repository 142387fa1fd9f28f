/*
 * Moves one signed byte between a Byte object and a socket stream, for BYTE_TYPE only. read takes
 * a single byte through BitWrangler and boxes it. write fills a one-byte buffer from the value and
 * writes it. A null value is skipped when the field is optional and sent as 0 when it is required,
 * and other type codes raise UnsupportedConversionException.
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

public class ByteHelper extends DatatypeHelper
{
    public Object read(int sType, InputStream instream, DataSpec p_spec) throws DatatypeHelperException, UnsupportedConversionException
    {
        Trace.assertTrue(instream != null);

        try
        {
            switch (sType)
            {
                case XMLParamType.BYTE_TYPE:
                {
                    int val = BitWrangler.readIntSigned8(instream);
                    // The cast keeps only the low eight bits of the int from BitWrangler, so the
                    // result lies in -128..127.
                    return new Byte((byte)val);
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

        // The buffer's length comes from PIM_SOCKET_BYTE_SIZE, so it holds exactly the one byte
        // that write sends.
        byte[] buffer = new byte[PIM_SOCKET_BYTE_SIZE];

        // Required and null writes a zero byte. Optional and null returns before the type code is
        // checked, so an unsupported code is not reported in that case.
        if ( value == null)
        {
            if (p_spec.getRequired() == false)
            {
                return;
            }
            else
            {
                buffer[0] = 0;
            }             
        }
        else
        {
            try {
                // Any class other than Byte raises ClassCastException here, which is rethrown with
                // the value's class name.
                buffer[0] = ((Byte)value).byteValue();
            }
            catch (java.lang.ClassCastException e)
            {
                throw new DatatypeHelperException("Value passed in to write method should be a java.lang.Byte and not a " + value.getClass().getName(), e);
            }
        }

        try
        {
            switch (sType)
            {
            
                case XMLParamType.BYTE_TYPE:            
                    // Writes the single buffered byte; an IOException here is wrapped as
                    // DatatypeHelperException.
                    outstream.write(buffer, 0, buffer.length);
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
     * Width in bytes of a byte value on the wire.
     */
    public static final int PIM_SOCKET_BYTE_SIZE = 1;
}
