package com.cisco.ics.persist;

/**
 * This spm <code>WLPersistenceException</code> is sub-classed directly from WLPersistenceException,
 * it is defined strictly for convenience - to separate WLPersistenceExceptions which are generated
 * directly by the underlying data source/ driver, from those which indicate failures at other levels 
 **/
public class WLDatabaseException extends WLPersistenceException 
{ 
	public WLDatabaseException() {super();}
        public WLDatabaseException(String cm) {super(cm); }
        /**
         * Reuses the cause's message as this exception's message. A null ex throws
         * NullPointerException.
         */
        public WLDatabaseException(Exception ex) {
	    super(ex.getMessage(), ex); 
	}
	public WLDatabaseException(String cm, Exception ex) {

	    super(cm, ex);	
	}
	/**
	 * details is passed as the second string, in the same position as the spmsg argument in
	 * subclasses.
	 */
	public WLDatabaseException(String cm, String details, Exception ex) {
	    super(cm, details, ex);
	} 

}
