package com.cisco.ics.persist;

/**
 * This class defines an external API UnableToCreateConnection exception,
 * used when a database connection cannot be created.
 */

public class WLUnableToCreateConnectionException extends WLDatabaseException
{

		/**
		 * Used when there is no underlying exception to chain.
		 */
		public WLUnableToCreateConnectionException(String msg)
		{
			super(msg);
		}

        public WLUnableToCreateConnectionException(String msg, Exception cause)
        {
			super(msg, cause);
		}
		
        /**
         * Cause-only form; no separate message is supplied here.
         */
        public WLUnableToCreateConnectionException(Exception cause)
        {
			super(cause);
		}


}
