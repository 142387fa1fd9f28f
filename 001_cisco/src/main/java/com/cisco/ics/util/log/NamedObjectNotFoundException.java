package com.cisco.ics.util.log;

/**
 * This exception is thrown when an attempt is made to fetch
 * or remove an object from a configuration and that object
 * is not found with that name in the configuration.
 * The message looks like:
 * &quot;Could not find <whatever type object was> named <name>&quot;
 */
public class NamedObjectNotFoundException extends Exception {

	/**
	 * Constructs a NamedObjectNotFoundException with an informative error message.
	 */
	public NamedObjectNotFoundException(String thing, String name) {
		// Example: thing "LogStream" and name "Error" give "Could not find LogStream named Error".
		// A null part prints as "null".
		super("Could not find " + thing + " named " + name);
	}

}
