/*
 * Holds a 128-bit identifier in two forms at once: a 32-character hex string and a 16-byte array.
 * Each constructor fills both, so toString, toBinary, getFormattedString and equality never
 * convert later. New values come from the native generateUUID, whose library the static block
 * loads. Strings have their dashes removed and their length checked, and byte arrays are rendered
 * as hex. Null or blank input falls back to the all-zero nil value, which isNil compares against;
 * instances are made only through the static createGuid methods.
 */
package com.cisco.ics.util.guid;

import java.util.StringTokenizer;

public final class Guid 
{
    private String _guid;
    private byte[] _binaryGuid = new byte[16];
    
    static 
    {
        // This must run before any generateUUID call; it also precedes the nilGuid initializer,
        // which uses the string constructor and no native code.
        System.loadLibrary("ciscoguid");
    }

    private Guid()
    {
        generateGuid();
    }

    private Guid(byte[] guid)
    {
        // A null array makes fromBytes return the nil string, and the bytes are then rebuilt from
        // that string.
        _guid = fromBytes(guid);
        // A non-null array is stored as given, so later changes to it show in toBinary but not in
        // toString.
        _binaryGuid = (guid == null) ? fromString(_guid) : guid;
    }

    private Guid(String guid)
    {
        if ( guid == null || guid.trim().equals("") )
        {
            _guid = NILGUID;
            _binaryGuid = fromString(_guid);
        }
        else
        {
            // All dashes are removed, so the 8-4-4-4-12 form and the plain 32-digit form both
            // reach the same length check.
            guid = removeDashes(guid);
    
            if (guid.length() != 32)
                throw new IllegalArgumentException("Invalid Guid String. Guid string must be at least 32 characters long excluding '-'.\n");
    
            _guid = guid;
            // fromString throws NumberFormatException if any of the 32 characters is not a hex
            // digit.
            _binaryGuid = fromString(_guid);
        }
    }

    /**
     * The factories are static synchronized, so concurrent creation is serialized on the class.
     */
    public final static synchronized Guid createGuid()
    {
        return new Guid();
    }

    public final static synchronized Guid createGuid(byte[] guid)
    {
        return new Guid(guid);
    }
        
    public final static synchronized Guid createGuid(String guid)
    {
        return new Guid(guid);
    }

    /**
     * Compares the stored hex text exactly, letter case included, which matches hashCode on the
     * same string.
     */
    public final boolean equals(Guid guid)
    {
        if (guid == null)
        {
            return false;
        }
        else if (guid.toString().equals(toString()))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public final boolean equals(Object obj)
    {
        return (obj instanceof Guid) && equals((Guid) obj);
    }

    private final synchronized String fromBytes(byte[] guid)
    {
        String ret = "";

        if (guid == null)
        {
            return nilGuid.toString();
        }

        if (guid.length != 16)
        {
            throw new IllegalArgumentException
                (new StringBuffer("Argument size = ").append(guid.length).append(". Must equal 16").toString());
        }

        for(int i = 0; i < guid.length; i++)
        {
            // toHexString sign-extends negative bytes, so -1 gives "ffffffff" and only the last
            // two digits are kept; 5 gives "5" and is padded to "05".
            String guidToString = Integer.toHexString(guid[i]);
            if ( guidToString.length() > 1 )
                ret += guidToString.substring(guidToString.length()-2);
            else
                ret += "0" + guidToString;
        }        

        return ret;
    }
    
    private final synchronized byte[] fromString(String guid)
    {
        if(guid == null)
        {
            throw new NumberFormatException("Invalid Guid String.");
        }
        
        guid = guid.trim();

        //the guid String must be exactly 32 characters long
        if (guid.length() != 32)
            throw new NumberFormatException("Invalid Guid String.");

        // Each pair of hex digits makes one byte: even positions set the high nibble and odd
        // positions OR in the low one, so "a5" becomes 0xA5.
        byte[] tmpval = new byte[16];
        int i = 0;
        byte tmp = 0;
        for ( i = 0; i < 32; i++ )
        {
            tmp = Byte.parseByte(guid.substring(i, i+1), 16);
            if((i % 2) != 0)
            {
                tmpval[i/2] = (byte)(tmpval[i/2] | tmp);
            }
            else
            {
                tmpval[i/2] = (byte)(tmp << 4);
            }
        }

        return tmpval;
    }

    // =================================================================
    //        Platform specific methods
    // =================================================================

        private final void generateGuid()
        {
            String guidString = generateUUID();
            // A null or blank native result yields the nil value rather than an exception.
            if ( guidString == null || guidString.trim().equals("") )
            {
                _guid = NILGUID;
                _binaryGuid = fromString(_guid);
            }
            else
            {
                guidString = removeDashes(guidString);
        
                if (guidString.length() != 32)
                    throw new IllegalArgumentException
                        ("Invalid Guid String. The system returned an invalid string.");
        
                _guid = guidString;
                _binaryGuid = fromString(_guid);
            }
        }

        private native static String generateUUID();

    /**
     * Splits the digits into 8-4-4-4-12 groups; every constructor leaves _guid exactly 32
     * characters long, so the substrings stay in range.
     */
    public final String getFormattedString()
    {
        StringBuffer s = new StringBuffer("");

        s.append(_guid.substring(0,8)).append("-");
        s.append(_guid.substring(8,12)).append("-");
        s.append(_guid.substring(12,16)).append("-");
        s.append(_guid.substring(16,20)).append("-");
        s.append(_guid.substring(20));
        
        return s.toString();
    }

    public final boolean isNil()
    {
        return this.equals(nilGuid);
    }

    private final String removeDashes(String guid)
    {
        String ret = "";
        // Each dash is a delimiter and empty tokens are skipped, so "ab--cd" becomes "abcd"; inner
        // spaces are kept and count toward the length check.
        StringTokenizer tok = new StringTokenizer(guid.trim(), "-");
        while ( tok.hasMoreTokens() )
        {
            ret += tok.nextToken();
        }
        
        return ret.trim();
    }

    // =================================================================
    //        Returns a 16-byte guid in binary format.
    // =================================================================

    /**
     * @returns The guid formatted as a byte array.
     */
    public final byte[] toBinary()
    {
        return _binaryGuid;
    }

    public final String toString()
    {
        return _guid;
    }

    public final int hashCode()
    {
        return _guid.hashCode();
    }
    
    // =================================================================
    //        Constants
    // =================================================================

    private static final Guid nilGuid = new Guid("");
    /**
     * This is a compile-time constant, so it is already usable inside the nilGuid initializer
     * above it.
     */
    private static final String NILGUID = "00000000000000000000000000000000";
}
