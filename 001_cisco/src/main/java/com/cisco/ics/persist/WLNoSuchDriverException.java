package com.cisco.ics.persist;

/**
 * This spm WLPersistenceException indicates that there has not been any driver identified and registered 
**/
public class WLNoSuchDriverException extends WLPersistenceException 
{ 
	/**
	 * Has no constructor that takes a cause, so the error code and message must describe the
	 * failure.
	 */
	public WLNoSuchDriverException() {super();}
	public WLNoSuchDriverException(String errorcode) {
		super(errorcode);
	} 
	public WLNoSuchDriverException(String errorcode, String spmsg) {

		super(errorcode, spmsg);

	} 

}
