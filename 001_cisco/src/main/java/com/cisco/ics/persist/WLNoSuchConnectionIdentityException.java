package com.cisco.ics.persist;

/**
 * This spm <code>WLPersistenceException</code> indicates that execute was invoked, with an identity
 * which could not be linked to a specific WLPersistence connection
 **/
public class WLNoSuchConnectionIdentityException extends WLPersistenceException 
{ 
	/**
	 * Apart from the empty form, only the error-code-plus-message constructor exists, so no cause
	 * can be attached.
	 */
	public WLNoSuchConnectionIdentityException() {super();}
	public WLNoSuchConnectionIdentityException(String errorcode, String spmsg) {
		super(errorcode, spmsg);
	} 


}
