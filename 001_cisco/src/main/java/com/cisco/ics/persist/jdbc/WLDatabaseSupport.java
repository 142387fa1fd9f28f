/*
 * Picks a per-database support object from a database type string, and supplies the default
 * behaviour that those subclasses can override. evaluateException classifies a SQLException into
 * one of the type codes, and createException turns a code into the matching persistence exception
 * class. isConnectionDown probes the connection passed at construction by running
 * _connectionTestCmd. executeStoredProcedure and bindSPFunctionParameter cover stored-procedure
 * calls.
 */
package com.cisco.ics.persist.jdbc;

import com.cisco.ics.persist.WLConnectionDownException;
import com.cisco.ics.persist.WLConstraintViolationException;
import com.cisco.ics.persist.WLDuplicateKeyException;
import com.cisco.ics.persist.WLInvalidParameterException;
import com.cisco.ics.persist.WLOperationTimedOutException;
import com.cisco.ics.persist.WLPersistenceBadColumnException;
import com.cisco.ics.persist.WLPersistenceBadObjectException;
import com.cisco.ics.persist.WLPersistenceConnection;
import com.cisco.ics.persist.WLPersistenceException;
import com.cisco.ics.persist.jdbc.database.AccessSupport;
import com.cisco.ics.persist.jdbc.database.MicrosoftSupport;
import com.cisco.ics.persist.jdbc.database.OracleSupport;
import com.cisco.ics.persist.jdbc.database.SqlAnywhereSupport;
import com.cisco.ics.persist.jdbc.database.SybaseSupport;
import com.cisco.ics.resource.common.Common;
import com.cisco.ics.resource.common.CommonErrorManager;
import com.cisco.ics.util.log.error.WLErrorMessage;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Implements database-specific functionality when needed.  This class represents
 * the default case where no bizarre database stuff is needed.
 */
public class WLDatabaseSupport
{
	/* Exception type codes understood by createException. */
	public static final int UNKNOWN_EXCEPTION = 0;
	public static final int DUPLICATE_KEY = 1;
	public static final int CONSTRAINT_VIOLATION = 2;
	public static final int TIMEOUT = 3;
	public static final int DISCONNECT = 4;
	public static final int BAD_OBJECT = 5;
	public static final int BAD_COLUMN = 7;

	/**
	 * Null here, so unless it is set, isConnectionDown reports the connection down and logs a
	 * warning without probing.
	 */
	protected String _connectionTestCmd = null;
	protected WLPersistenceConnection _connection = null;
	/**
	 * Nothing in this class sets it, so isTimeoutSupported returns false unless a subclass assigns
	 * it.
	 */
	protected boolean _timeoutSupported = false;
	
	/** 
	* Wraps the exception constructors: builds the persistence exception
	* matching the given type code.
	*/
	public WLPersistenceException createException(int type, String msg, SQLException e)
	{
		WLPersistenceException result = null;

		// Any code not listed, including UNKNOWN_EXCEPTION, falls through to the base
		// WLPersistenceException.
		switch(type) {
			case DISCONNECT:
				result = new WLConnectionDownException(msg, e);
				break;
	
			case TIMEOUT:
				result = new WLOperationTimedOutException(msg, e);
				break;
	
			case BAD_OBJECT:
				result = new WLPersistenceBadObjectException(msg, e);
				break;
	
			case BAD_COLUMN:
				result = new WLPersistenceBadColumnException(msg, e);
				break;

			case DUPLICATE_KEY:
				result = new WLDuplicateKeyException(msg, e);
				break;

			case CONSTRAINT_VIOLATION:
				result = new WLConstraintViolationException(msg, e);
				break;

			default:
				result = new WLPersistenceException(msg, e);
		}

		return result;
	}

	/**
	* By default we return UNKNOWN_EXCEPTION constant. 
	*/
	public int evaluateException(SQLException e)
	{
		// The default cannot classify anything, so pairing it with createException always yields a
		// plain WLPersistenceException.
		return UNKNOWN_EXCEPTION;
	}

