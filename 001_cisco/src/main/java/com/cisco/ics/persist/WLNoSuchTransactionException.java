/*
 * Persistence failure for an unknown transaction, derived straight from WLPersistenceException;
 * constructors forward a text, or a code plus message, optionally with a cause.
 */
package com.cisco.ics.persist;

public class WLNoSuchTransactionException extends WLPersistenceException 
{ 
	public WLNoSuchTransactionException() {super();}
	public WLNoSuchTransactionException(String str) {
		
		super(str);
	} 
	public WLNoSuchTransactionException(String errorcode, String spmsg) {

		super(errorcode, spmsg);

	} 
	public WLNoSuchTransactionException(String errorcode, String spmsg, Exception error) {

		super(errorcode, spmsg, error);

	} 

}
