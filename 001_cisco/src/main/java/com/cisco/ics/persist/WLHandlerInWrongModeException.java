package com.cisco.ics.persist;

/**
 * This spm WLPersistenceException indicates that execute was invoked, either synchronously or
 * asynchronously, when in the wrong 'mode'. 
**/
public class WLHandlerInWrongModeException extends WLPersistenceException 
{ 
	/**
	 * This is not a WLDatabaseException, so a catch for database errors does not catch it.
	 * WLAsynchExecutor.run traces it and continues.
	 */
	public WLHandlerInWrongModeException() {super();}
	public WLHandlerInWrongModeException(String errorcode) {
		super(errorcode);
	} 
	public WLHandlerInWrongModeException(String errorcode, String spmsg) {

		super(errorcode, spmsg);

	} 
	public WLHandlerInWrongModeException(String errorcode, String spmsg, Exception error) {

		super(errorcode, spmsg, error);

	} 

}
