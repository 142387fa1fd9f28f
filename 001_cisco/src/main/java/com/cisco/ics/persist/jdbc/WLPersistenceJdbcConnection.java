/*
 * Wraps a JDBC Connection that is opened lazily on first use. getJdbcConnection calls
 * setupNativeConnection, which finds the driver by name, applies the stored isolation level and
 * auto-commit mode, and chooses a WLDatabaseSupport from the database product name. Isolation
 * changes are recorded in _isolationLevel and pushed to the native connection only while one
 * exists; TRANSACTION_NONE is mapped to auto-commit. After SQL errors, commit, rollback and
 * setIsolationLevel call checkConnection. On failure it invalidates tracked statements and drops
 * the native connection, so the next use reopens it. Statements made by getStatement are tracked
 * in _openStatements, and reset and close close them.
 */
package com.cisco.ics.persist.jdbc;

import com.cisco.ics.persist.WLCommitFailedException;
import com.cisco.ics.persist.WLDataSourceInfo;
import com.cisco.ics.persist.WLPersistenceConnection;
import com.cisco.ics.persist.WLPersistenceConnectionIdentity;
import com.cisco.ics.persist.WLPersistenceDriver;
import com.cisco.ics.persist.WLPersistenceDriverManager;
import com.cisco.ics.persist.WLPersistenceException;
import com.cisco.ics.persist.WLPersistenceStatement;
import com.cisco.ics.util.Trace;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;

public class WLPersistenceJdbcConnection extends WLPersistenceConnection
{

    /**
     * The database product name from metadata. It stays null until a native connection has been
     * set up.
     */
    private String _databaseName = null;

    /** Used to access database-specific information needed to build generic SQL statements */
    private WLDatabaseSupport _databaseSupport = null;

	/**
	 * Applied by the constructor and by reset. It is also the fallback when setup cannot apply the
	 * stored level.
	 */
	private int _defaultIsolation = Connection.TRANSACTION_READ_COMMITTED;

	/**
	 * Holds tracked statements, keyed by command string when caching is on, otherwise by the
	 * statement itself. "Access" statements are never stored here.
	 */
	private Hashtable _openStatements = new Hashtable();
	
    /**
    * Instance of native connection used by this WLPersistenceConnection to do JDBC intensive
    *  work
    */
	private Connection _jdbcConnection = null;

    /** Whether statements are cached by their command string */
	private boolean _useStatementCache = false;

	private Trace _trace = null;

	/**
	 * The Class object passed to trace calls, set by the static block.
	 */
	private static Class _class;
	
	/** Value used to indicate to createNativeStatement that a prepared statement should be created */
	public static final int TYPE_PREPARED_STATEMENT = 1;
	
	/** Value used to indicate to createNativeStatement that a callable statement should be created */
	public static final int TYPE_CALLABLE_STATEMENT = 2;
	
