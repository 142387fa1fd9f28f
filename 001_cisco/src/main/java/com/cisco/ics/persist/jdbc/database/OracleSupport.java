package com.cisco.ics.persist.jdbc.database;

import com.cisco.ics.persist.WLInvalidParameterException;
import com.cisco.ics.persist.WLPersistenceConnection;
import com.cisco.ics.persist.jdbc.WLDatabaseSupport;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class defines Oracle specific database support functions.
 * 
 */
public class OracleSupport extends WLDatabaseSupport {

  /* -------------------------------- constructor(s) -------------------------------- */
  /** constructor **/
  public OracleSupport(WLPersistenceConnection connectionPool) {
    super(connectionPool);
    _timeoutSupported = false;
    // Oracle requires a FROM clause, hence DUAL rather than a bare SELECT.
    _connectionTestCmd = "SELECT SYSDATE FROM DUAL";
  }

  /* -------------------------------- instance method(s) -------------------------------- */
  /**
   * Registers the function return parameter as an output parameter.
   * 
   * @param ndx Which parameter to bind.
   * @param cstmt Callable statement that is prepared, not closed.
   * @throws SQLException
   * @throws WLInvalidParameterException
   */
  public void bindSPFunctionParameter(int ndx, CallableStatement cstmt)
  throws WLInvalidParameterException, SQLException {
    // -10 is the Oracle cursor type
    cstmt.registerOutParameter(ndx, -10);
  }


  /**
   * Execute stored procedure/function. For a function without a direct result set, the result set
   * is read from the first parameter.
   */
  public ResultSet executeStoredProcedure(boolean sp_function, CallableStatement cstmt)
  throws WLInvalidParameterException, SQLException {
    ResultSet rs = null;

    // execute() returns true only when the first result is a result set. Otherwise a function's
    // cursor is read from parameter 1, so the function return must be bound at index 1.
    if (cstmt.execute()) {
      rs = cstmt.getResultSet();
    } else if (sp_function) {
      try {
        rs = (ResultSet) cstmt.getObject(1);
      } catch (Exception e) {
        throw new WLInvalidParameterException(
          "Unable to process stored procedure function return: return type is not supported.");
      }
    }
    // Null when the call yields no result set and sp_function is false.
    return rs;
  }


  // evaluate Oracle exception to see if it indicates a database error
  public int evaluateException(SQLException ee) {
    int error = ee.getErrorCode();
    int rtn = UNKNOWN_EXCEPTION;

    // 01 is an octal int literal, which still equals 1.
    if (error == 01) {
      rtn = DUPLICATE_KEY;
    } else if (error == 2292) {
      rtn = CONSTRAINT_VIOLATION;
    } else if (error == 1012 || // not logged on
        error == 28) { // session_killed
      rtn = DISCONNECT;
    } else if (error == 942) {
      rtn = BAD_OBJECT;
    } else if (error == 904) {
      rtn = BAD_COLUMN;
    }
    // Any unlisted code returns 0.
    return rtn;
  }

}
