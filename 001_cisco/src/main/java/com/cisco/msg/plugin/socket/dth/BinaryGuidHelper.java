/*
 * Converts between a Guid object and its fixed 16-byte binary form on a socket stream, for the
 * GUID_TYPE type code only. read fills a 16-byte buffer, possibly over several stream reads, and
 * builds the Guid from it. write casts the value to Guid and writes the bytes from its toBinary.
 * Stream failures are wrapped as DatatypeHelperException, and any other type code raises
 * UnsupportedConversionException.
 */
package com.cisco.msg.plugin.socket.dth;

import com.cisco.ics.util.guid.Guid;
import com.cisco.msg.UnsupportedConversionException;
import com.cisco.msg.util.Trace;
import com.cisco.msg.xml.DataSpec;
import com.cisco.msg.xml.XMLParamType;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BinaryGuidHelper extends DatatypeHelper
{
    public Object read(int sType, InputStream instream, DataSpec p_spec) throws DatatypeHelperException, UnsupportedConversionException
    {
        Trace.assertTrue(instream != null);

        byte[] buffer = new byte[PIM_SOCKET_GUID_SIZE]; 

        try
        {
            switch (sType)
            {        
                case XMLParamType.GUID_TYPE:
                {
                    int items = 0;
                    int count;
                    // InputStream.read may return fewer bytes than asked for, so the loop moves
                    // the offset on by each count, and a read that returns 0 or -1 ends the loop.
                    // Example: reads of 10 and then 6 bytes take items to 10 and then 16, which
                    // ends it.
                    while (items < PIM_SOCKET_GUID_SIZE
                           && (count = instream.read(buffer, items, PIM_SOCKET_GUID_SIZE - items)) > 0)
                    {
                        items += count;
                    }
                    // A short count, from reaching the end of stream, is an error rather than a
                    // Guid built from a partly filled buffer.
                    if ( items != PIM_SOCKET_GUID_SIZE)
                    {
                        throw new DatatypeHelperException("Error reading Guid value from stream - incorrect number of bytes");
                    }
                    return Guid.createGuid(buffer);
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
            throw new DatatypeHelperException("Error reading Guid value from stream", e1);
        }
    }

    public void write(int sType, OutputStream outstream, Object value, DataSpec p_spec) throws DatatypeHelperException, UnsupportedConversionException
    {
        Trace.assertTrue(outstream != null);
        Trace.assertTrue(p_spec != null);

        Guid guid = null;

        // A null value writes nothing when the spec marks the field optional. A required field is
        // written as whatever Guid.createGuid returns for a null string.
        if ( value == null)
        {
            if (p_spec.getRequired() == false)
            {
                return;
            }
            else
            {
                guid = Guid.createGuid((String) null);
            }             
        }
        else
        {
            // A value of any other class fails this cast and is reported with its class name
            // before anything is written.
            try {
                guid = (Guid)value;
            }
            catch (java.lang.ClassCastException e)
            {
                throw new DatatypeHelperException("Value passed in to write method should be a com.cisco.ics.util.Guid.Guid and not a " + value.getClass().getName(), e);
            }
        }
    
        try
        {
            switch (sType)
            {        

            case XMLParamType.GUID_TYPE:
                    outstream.write(guid.toBinary());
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
     * Width in bytes of a Guid on the wire; read accepts only exactly this many.
     */
    public static final int PIM_SOCKET_GUID_SIZE = 16;
}
