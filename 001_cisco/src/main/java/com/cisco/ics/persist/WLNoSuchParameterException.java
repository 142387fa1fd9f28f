package com.cisco.ics.persist;

/**
 * This spm WLPersistenceException indicates that execute was invoked with an unrecognised parameter
**/
public class WLNoSuchParameterException extends WLPersistenceException 
{ 
	/**
	 * A separate type from WLInvalidParameterException. Callers must catch each one, or
	 * WLPersistenceException, to handle both.
	 */
	public WLNoSuchParameterException() {super();}
	public WLNoSuchParameterException(String errorcode) {
		super(errorcode);
	} 
	public WLNoSuchParameterException(String errorcode, String spmsg) {

		super(errorcode, spmsg);

	} 
	public WLNoSuchParameterException(String errorcode, String spmsg, Exception error) {

		super(errorcode, spmsg, error);

	} 

}