	/**
	 * Returns false when connectionCanGoDown is false or the probe query succeeds; returns true
	 * when the probe throws or no test command is set.
	 */
	public boolean isConnectionDown()
	{
		boolean result = false;
	
		/* We don't do anything if connection cannot be faulty. */
		if (connectionCanGoDown()) {
			if (_connectionTestCmd != null) {
				/* Now we try to execute a procedure to find out if
				** the connection is truly down.
				*/
				Statement stmt = null;
				try {
					stmt = (Statement)
						_connection.createNativeStatement(WLPersistenceJdbcConnection.TYPE_NORMAL_STATEMENT, null);
					// The rows are never read; only whether the query completes without throwing
					// matters.
					ResultSet rs = stmt.executeQuery(_connectionTestCmd);
	
					if (rs != null) {
						rs.close();
					}
					stmt.close();
	
					/* If this call succeeds, then the connection is not down.
					** Everything else comes under default case.
					*/
				} catch (Exception e) {
					// Any exception counts as a down connection, including one from closing the
					// result set or statement after a successful query.
					result = true;
					if (stmt != null) {
						try {
							stmt.close();
						} catch (Exception ignored) {
						}
					}
				}
			} else {
				// With no test command the connection is assumed down rather than assumed healthy.
				result = true;
				CommonErrorManager.Get().LogError(Common.NoConnectionTestCmdWarning, WLErrorMessage.WARNING, this, "isConnectionDown", null);
			}
		}
	
		return result;
	}

	public boolean isTimeoutSupported()
	{
		return _timeoutSupported;
	}

	/* By default returns true. */
	public boolean connectionCanGoDown()
	{
		return true;
	}

	public void bindSPFunctionParameter(int paramNum, CallableStatement stmt) 
		throws WLInvalidParameterException, SQLException
	{
		// Callers get WLInvalidParameterException here unless a subclass overrides this method.
		throw new WLInvalidParameterException("Stored procedure functions not supported for this database type.");
	}

	public ResultSet executeStoredProcedure(boolean hasReturnObject, CallableStatement stmt)
		throws WLInvalidParameterException, SQLException
	{
		ResultSet rs = null;
		
		// execute returns true only when the first result is a result set. Otherwise null is
		// returned, which is accepted only when the caller expects no return object.
		if (stmt.execute()) {
			rs = stmt.getResultSet();
		} else {
			if (hasReturnObject) {
				throw new WLInvalidParameterException("Stored procedure functions not supported for this database type.");
			}
		}
		
		return rs;
	}

	protected WLDatabaseSupport(WLPersistenceConnection conn)
	{
		_connection = conn;
	}

	public static WLDatabaseSupport create(String dbType, WLPersistenceConnection conn)
	{
		WLDatabaseSupport result = null;
		// Matching is a case-insensitive substring test in the order below, so "Microsoft Access"
		// maps to AccessSupport because ACCESS is checked before MICROSOFT. A null dbType throws
		// NullPointerException.
		String dtype = dbType.toUpperCase();

		if (dtype.indexOf("ACCESS") != -1) {
			result = new AccessSupport(conn);
		} else if (dtype.indexOf("ORACLE") != -1) {
			result = new OracleSupport(conn);
		} else if (dtype.indexOf("ANYWHERE") != -1) {
			result = new SqlAnywhereSupport(conn);
		} else if (dtype.indexOf("MICROSOFT") != -1) {
			result = new MicrosoftSupport(conn);
		} else if (dtype.indexOf("SYBASE") != -1) {
			result = new SybaseSupport(conn);
		} else {
			// Unknown types still get a working default instance; the only record of the mismatch
			// is a line on standard error.
			result = new WLDatabaseSupport(conn);
			System.err.println("Unknown database type: " + dbType);
		}

		return result;
	}
}
