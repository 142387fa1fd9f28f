package com.cisco.ics.persist;

/**
 * This spm WLPersistenceException indicates that WLPersistenceHelper.getValue was invoked on a cell which
 * was not yet loaded, or was loaded with a sql NULL value.
**/
public class WLNullValueException extends WLPersistenceException 
{ 
	/**
	 * Covers both a cell not yet loaded and one holding SQL NULL, so the exception alone does not
	 * say which occurred.
	 */
	public WLNullValueException() {super();}
	public WLNullValueException(String errorcode) {
		super(errorcode);
	} 
	public WLNullValueException(String errorcode, Exception error) {

		super(errorcode, error);
	} 
	public WLNullValueException(String errorcode, String spmsg) {

		super(errorcode, spmsg);

	} 
	public WLNullValueException(String errorcode, String spmsg, Exception error) {

		super(errorcode, spmsg, error);

	} 

}
