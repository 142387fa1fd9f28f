package com.cisco.ics.util.log;

/**
 * This exception is thrown when an attempt is made to add an object to a
 * configuration under a name that is already in use.
 * The message looks like:
 * &quot;<whatever type object was> named <name> already exists
 * in configuration.&quot;
 */
public class NameInUseException extends Exception {

	/**
	 * Constructs a NameInUseException with an informative error message.
	 */
	public NameInUseException(String thing, String name) {
		// Example: thing "LogStream" and name "Trace" give "LogStream named Trace already exists
		// in configuration."
		super(thing + " named " + name + " already exists in configuration.");
	}

}
