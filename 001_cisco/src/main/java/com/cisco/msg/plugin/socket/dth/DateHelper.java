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
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A Date travels as 10 bytes: an 8-byte count of 100ns units since the ICM epoch with its 4-byte
 * halves swapped, then a 2-byte time zone bias in minutes.
 */
public class DateHelper extends DatatypeHelper
{
    /**
     * The default time zone and daylight flag are captured once here; a later change of the
     * default zone is not seen by this instance.
     */
    public DateHelper()
    {
        _localTimeZone = TimeZone.getDefault();        
        _calendar = new GregorianCalendar();
        
        Date today = _calendar.getTime();
        
        _isDaylightTime = _localTimeZone.inDaylightTime(today);
        
        calculateBias(today);
    }
    
    public Object read(int sType, InputStream instream, DataSpec p_spec) throws DatatypeHelperException, UnsupportedConversionException
    {
        Trace.assertTrue(instream != null);

        byte[] buffer = new byte[PIM_SOCKET_DATE_SIZE];

        try
        {
            switch (sType)
            {
                case XMLParamType.DATE_TYPE:  
                {
                    int items = 0;
                    int n;
                    while (items < PIM_SOCKET_DATE_SIZE && (n = instream.read(buffer, items, PIM_SOCKET_DATE_SIZE - items)) > 0)
                    {
                        items += n;
                    }
                    // The whole record may arrive over several reads; fewer than 10 bytes is an error.
                    if ( items != PIM_SOCKET_DATE_SIZE)
                    {
                        throw new DatatypeHelperException("Read incorrect number of bytes");
                    }
                    // Create an array that encompasses just the first 8 bytes of buffer
                    byte[] dateValue = new byte[8];
                    System.arraycopy(buffer, 0, dateValue, 0, 8);
                    
                    long millisecs = BitWrangler.toIntSigned64(swapHiLo(dateValue));
                    // Converts from ICM epoch and 100ns units to
                    // standard epoch and in ms                                 
                    millisecs = convertIcmToStd(millisecs);   
            
                    // The two trailing bias bytes are read but not used; the result depends only
                    // on the 8-byte time.
                    return new java.util.Date(millisecs);                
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

        byte[] buffer = new byte[PIM_SOCKET_DATE_SIZE];
        Date date = null;

        if ( value == null)
        {
            if (p_spec.getRequired() == false)
            {
                return;
            }
            else
            {
                // A required null is written as Date(0), the 1970 instant, converted like any
                // other date.
                date = new java.util.Date(0);
            }             
        }
        else
        {
            try {
                date = (java.util.Date)value;
            }
            catch (java.lang.ClassCastException e)
            {
                throw new DatatypeHelperException("Value passed in to write method should be a java.util.Date and not a " + value.getClass().getName(), e);
            }
        }
    
        try
        {
            switch (sType)
            {
                case XMLParamType.DATE_TYPE:  
                    // Converts from standard epoch and ms to
                    // ICM epoch and 100ns units                    
                    long millisecs = convertStdToIcm(date.getTime());
            
                    // The halves are swapped after encoding, the mirror of read, which swaps
                    // before decoding.
                    byte[] timeHoursGlassTime = swapHiLo(BitWrangler.toBytesIntSigned64(millisecs));
            
                    System.arraycopy(timeHoursGlassTime, 0, buffer, 0, 8);
            
                    // Also need to convert java.util.Date time zone bias
                    // into a short value sent back correctly in the buffer
                    if (_localTimeZone.inDaylightTime(date) != _isDaylightTime)
                    {
                        // Our daylight info has become stale, need to recalculate
                        // bias
                        calculateBias(date);                        
                    }
     
                    // Bias value should be 2 bytes
                    byte[] bias = BitWrangler.toBytesIntSigned16(_bias);
                    // Bias goes in bytes 8 and 9, after the 8 time bytes.
                    System.arraycopy(bias, 0, buffer, 8, 2);
                        
                    outstream.write(buffer);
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

    /** Utility method to swap the high and low words of a given
     *  buffer, return swapped byte array
     */  
    private byte[] swapHiLo(byte[] bytes)
    {
        // Needs at least 8 bytes; b0..b7 come out as b4 b5 b6 b7 b0 b1 b2 b3, so applying it twice
        // restores the original.
        byte[] swappedBytes = new byte[8];
        
        // Swap the high and low words
        System.arraycopy(bytes, 4, swappedBytes, 0, 4);
        System.arraycopy(bytes, 0, swappedBytes, 4, 4);
        
        return swappedBytes;        
    }
    
    /**
     *  Utility method to convert from ICM epoch in 100ns units
     *  to standard and millisecond units 
    */
    private long convertIcmToStd(long totalTime100NS)
    {
        // Integer division drops anything below 1 ms; 25,009 units become 2 ms before the offset
        // is subtracted.
        long millisecs = totalTime100NS / (long)MS_TO_100NS;
                           
        return millisecs - ICM_OFFSET_MS;        
    }
    /**
     * Utility method to convert from standard epoch (01/jan/1970)
     * in milliseconds to ICM epoch (01/jan/1601) in 100ns units.
     */        
    private long convertStdToIcm(long totalTime)
    {             
        // Example: 0 ms gives (0 + 11644473600000) * 10000 = 116444736000000000. The product fits
        // a long only while totalTime + ICM_OFFSET_MS stays below about 9.2e14 ms.
        long totalTime100NS = (totalTime + ICM_OFFSET_MS) * (long)MS_TO_100NS;
                
        return totalTime100NS;        
    }
    /**
     *  Method to return time (in milliseconds)
     *  corresponding to the first second of ICM epoch
     */    
    public static long getIcmOffset()
    {
        // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH; month 0 is January, so this
        // is 1 January 1601 in UTC.
        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        
        // First instant of ICM epoch
        cal.set(1, 1601);
        cal.set(2, 0);
        cal.set(5, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
                   
        return (cal.getTime()).getTime();
    }
       
    /**
     *  Simple utility to calculate the equivalent minutes of
     *  current TimeZone and Daylight Savings offsets 
     */    
    private void calculateBias(Date date)
    {
        // Bias is the minutes to add to local time to get UTC, hence the negation: +60 min zone
        // plus 60 min DST gives -(3600000 + 3600000) / 60000 = -120. Offsets come from _calendar,
        // set to the date, which also picks the branch.
        _calendar.setTime(date);
        if (_localTimeZone.inDaylightTime(date))
        {
            // Take the sum of the total raw offset plus the
            // daylight savings bias also.
            // Convert units to minutes and attempt to put them
            // in twos complement (signed) format
            _bias = (short) (-(_calendar.get(Calendar.ZONE_OFFSET) + _calendar.get(Calendar.DST_OFFSET))/60000);
        }
        else
        {
            // Just take the total raw offset, which has accounted for
            // all needed bias units
            _bias = (short) (-_calendar.get(Calendar.ZONE_OFFSET)/60000);
        }
        
        // Refresh the daylight savings flag
        _isDaylightTime = _localTimeZone.inDaylightTime(date);        
    }
       
     /**
      * Number of 100ns units in one millisecond.
      */
     private static int MS_TO_100NS = 10000;
     
    public static final int  PIM_SOCKET_DATE_SIZE = 10;
    
    private short _bias = 0;
    private TimeZone _localTimeZone = null;
    /**
     * Cached daylight state; write recomputes _bias only when a date's daylight state differs from
     * it.
     */
    private boolean  _isDaylightTime = true;
    private Calendar _calendar = null;
    private static long ICM_OFFSET_MS = 11644473600000L;
}
