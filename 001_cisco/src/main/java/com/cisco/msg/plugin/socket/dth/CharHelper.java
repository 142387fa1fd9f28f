/*
 * Converts a Character to and from two bytes on a socket stream, for CHAR_TYPE. read gathers both
 * bytes, combines them with BitWrangler.toIntUnsigned16 and narrows the result to a char. write
 * passes the char value to BitWrangler.toBytesIntUnsigned16. A null value is skipped when the
 * field is optional and sent as the character '0' when it is required, and other type codes raise
 * UnsupportedConversionException.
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

public class CharHelper extends DatatypeHelper
{
    public Object read(int sType, InputStream instream, DataSpec p_spec) throws DatatypeHelperException, UnsupportedConversionException
    {
        Trace.assertTrue(instream != null);

        byte[] buffer = new byte[PIM_SOCKET_CHAR_SIZE];

        try
        {
            switch (sType)
            {
                case XMLParamType.CHAR_TYPE:
                {
                    int items = 0;
                    // Keep reading until both bytes have arrived; end of stream raises EOFException.
                    while (items < PIM_SOCKET_CHAR_SIZE)
                    {
                        int n = instream.read(buffer, items, PIM_SOCKET_CHAR_SIZE - items);
                        // A negative count means the stream ended before both bytes arrived.
                        // Throwing EOFException here routes the case to the
                        // NotEnoughBytesException handler below.
                        if (n < 0)
                        {
                            throw new EOFException();
                        }
                        items += n;
                    }
                    if ( items != PIM_SOCKET_CHAR_SIZE)
                    {
                        throw new DatatypeHelperException("Read incorrect number of bytes");
                    }
                    
                    // The two bytes are combined as an unsigned 16-bit value in 0..65535, which
                    // fits a char exactly with no sign to lose.
                    int charInt = BitWrangler.toIntUnsigned16(buffer[0], buffer[1]);
				
                    // Narrowing to char keeps all 16 bits; for example, 0x0041 becomes 'A'.
                    char c = (char)charInt;
				
                    return new Character(c);    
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

        Character characterValue = null;

        if ( value == null)
        {
            if (p_spec.getRequired() == false)
            {
                return;
            }
            else
            {
                // In place of a missing required value, the digit character '0' (code 48) is sent.
                characterValue = new Character('0');
            }             
        }
        else
        {
            try {
                // Any value that is not a Character is reported with its class name rather than
                // written.
                characterValue = (Character)value;
            }
            catch (java.lang.ClassCastException e)
            {
                throw new DatatypeHelperException("Value passed in to write method should be a java.lang.Character and not a " + value.getClass().getName(), e);
            }
        }
    
        try
        {
            switch (sType)
            {
                case XMLParamType.CHAR_TYPE:
                    // charValue widens to an int in 0..65535 before conversion, which is the same
                    // range that read produces.
                    outstream.write(BitWrangler.toBytesIntUnsigned16(characterValue.charValue()));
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
     * Width in bytes of a char on the wire; read loops until exactly this many bytes have arrived.
     */
    public static final int PIM_SOCKET_CHAR_SIZE = 2;

}
