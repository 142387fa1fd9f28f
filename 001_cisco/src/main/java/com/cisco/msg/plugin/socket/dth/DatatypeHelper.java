/*
 * Contract for the type converters here: read decodes one value of a given type code from a
 * stream, and write encodes one value, both guided by a DataSpec.
 */
package com.cisco.msg.plugin.socket.dth;

import com.cisco.msg.UnsupportedConversionException;
import com.cisco.msg.xml.DataSpec;

import java.io.InputStream;
import java.io.OutputStream;

abstract public class DatatypeHelper 
{
    abstract public Object read(int sType, InputStream instream, DataSpec p_spec) throws DatatypeHelperException, UnsupportedConversionException;

    abstract public void write(int dType, OutputStream outstream, Object value, DataSpec p_spec) throws DatatypeHelperException, UnsupportedConversionException;
}
