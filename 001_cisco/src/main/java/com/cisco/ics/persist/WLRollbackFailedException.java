package com.cisco.ics.persist;

/**
 * This class defines an external API RollbackFailed exception, used when
 * a rollback operation fails.
 */

public class WLRollbackFailedException extends WLDatabaseException
{

        /**
         * Constructs an empty rollback failed exception.
         */
        public WLRollbackFailedException ()
        {
        	super();
        }
        
        /**
         * Constructs a rollback failed exception with the specified reason.
         * @param nativemessage the detail message
         * @param cause the underlying exception
         */
        public WLRollbackFailedException (String nativemessage, Exception cause)
        {   
            super(nativemessage, cause);
        }
        
    
    /**
     * Variant that also carries an SQLState string, passed unchanged to WLDatabaseException with
     * the message and cause.
     */
    public WLRollbackFailedException(String msg, String SQLState, Exception cause) {
		super(msg,SQLState, cause);
	}
}
