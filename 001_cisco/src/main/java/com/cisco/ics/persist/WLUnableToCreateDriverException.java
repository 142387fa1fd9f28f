package com.cisco.ics.persist;

/**
 * This class defines an external API UnableToCreateDriver exception,
 * used when the database driver cannot be created.
 */
public class WLUnableToCreateDriverException extends WLDatabaseException
{
      
		/**
		 * Used when there is no underlying exception to chain.
		 */
		public WLUnableToCreateDriverException(String msg)
		{
			super(msg);
		}

        public WLUnableToCreateDriverException(String msg, Exception cause)
        {
			super(msg, cause);
		}
		
        /**
         * Cause-only form; no separate message is supplied here.
         */
        public WLUnableToCreateDriverException(Exception cause)
        {
			super(cause);
		}

}
