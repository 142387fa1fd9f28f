/*
 * Maps SQL Anywhere SQLExceptions to the error categories of WLDatabaseSupport, and sets that base
 * class's timeout flag and connection test query in the constructor. evaluateException checks the
 * vendor error code first. It falls back to the SQL state for any code not listed, and for state
 * JZ006 it also searches the message text.
 */
package com.cisco.ics.persist.jdbc.database;

import com.cisco.ics.persist.WLPersistenceConnection;
import com.cisco.ics.persist.jdbc.WLDatabaseSupport;

import java.sql.SQLException;

/**
 * This class defines SQL Anywhere specific database support functions.
 */

public class SqlAnywhereSupport extends WLDatabaseSupport {

  /* -------------------------------- constructor(s) -------------------------------- */
  /** constructor **/
  public SqlAnywhereSupport(WLPersistenceConnection connectionPool) {
    super(connectionPool);
    // Query timeouts are marked unsupported and "SELECT 1", a query that returns one row, is given
    // as the connection test command.
    _timeoutSupported = false;
    _connectionTestCmd = "SELECT 1";
  }

  /* -------------------------------- instance method(s) -------------------------------- */
  // evaluate SQL Anywhere exception to see if it indicates a database error
  public int evaluateException(SQLException ee) {
    // The result stays UNKNOWN_EXCEPTION when no error code, SQL state or message text matches.
    int rtn = UNKNOWN_EXCEPTION;
    int error = ee.getErrorCode();
    String state = ee.getSQLState();

    // A listed vendor code decides the result whatever the SQL state says: code 2601 with state
    // 23503 gives DUPLICATE_KEY, not CONSTRAINT_VIOLATION.
    switch (error) {
      case 208: // Invalid object name
        rtn = BAD_OBJECT;
        break;

      case 207:
      case 544:
      case 546:
      case 547:
        rtn = CONSTRAINT_VIOLATION;
        break;

      case 2601:
      case 2627:
        rtn = DUPLICATE_KEY;
        break;

      default:
        // Reached for every unlisted code. A null getSQLState() leaves the result at 0.
        if (state == null)
          break;
        // States are compared exactly with equals, so case and spelling must match or the result
        // stays UNKNOWN_EXCEPTION.
        if (state.equals("23W01"))
          rtn = DUPLICATE_KEY;
        else if (state.equals("52003"))
          rtn = CONSTRAINT_VIOLATION;
        else if (state.equals("23503"))
          rtn = CONSTRAINT_VIOLATION;
        else if (state.equals("JZ0C0")) {
          rtn = DISCONNECT;
        } else if (state.equals("JZ006")) {
          // State JZ006 alone decides nothing; the message text does. The checks run in order, so
          // a message holding both "socket read error" and "Read timed out" gives DISCONNECT.
          String msg = ee.getMessage();
          if (msg.indexOf("Connection shutdown") != -1) {
            rtn = DISCONNECT;
          } else if (msg.indexOf("socket write error") != -1) {
            rtn = DISCONNECT;
          } else if (msg.indexOf("socket read error") != -1) {
            rtn = DISCONNECT;
          } else if (msg.indexOf("Connection is already closed") != -1) {
            rtn = DISCONNECT;
          } else if (msg.indexOf("Read timed out") != -1) {
            rtn = TIMEOUT;
          }
        }
        break;
    }
    return rtn;
  }
}
