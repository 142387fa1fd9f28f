/*
 * Persistence failure for a bad value, extending WLPersistenceException directly rather than
 * WLDatabaseException; constructors accept a code, a message and a cause in several combinations.
 */
package com.cisco.ics.persist;

public class WLInvalidValueException extends WLPersistenceException 
{ 
    public WLInvalidValueException() {super();}
    public WLInvalidValueException(String str) {
	super(str);
    } 
    public WLInvalidValueException(String errorcode, Exception error) {
	
	super(errorcode, error);
    } 
    public WLInvalidValueException(String errorcode, String spmsg) {
	
	super(errorcode, spmsg);
	
    } 
    public WLInvalidValueException(String errorcode, String spmsg, Exception error) {
	
	super(errorcode, spmsg, error);
	
    } 
    
}
