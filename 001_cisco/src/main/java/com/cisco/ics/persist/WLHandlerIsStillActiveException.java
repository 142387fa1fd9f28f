package com.cisco.ics.persist;

/**
 * This spm <code>WLPersistenceException</code> indicates that enclosing Handler is already in use
 * and cannot be used for a new operation until the current one is completed.  This <code>Exception</code>
 * may be used transparently by the system for control purpose only
 **/
public class WLHandlerIsStillActiveException extends WLPersistenceException 
{ 
	/**
	 * WLAsynchExecutor.run catches this, traces it as an invalid connection identity, and moves on
	 * to the next queued entry.
	 */
	public WLHandlerIsStillActiveException() {super();}
	public WLHandlerIsStillActiveException(String errorcode) {
		super(errorcode);
	} 
	public WLHandlerIsStillActiveException(String errorcode, String spmsg) {

		super(errorcode, spmsg);

	} 
	public WLHandlerIsStillActiveException(String errorcode, String spmsg, Exception error) {

		super(errorcode, spmsg, error);

	} 

}
