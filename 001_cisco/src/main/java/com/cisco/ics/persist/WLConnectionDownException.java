/*
 * Database failure for a lost connection; each constructor forwards the error code, an optional
 * message and the causing exception unchanged to WLDatabaseException.
 */
package com.cisco.ics.persist;

public class WLConnectionDownException extends WLDatabaseException 
{ 
  public WLConnectionDownException() {super();}
  public WLConnectionDownException(String errorcode, Exception error) {

    super(errorcode, error);
  } 
  public WLConnectionDownException(String errorcode, String spmsg, Exception error) {

    super(errorcode, spmsg, error);

  } 

}
