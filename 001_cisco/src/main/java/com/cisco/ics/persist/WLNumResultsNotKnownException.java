package com.cisco.ics.persist;

/**
 * This <code>WLPersistenceException</code> indicates that the number of results is not yet known.
 **/
public class WLNumResultsNotKnownException extends WLPersistenceException 
{ 
	/**
	 * Has only a no-argument constructor, so it carries no message or cause.
	 */
	public WLNumResultsNotKnownException() {super();}


}
