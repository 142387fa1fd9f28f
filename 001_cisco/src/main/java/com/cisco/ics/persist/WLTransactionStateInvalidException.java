package com.cisco.ics.persist;

/**
 * Exception thrown when a transaction is in an invalid state.
 * 
 * @see WLTransactionHelper
 * @see WLTransaction
 * @see WLTransactionManager
 */
public class WLTransactionStateInvalidException  extends 
         WLPersistenceException { 

	    public WLTransactionStateInvalidException()
        {
         super();
        }
        public WLTransactionStateInvalidException(String msg)
        {
         super(msg);
        }

        /**
         * Keeps the underlying exception as the cause of this one.
         */
        public WLTransactionStateInvalidException(String msg,  Exception cause)
		{
			super(msg, cause);	}
			
		/**
		 * Forwards message, detail and cause to WLPersistenceException in that order.
		 */
		public WLTransactionStateInvalidException(String msg, String detail,  Exception cause)
		{
			super(msg, detail, cause);			
		}
	
}
