package com.cisco.ics.persist.jdbc.database;

import com.cisco.ics.persist.WLPersistenceConnection;
import com.cisco.ics.persist.jdbc.WLDatabaseSupport;

import java.sql.SQLException;

/**
 * This class defines Microsoft SQL Server specific database support functions.
 * 
 * */
public class MicrosoftSupport extends WLDatabaseSupport {

  /* -------------------------------- constructor(s) -------------------------------- */
  /** constructor **/
  public MicrosoftSupport(WLPersistenceConnection connectionPool) {
    super(connectionPool);
    _timeoutSupported = false;
    // "SELECT 1" needs no table, so it runs against any database the pool connects to.
    _connectionTestCmd = "SELECT 1";
  }

  /* -------------------------------- instance method(s) -------------------------------- */
  // evaluate Microsoft SQL Server exception to see if it indicates a database error
  public int evaluateException(SQLException ee) {
    int rtn = UNKNOWN_EXCEPTION;
    String msg = ee.getMessage();
    int errorCode = ee.getErrorCode();
    // Error codes are tested before message text, so a code match wins even if the message also
    // mentions a timeout or reset. Unmatched input returns 0.
    if (errorCode == 2627 || errorCode == 2615 || errorCode == 2626 || errorCode == 2627
        || errorCode == 2601) {
      rtn = DUPLICATE_KEY;
    } else if (errorCode == 208) { // Invalid object name
      rtn = BAD_OBJECT;
    } else if (errorCode == 207) { // Invalid column name
      rtn = BAD_COLUMN;
    } else if (errorCode == 547) {
      rtn = CONSTRAINT_VIOLATION;
    } else if (msg.indexOf("Read timed out") != -1) {
      rtn = TIMEOUT;
    } else if (msg.indexOf("Connection reset by peer") != -1) {
      rtn = DISCONNECT;
    }
    return rtn;
  }
}
