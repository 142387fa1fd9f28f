package com.cisco.ics.persist;

/**
 * This <code>WLPersistenceException</code> indicates that execute was invoked, with a connection type arg
 * which is not supported, among those supported by this WLPersistence Handler
 **/
public class WLNoSuchConnectionTypeException extends WLPersistenceException 
{ 
	/**
	 * Has only a no-argument constructor, so it carries no message or cause.
	 */
	public WLNoSuchConnectionTypeException() {super();}


}
