/*
 * Database failure raised when a commit fails; constructors forward an error code, an optional
 * message and the cause to WLDatabaseException.
 */
package com.cisco.ics.persist;

public class WLCommitFailedException extends WLDatabaseException 
{ 
    public WLCommitFailedException() {super();} 
    public WLCommitFailedException(String errorcode, Exception error) {

	super(errorcode, error);
    } 
    public WLCommitFailedException(String errorcode, String spmsg, Exception error) {

	super(errorcode, spmsg, error);

    } 

}
