/*
 * Database failure for a duplicate key; constructors hand the error code, an optional message and
 * the cause straight to WLDatabaseException.
 */
package com.cisco.ics.persist;

public class WLDuplicateKeyException extends WLDatabaseException 
{ 
    public WLDuplicateKeyException() {super();} 
    public WLDuplicateKeyException(String errorcode, Exception error) {

	super(errorcode, error);
    } 
    public WLDuplicateKeyException(String errorcode, String spmsg, Exception error) {

	super(errorcode, spmsg, error);

    } 

}
