package com.cisco.ics.persist;

/**
 * guarantees batch and logical rollback
 */
public interface WLPersistenceTransactionHelper {
/**
 * Interface to define the two-phase commit with single-phase asynchronous
 * rollback methods for WLPersistenceTransactions.
 * @see com.cisco.ics.persist.WLPersistenceTransaction
 *
 */
	void rollback(WLPersistenceOperation op, Object conn,
				  Object reason);

	/**
	 * Takes the same operation, connection and reason arguments as rollback.
	 */
	void commit(WLPersistenceOperation op, Object conn,
				Object reason);
}
