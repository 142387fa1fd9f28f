package com.cisco.ics.persist;

/**
 * This spm WLPersistenceException indicates that execute was invoked without all required parameters
**/
public class WLMissingParameterException extends WLPersistenceException 
{ 
	/**
	 * WLAsynchExecutor.run traces this as an execute error and continues with the next queued
	 * operation.
	 */
	public WLMissingParameterException() {super();}
	public WLMissingParameterException(String errorcode) {
		super(errorcode);
	} 
	public WLMissingParameterException(String errorcode, String spmsg) {

		super(errorcode, spmsg);

	} 
	public WLMissingParameterException(String errorcode, String spmsg, Exception error) {

		super(errorcode, spmsg, error);

	} 

}
