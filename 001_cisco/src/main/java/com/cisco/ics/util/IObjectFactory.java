package com.cisco.ics.util;

/**
 * Each call is meant to supply a new object of one class.
 */
public interface IObjectFactory {
    /** return new object of desired class...
	 */ 
	Object getNewObjectInstance();
}
