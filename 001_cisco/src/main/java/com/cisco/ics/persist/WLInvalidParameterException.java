package com.cisco.ics.persist;

/**
 * This spm WLPersistenceException indicates that execute was invoked with an unrecognised parameter
**/
public class WLInvalidParameterException extends WLPersistenceException 
{ 
	/**
	 * A separate type from WLNoSuchParameterException, so a catch for one does not catch the
	 * other.
	 */
	public WLInvalidParameterException() {super();}
	public WLInvalidParameterException(String errorcode) {
		super(errorcode);
	} 
	public WLInvalidParameterException(String errorcode, String spmsg) {

		super(errorcode, spmsg);

	} 
	public WLInvalidParameterException(String errorcode, String spmsg, Exception error) {

		super(errorcode, spmsg, error);

	} 

}
