/*
 * Reads and writes a boolean as a signed 32-bit integer through BitWrangler, for BOOLEAN_TYPE
 * only. On read, zero maps to FALSE and every other value maps to TRUE; on write, TRUE becomes 1
 * and FALSE becomes 0. A null value is skipped when the field is optional and sent as false when
 * it is required, and other type codes raise UnsupportedConversionException.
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

public class BooleanHelper extends DatatypeHelper
{

    public Object read(int sType, InputStream instream, DataSpec p_spec) throws DatatypeHelperException, UnsupportedConversionException
    {       
        Trace.assertTrue(instream != null);

        try
        {        
            switch (sType)
            {
                case XMLParamType.BOOLEAN_TYPE:  
                {
                    int val = BitWrangler.readIntSigned32(instream);
                    // Any nonzero integer counts as true, so both 1 and -1 read as TRUE. Returning
                    // the shared Boolean constants avoids allocating a new object on each read.
                    return val == 0 ? Boolean.FALSE : Boolean.TRUE;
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

        boolean bval = false;

        // Optional and null means nothing reaches the stream, so the field is absent. Required and
        // null falls through with false, which is written as 0.
        if ( value == null)
        {
            if (p_spec.getRequired() == false)
            {
                return;
            }
            else
            {
                bval = false;
            }             
        }
        else
        {
            try {
                // A value that is not a Boolean fails this cast and is reported with its actual
                // class name.
                bval = ((Boolean)value).booleanValue();
            }
            catch (java.lang.ClassCastException e)
            {
                throw new DatatypeHelperException("Value passed in to write method should be a java.lang.Boolean and not a " + value.getClass().getName(), e);
            }
        }

        try
        {
            switch (sType)
            {
                case XMLParamType.BOOLEAN_TYPE:            
                    // This is the reverse of read: true is sent as 1 and false as 0, and read maps
                    // each back to the same Boolean.
                    outstream.write(BitWrangler.toBytesIntSigned32(bval ? 1 : 0));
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
   
}
