package com.cisco.ics.persist;

/**
 * Marker type used to represent fields which are set to null values, to distinguish
 * such fields from those simply not loaded.
**/
public class WLNullValue 
{ 
	/**
	 * Does not override equals, so two instances are never equal. Test with instanceof instead.
	 */
	public WLNullValue() {super();}
}
