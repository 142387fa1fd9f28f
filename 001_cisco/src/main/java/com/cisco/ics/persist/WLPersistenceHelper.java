/*
 * Single-method contract that runs an operation with a handler and connection.
 */
package com.cisco.ics.persist;

public interface WLPersistenceHelper
{
	public WLPersistenceResult execute(
		WLPersistenceHandler			persistenceHandler,
		WLPersistenceOperation	operation,
		WLPersistenceConnection connection
	);
}
