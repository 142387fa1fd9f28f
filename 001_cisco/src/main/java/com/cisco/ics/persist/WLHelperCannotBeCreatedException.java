package com.cisco.ics.persist;

/**
 * This spm WLPersistenceException indicates that a helper of the required type could not be
 * created at run time.  
**/
public class WLHelperCannotBeCreatedException extends WLPersistenceException 
{ 
	/**
	 * Only message and message-plus-cause constructors exist. There is no two-string form like the
	 * sibling exceptions have.
	 */
	public WLHelperCannotBeCreatedException() {super();}
	public WLHelperCannotBeCreatedException(String errorcode) {
		super(errorcode);
	} 
	public WLHelperCannotBeCreatedException(String errorcode, Exception error) {

		super(errorcode, error);
	} 

}
