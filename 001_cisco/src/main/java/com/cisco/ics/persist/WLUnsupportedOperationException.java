/*
 * Persistence exception for an unsupported operation, with constructors for no message, a message,
 * or a message plus detail, each passing straight to the superclass.
 */
package com.cisco.ics.persist;

public class WLUnsupportedOperationException extends 
         WLPersistenceException { 

        /**
         * Constructs an unsupportedOperationException exception
         * with no detail message.
         */
        public WLUnsupportedOperationException()
        {
         	super();
        }
		
        public WLUnsupportedOperationException(String msg)
		{
			super(msg);	
		}

        public WLUnsupportedOperationException(String msg, String detail )
		{
		  super(msg, detail);
		}
	 
}
