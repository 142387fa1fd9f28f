package com.cisco.ics.persist.jdbc.database;

import com.cisco.ics.persist.WLPersistenceConnection;
import com.cisco.ics.persist.jdbc.WLDatabaseSupport;

import java.sql.SQLException;

/**
 * This class defines Sybase specific database support functions.
 */

public class SybaseSupport extends WLDatabaseSupport {

  /* -------------------------------- constructor(s) -------------------------------- */
  /** constructor **/
  public SybaseSupport(WLPersistenceConnection connectionPool) {
    super(connectionPool);
    _timeoutSupported = false;
    _connectionTestCmd = "SELECT 1";
  }

  /* -------------------------------- instance method(s) -------------------------------- */
  // evaluate Sybase exception to see if it indicates a database error
  public int evaluateException(SQLException ee) {
    int rtn = UNKNOWN_EXCEPTION;
    int error = ee.getErrorCode();
    String state = ee.getSQLState();

    // Same mapping as SqlAnywhereSupport except that 207 gives 7, and no SQL states other than
    // JZ0C0 and JZ006 are checked.
    switch (error) {
      case 2601:
      case 2627:
        rtn = DUPLICATE_KEY;
        break;

      case 208: // Invalid object name
        rtn = BAD_OBJECT;
        break;

      case 546:
      case 544:
      case 547:
        rtn = CONSTRAINT_VIOLATION;
        break;

      case 207: // Invalid column name
        rtn = BAD_COLUMN;
        break;

      default:
        // A null SQL state for unlisted codes gives 0.
        if ("JZ0C0".equals(state)) {
          rtn = DISCONNECT;
        } else if ("JZ006".equals(state)) {
          // Connection-loss texts give 4, a read timeout gives 3, and any other text stays 0.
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
