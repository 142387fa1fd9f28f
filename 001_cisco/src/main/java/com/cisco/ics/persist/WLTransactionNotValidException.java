package com.cisco.ics.persist;

/**
 * Persistence exception offering only a constructor without a detail message.
 */
public class WLTransactionNotValidException extends 
         WLPersistenceException { 

	
/**
	     * Constructs a TransactionNotValidException exception
	     * with no detail message.
	     */
        public WLTransactionNotValidException()
        {
         	super();
        }
         
}
