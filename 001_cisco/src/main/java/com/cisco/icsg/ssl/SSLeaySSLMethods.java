package com.cisco.icsg.ssl;

import java.util.Hashtable;

/**
 * Class to hold constants defining valid SSL protocol methods available
**/
public class SSLeaySSLMethods {

	public final static int INVALID_METHOD = -1;		// invalid method type
	public final static int SSL_V2  = 0;			// SSL version 2.x protocol
	public final static int SSL_V3  = 1;			// SSL version 3.x protocol
	public final static int SSL_V23 = 2;			// Use highest supported version of SSL (migration path)
	public final static int TLS_V1  = 3;			// TLS version 1.x protocol

	/**
	 * The order must match the constants, because an entry's index is its value: "SSL_V3" maps to
	 * 1. The lookup name for TLS_V1 is "TLS_1".
	 */
	private final static String stringTypes[] = { "SSL_V2", "SSL_V3", "SSL_V23", "TLS_1" };
	private static Hashtable lookupTable = new Hashtable();

	static {
		for ( int i = 0 ; i < stringTypes.length ; i++ )
			lookupTable.put(stringTypes[i],new Integer(i));
	}

	/**
	 * Returns the integer value of the passed string symbolic constant name.
	 *
	 * @param stringValue Symbolic name of an SSL method type constant
	 * @return Integer value of passed constant name. "-1" if no defined
	 * constant exists for value.
	 */
	public final static int getConstantValue(String stringValue) {
		// An unrecognised name returns INVALID_METHOD.
		if ( lookupTable.get(stringValue)!=null )
			return ((Integer)lookupTable.get(stringValue)).intValue();
		return INVALID_METHOD;
	}

	/**
	 * Returns true if the passed method value is a valid SSL method.  Otherwise
	 * returns false.
	 *
	 * @param constantValue Integer value of an SSL method constant.
	 * @return True if constantValue is the integer value of a defined SSL
	 * method constant.
	 */
	public final static boolean isValidConstant(int constantValue) {
		// The valid range, 0 to 3, follows the array length, so a new method needs a new array
		// entry.
		if ( constantValue>=0 && constantValue<stringTypes.length )
			return true;
		return false;
	}

}
