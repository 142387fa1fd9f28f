package com.cisco.ics.persist.jdbc.database;

import com.cisco.ics.persist.WLPersistenceConnection;
import com.cisco.ics.persist.jdbc.WLDatabaseSupport;

import java.sql.SQLException;

/**
 * This class defines Microsoft Access specific database support functions.
 * 
 * */
public class AccessSupport extends WLDatabaseSupport {

    /* -------------------------------- constructor(s) -------------------------------- */
    /** constructor **/
    public AccessSupport(WLPersistenceConnection connectionPool) {
        // Access uses neither a query timeout nor a connection test command.
        super(connectionPool);
        _timeoutSupported = false;
        _connectionTestCmd = null;
    }

    /* -------------------------------- instance method(s) -------------------------------- */
    public boolean connectionCanGoDown() {
        // Always false for this database, as is isConnectionDown below.
        return false;
    }

    // evaluate ODBC exception to see if it indicates a database error
    public int evaluateException(SQLException ee) {
        String sqlState = ee.getSQLState();
        int errorCode = ee.getErrorCode();
        int rtn = UNKNOWN_EXCEPTION;

        // check for custom exceptions that we can identify
        if (sqlState != null && sqlState.equals("S1000")) {
            switch (errorCode) {
            case 0:
                rtn = DUPLICATE_KEY;
                break;

            // Access ODBC driver
            case -1612:
                rtn = CONSTRAINT_VIOLATION;
                break;
            }
        }
        return rtn;
    }

    public boolean isConnectionDown() {
        return false;
    }
}
