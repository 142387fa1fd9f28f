package com.cisco.ics.persist;

/**
 * Persistence exception for a transaction still open; every constructor only forwards to
 * WLPersistenceException.
 */
public class WLTransactionCurrentlyOpenException extends WLPersistenceException {

       public WLTransactionCurrentlyOpenException()
        {
         super();
        }
	    /**
	     * Constructs a TransactionCurrentlyOpen exception
	     * with the specified detail message.
	     * @param msg   The detail message
	     */
        public WLTransactionCurrentlyOpenException(String msg)
        {
         super(msg);
        }

        /**
         * The error code goes to the superclass as the second argument.
         */
        public WLTransactionCurrentlyOpenException(String msg, String errorCode)
        {
         super(msg, errorCode);
        }
  public WLTransactionCurrentlyOpenException(String msg, String SQLState, Exception cause) {
		super(msg,SQLState, cause);
	}

  }
