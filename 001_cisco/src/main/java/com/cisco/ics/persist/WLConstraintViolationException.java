/*
 * Database failure for a constraint violation, carrying the error code, an optional extra message
 * and the underlying exception through WLDatabaseException's matching constructors.
 */
package com.cisco.ics.persist;

public class WLConstraintViolationException extends WLDatabaseException 
{ 
    public WLConstraintViolationException() {super();} 
    public WLConstraintViolationException(String errorcode, Exception error) {

	super(errorcode, error);
    } 
    public WLConstraintViolationException(String errorcode, String spmsg, Exception error) {

	super(errorcode, spmsg, error);

    } 

}