	/** Value used to indicate to createNativeStatement that a normal statement should be created */
	public static final int TYPE_NORMAL_STATEMENT = 3;

public WLPersistenceJdbcConnection(WLPersistenceDriver aDriver, WLPersistenceConnectionIdentity aConnectionId) {
    super (aDriver, aConnectionId);
    // No native connection exists yet, so this only records the level for setupNativeConnection to
    // apply later.
    setIsolationLevel(_defaultIsolation);
    _trace = Trace.getSingleton();
}


public void commitTransaction() throws WLCommitFailedException {
 		try {
			// Nothing is committed when no native connection is open or when TRANSACTION_NONE is
			// in use, because auto-commit is then on.
			if (hasConnection() && _isolationLevel != Connection.TRANSACTION_NONE) {
   				getJdbcConnection().commit();
			}
		} catch (SQLException problem) {
			// Duplicate key, constraint violation and timeout become database-specific exceptions.
			// Any other error first lets checkConnection drop a dead connection, then raises
			// WLCommitFailedException.
			int problemType = getDbSupport().evaluateException(problem);
			switch (problemType) {
				case WLDatabaseSupport.DUPLICATE_KEY:
					throw getDbSupport().createException(problemType, "Attempt to commit transaction failed", problem);
				case WLDatabaseSupport.CONSTRAINT_VIOLATION:
				case WLDatabaseSupport.TIMEOUT:
					throw getDbSupport().createException(problemType, "Attempt to commit transaction failed", problem);
				default:
					checkConnection();
					throw new WLCommitFailedException(problem.getMessage(), problem);
			}
		}
}

public void rollbackTransaction() {
        try {
		if (hasConnection() && _isolationLevel != Connection.TRANSACTION_NONE) {
    			getJdbcConnection().rollback();
		}
        } catch (SQLException problem) {
        	int problemType = getDbSupport().evaluateException(problem);
        	switch (problemType) {
			case WLDatabaseSupport.DUPLICATE_KEY:
				throw getDbSupport().createException(problemType, "Attempt to rollback transaction failed", problem);
			case WLDatabaseSupport.CONSTRAINT_VIOLATION:
			case WLDatabaseSupport.TIMEOUT:
				throw getDbSupport().createException(problemType, "Attempt to rollback transaction failed", problem);
			default:
				// An unclassified rollback error is raised only if the connection is still alive.
				// If checkConnection finds it dead, the connection is discarded and the error is
				// not rethrown.
				if (checkConnection()){
					throw new WLCommitFailedException(problem.getMessage(), problem);
				}
			}
        }
}

public void setIsolationLevel(int isoLevel) {
	String methodName = "setIsolationLevel";

    // If connected, then must attempt to change isolation level immediately
    //    otherwise, change is deferred until just before first use via getJdbcConnection()
    if (hasConnection()){
        try {
            reallySetIsolationLevel(isoLevel);
        } catch (SQLException e) {
            // If the connection is alive, the failure is reported. If checkConnection has just
            // dropped it and replay is allowed, the retry reopens through getJdbcConnection. If
            // replay is not allowed, the level is only recorded below.
            if (checkConnection()) {
                throw new WLPersistenceException("Unable to change isolation level to " + isoLevel, e);
            } else {
                if (isReplayAllowed()){
                    try {
                        reallySetIsolationLevel(isoLevel);
                    } catch (SQLException e2) {
                        throw new WLPersistenceException("Unable to change isolation level to " + isoLevel, e2);
                    }
                }
            }
        }
    }

	// Reached on every path that does not throw, so the level is remembered for a later setup even
	// when it was not applied.
	_isolationLevel = isoLevel;
}
/**
 * Reads _isolationLevel as the previous level, so it must run before setIsolationLevel assigns the
 * new one. Leaving TRANSACTION_NONE turns auto-commit off, and entering it turns auto-commit on.
 * For example, going from NONE to READ_COMMITTED sets isolation only if the driver reports a
 * different level, then calls setAutoCommit(false).
 */
private void reallySetIsolationLevel(int isoLevel) throws SQLException {
	String methodName = "reallySetIsolationLevel";
	if (isoLevel == Connection.TRANSACTION_NONE) {
		if (_isolationLevel != Connection.TRANSACTION_NONE) {
			getJdbcConnection().setAutoCommit(true);
		}
	} else {
        int currentLevel = getJdbcConnection().getTransactionIsolation();
        if (currentLevel != isoLevel) {
            _trace.print(0, 6, _class, methodName, "Changing isolation level from "+currentLevel+" to "+isoLevel);
            getJdbcConnection().setTransactionIsolation(isoLevel);
        } else {
            _trace.print(0, 6, _class, methodName, "No need to change isolation level");
        }
        if(_isolationLevel == Connection.TRANSACTION_NONE) {
            getJdbcConnection() .setAutoCommit(false);
        }
	}
}

/**
 * Once _nativeConnClosed is true, this returns false without probing until setupNativeConnection
 * clears the flag. The connection counts as dead when it is absent, closed, reported down by the
 * database support, or when probing throws SQLException.
 */
public synchronized boolean checkConnection() {
	if (!_nativeConnClosed) {
		boolean isDead = false;
		try {
			if (!hasConnection()){
				isDead = true;
			}else if (_jdbcConnection != null && _jdbcConnection.isClosed()){
                isDead = true;
            }else if (getDbSupport().isConnectionDown()){
				isDead = true;
            }
		} catch (SQLException eignored) {
			isDead = true;
		}
		if (isDead) {
			Enumeration openStatements = _openStatements.elements();
			while(openStatements.hasMoreElements()) {
				// Every tracked statement is told that its native statement is gone, so it will
				// allocate a new one.
				nativeStatementInvalid((WLPersistenceStatement) openStatements.nextElement());
			}
			if (_jdbcConnection != null) {
				try {
					_jdbcConnection.close();
				} catch (SQLException ignored) {
					// the connection is discarded below either way
				}
			}
			// Clearing the field makes the next getJdbcConnection open a fresh native connection.
			_jdbcConnection = null;
			_nativeConnClosed = true;
		}
	}
	return ! _nativeConnClosed;
}

public WLPersistenceStatement getStatement(String cmdString) {
	String poolType = _connectionIdentity.getDbType();
	WLPersistenceStatement stmt = null;
	String methodName = "getStatement";

	// The db type match is case-insensitive. Those statements write parameters inline and are not
	// tracked for closing.
	if(poolType.equalsIgnoreCase("Access")) {
		stmt = new WLPersistenceJdbcAccessStatement(this, cmdString);
	} else if (_useStatementCache) {
		// With caching on, one statement object is shared by all callers with the same command
		// string.
		stmt = (WLPersistenceStatement)_openStatements.get(cmdString);
		if (stmt == null) {
			stmt = new WLPersistenceJdbcStatement (this, cmdString);
			_trace.print(0, 6, _class, methodName, "New statement created for "+cmdString);
			_openStatements.put(cmdString, stmt);
		} else {
			_trace.print(0, 6, _class, methodName, "Statement found in cache for "+cmdString);
		}
	} else {
		stmt = new WLPersistenceJdbcStatement (this, cmdString);
		_trace.print(0, 6, _class, methodName, "Statement cache off, creating new for "+cmdString);
		// With caching off, each statement is keyed by itself, so every one is still closed by
		// closeAllStatements.
		_openStatements.put(stmt, stmt);
	}

	return(stmt);
}

/**
 * This may open the native connection through getJdbcConnection. Prepared and callable types need
 * a non-null command; the normal type ignores it. SQLException and unknown flags both end in
 * WLPersistenceException.
 */
public Object createNativeStatement(int typeFlag, String cmdString) {
    	Statement stmt = null;

    	try {
		switch(typeFlag) {
        		case TYPE_PREPARED_STATEMENT :
				Trace.assert__2(cmdString!=null,
						"createNativeStatement:Prepared: found null command");
				stmt = getJdbcConnection().prepareStatement(cmdString);
				break;
        		case TYPE_CALLABLE_STATEMENT :
				Trace.assert__2(cmdString!=null,
						"createNativeStatement:Callable: found null command");
				stmt = getJdbcConnection().prepareCall(cmdString);
				break;
        		case TYPE_NORMAL_STATEMENT   :
				stmt = getJdbcConnection().createStatement();
				break;
        		default :
				throw new WLPersistenceException("Attempt to create native statement of unknown type: "+typeFlag);
		} // switch
    	} catch (SQLException e) {
		throw new WLPersistenceException("Attempt to create native connection for command "+cmdString+" failed", e);
    	}
	return(stmt);
}

public synchronized void reset() {
    _trace.print(0, 6, _class, "reset", "reset() called on "+this);
    // Statements are closed while the native connection still exists, and the default isolation is
    // restored before the superclass resets.
    closeAllStatements();
    setIsolationLevel(_defaultIsolation);
    super.reset();
}

public synchronized void close() {
    _trace.print(0, 6, _class, "close", "close() called on "+this);
    closeAllStatements();
    super.close();
}

private void closeAllStatements() {
	String methodName = "closeAllStatements";
    // Caching is switched off here, so setUseStatementCache(true) must be called again to reuse
    // statements by command.
    _useStatementCache = false;
    Enumeration stmtElements = _openStatements.elements();
    while (stmtElements.hasMoreElements()) {
        WLPersistenceStatement stmt = (WLPersistenceStatement)stmtElements.nextElement();
        _trace.print(0, 6, _class, methodName, "close() called on " +stmt);
        try{
            stmt.close();
        } catch (Exception anException) {
            // A failure on one statement is traced and skipped so the rest are still closed. The
            // map is then emptied either way.
            _trace.print(0, 4, _class, methodName, "could not close " +stmt +	anException.getMessage());
        }
    }
    _openStatements.clear();
}
public SQLWarning getWarnings(){
    try {
        // Returns null when no native connection is open, rather than opening one.
        return ((_jdbcConnection != null) ? _jdbcConnection.getWarnings() : null);
    } catch (SQLException eExternal) {
        throw new WLPersistenceException("Unable to fetch warning information: "+eExternal);
    }
}
public String getDatabaseName(){
    return _databaseName;
}
public void setUseStatementCache(boolean shouldUseCache) {
	String methodName = "setUseStatementCache";
	_useStatementCache = shouldUseCache;
	_trace.print(0, 6, _class, methodName, "Use of statement cache set to "+shouldUseCache);
}

public WLDataSourceInfo getDataSourceInfo() throws WLPersistenceException {
	DatabaseMetaData dbmd = null;
	try {
		// Opens the native connection first if none is open yet.
		dbmd = getJdbcConnection().getMetaData();

		return new WLDataSourceInfo(
		    dbmd.getDatabaseProductName(),
			dbmd.getDatabaseProductVersion(),
			dbmd.getDriverName(),
			dbmd.getDriverVersion(),
			dbmd.getDriverMajorVersion(),
			dbmd.getDriverMinorVersion());

	} catch (SQLException e) {
		throw new WLPersistenceException("Unable to get data on data source: "+e);
	}
}

/**
* Opens the native JDBC connection for the given identity and prepares it for use.
*/
private void setupNativeConnection(
    WLPersistenceConnectionIdentity identity) {

	// The driver is looked up by the driver name stored in the identity.
	WLPersistenceDriver driver = WLPersistenceDriverManager.getSingleton().findDriver(identity.getDriverName());
	try {
        _jdbcConnection = (Connection)driver.createNativeConnection(identity);
        try{
            // _jdbcConnection is already assigned, so hasConnection is true and the stored level
            // is applied to the new connection. If that throws, the default level is tried, and a
            // failure there is handled by the outer catches.
            setIsolationLevel(_isolationLevel);
        }catch (Exception anException){
            System.out.println("Unable to setup Isolation level "+getIsolationLevel()+
                " for connection: "+this+" : "+anException);
            setIsolationLevel(_defaultIsolation);
        }
        // Auto-commit is set explicitly so the connection matches the level in use: on only for
        // TRANSACTION_NONE.
        _jdbcConnection.setAutoCommit(_isolationLevel == Connection.TRANSACTION_NONE);
        _databaseName = _jdbcConnection.getMetaData().getDatabaseProductName();
        // Commit, rollback and checkConnection depend on this support object, which exists only
        // after a successful setup.
        _databaseSupport = WLDatabaseSupport.create(_databaseName, this);
        _nativeConnClosed = false;
    } catch (SQLException e) {
    	// Every failure path leaves the connection absent and marked closed before throwing. A
    	// WLPersistenceException passes through unchanged; other failures are wrapped.
    	_jdbcConnection = null;
        _nativeConnClosed = true;
    	throw new WLPersistenceException( "WLPersistenceConnection:createNativeConnection",
            "Error setting up connection: " + e.toString(), e);
    } catch (WLPersistenceException e) {
    	_jdbcConnection = null;
        _nativeConnClosed = true;
        throw e;
    }   catch (Exception e) {
    	_jdbcConnection = null;
        _nativeConnClosed = true;
    	throw new WLPersistenceException( "WLPersistenceConnection:",
            "Error setting up connection: " + e.toString(), e);
    }
}

private Connection getJdbcConnection(){
	if (_jdbcConnection == null) {
		synchronized (this) {
			// Checked again while holding the lock, so a caller that waited reuses a connection
			// another thread just opened.
			if (_jdbcConnection == null) {
				setupNativeConnection(getIdentity());
			}
		}
	}
 	return _jdbcConnection;
}

/**
 * Reports only whether a native connection object is held. It never opens one.
 */
private boolean hasConnection(){
	return _jdbcConnection != null;
}
WLDatabaseSupport getDbSupport(){
    return _databaseSupport;
}


static Class classForName(String s)
{
	try
	{
		return Class.forName(s);
	}
	catch (ClassNotFoundException classnotfoundexception)
	{
		throw new NoClassDefFoundError(classnotfoundexception.getMessage());
	}
}

static 
{
	_class = classForName("com.cisco.ics.persist.jdbc.WLPersistenceJdbcConnection");
}
}// end of WLPersistenceJdbcConnection
