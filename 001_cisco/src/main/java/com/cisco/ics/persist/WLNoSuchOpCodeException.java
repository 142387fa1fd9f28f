package com.cisco.ics.persist;

/**
 * This spm WLPersistenceException indicates that execute was invoked with an unrecognised opCode
**/
public class WLNoSuchOpCodeException extends WLPersistenceException 
{ 
	/**
	 * Constructors pass the error code, message and cause straight to WLPersistenceException.
	 */
	public WLNoSuchOpCodeException() {super();}
	public WLNoSuchOpCodeException(String errorcode) {
		super(errorcode);
	} 
	public WLNoSuchOpCodeException(String errorcode, String spmsg) {

		super(errorcode, spmsg);

	} 
	public WLNoSuchOpCodeException(String errorcode, String spmsg, Exception error) {

		super(errorcode, spmsg, error);

	} 

}
