/*
 * Runs one SQL command text over JDBC for the persistence layer. The constructor sorts the command
 * by its first token into a query, an update or a stored-procedure call. execute_native then
 * lazily allocates a prepared or callable statement, binds each parameter by the library's numeric
 * type code and runs it. Any result set stays open until the next execution, reset or close. On an
 * SQL failure the error is mapped through the connection's database support, and when the
 * connection check fails and replay is allowed, the command is run one more time. Static counters
 * track open statements and result sets across every instance.
 */
package com.cisco.ics.persist.jdbc;

import com.cisco.ics.persist.ModelObjectRefPersistence;
import com.cisco.ics.persist.StreamedBytes;
import com.cisco.ics.persist.StreamedOutputString;
import com.cisco.ics.persist.StreamedString;
import com.cisco.ics.persist.WLConnectionDownException;
import com.cisco.ics.persist.WLInvalidArgumentException;
import com.cisco.ics.persist.WLInvalidParameterException;
import com.cisco.ics.persist.WLPersistenceConnection;
import com.cisco.ics.persist.WLPersistenceException;
import com.cisco.ics.persist.WLPersistenceStatement;
import com.cisco.ics.persist.WLTransactionStateInvalidException;
import com.cisco.ics.util.Trace;
import com.cisco.ics.util.crypt.WLPassword;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.StringTokenizer;

public class WLPersistenceJdbcStatement extends WLPersistenceStatement
{
  /**
   * Is -1 until determineCommandType runs in the constructor, and afterwards holds one of
   * TYPE_QUERY, TYPE_UPDATE or TYPE_PROC.
   */
  protected int            _commandType;
  /**
   * allocateJdbcStatement creates a new statement when this is false or the statement is null. A
   * failed replay sets it false.
   */
  protected boolean        _isStatementValid = false;
  /**
   * Resolved once when the class loads and passed to every trace call as the source class.
   */
  protected static final Class _class    = classForName("com.cisco.ics.persist.jdbc.WLPersistenceJdbcStatement");
  /**
   * These are static, so they count statements and result sets for all instances together. They
   * rise on allocation and on opened results, and fall in invalidateNativeStatement and
   * closeOpenResult.
   */
  public    static        int   _openStatements = 0;
  public    static        int   _openResults    = 0;
  protected Statement      _jdbcStatement    = null;
  /**
   * Holds the last result set from execute_jdbc. It is null after an update, or when a procedure
   * call returned no result.
   */
  protected ResultSet      _openResult = null;
  
  /**
   * Stays -1 unless the command is TYPE_PROC; it then holds TYPE_FUNCTION or TYPE_PROCEDURE.
   */
  protected int            _procSubType  = -1;
  
  protected static final int TYPE_QUERY    = 1;
  protected static final int TYPE_UPDATE   = 2;
  protected static final int TYPE_PROC 	   = 3;
  
  /**
   * These share numeric values with TYPE_QUERY and TYPE_UPDATE, but they are only ever compared
   * against _procSubType.
   */
  protected static final int TYPE_FUNCTION  = 1;
  protected static final int TYPE_PROCEDURE = 2;
  
  protected Trace _trace = null;
  
  public WLPersistenceJdbcStatement(WLPersistenceConnection connection,
				final String command)
       throws WLInvalidArgumentException
  {
    super (connection, command);
    _commandType = -1;
    // The command is split on whitespace. A command with no tokens leaves the first token null, so
    // it ends in a NullPointerException inside determineCommandType.
    determineCommandType (command);
    // _trace is set only after the command type is found, so determineCommandType must not call
    // _trace.
    _trace = Trace.getSingleton();  
	} // WLPersistenceJdbcStatement
  

  
  /**
   *  Invalidates and closes the underlying JDBC statement object
   */
  protected void invalidateNativeStatement()
  {
    // Close any result set that we still have open
    if (_openResult != null)
    {
      // Close failures are ignored, and the counter is still lowered so it stays matched with the
      // earlier increment.
      try { _openResult.close(); } catch (Exception e) {};
      _openResults--;
    }
        
    if (_jdbcStatement != null)
    {
      try { _jdbcStatement.close(); } catch (SQLException e) {};
      _openStatements--;
    }
    
    // Nulling the statement forces the next allocateJdbcStatement to build a new one even though
    // _isStatementValid may still be true.
    _jdbcStatement = null;
    _openResult    = null;
  } // invalidateNativeStatement()
  

  
  /**
   *  Allocates the JDBC statement (callable for procedures, prepared otherwise)
   *  and marks the object as valid.
   */
  protected void allocateJdbcStatement()
       throws WLTransactionStateInvalidException
  {
  	// The null test also catches a statement released by reset or close while the flag stayed
  	// true.
  	if (!_isStatementValid || _jdbcStatement == null)
  	{
      if (_commandType == TYPE_PROC)
      {
      	// Procedures need a CallableStatement because binding and execution later cast the
      	// statement to that type for the return slot and the stored-procedure call.
      	_jdbcStatement = (CallableStatement)
	       		getPersistenceConnection().createNativeStatement (
	            				WLPersistenceJdbcConnection.TYPE_CALLABLE_STATEMENT,
			        		getCommand());
			    }
			    else
			    {
	      	_jdbcStatement = (PreparedStatement)
	       		 getPersistenceConnection().createNativeStatement (
		            				WLPersistenceJdbcConnection.TYPE_PREPARED_STATEMENT,
		        		getCommand());
			  }
     
      // Counted only when a new native statement is created, not on reuse.
      _openStatements++;
      _isStatementValid = true;
    }
	} // allocateJdbcStatement
  
  
  
  /**
   *  Places the parameters into the JDBC statement for execution
   */
  protected void bindJdbcParameters()
       throws SQLException
  {
    final String methodName = "bindJdbcParameters";

    // Parameters are read from positions 1 through paramCount of the base statement.
    int       paramCount  = getParameterCount();
    
    // Bind all of the parameters in
    int       paramType    = 0;
    Object    paramValue   = null;
    
	_trace.print (0, 6, _class,
        		methodName,
        		"Processing \'" + getCommand() + "\' with " +
             	paramCount + " params");
    
    // Holds the JDBC position being bound. For a function the return value takes position 1 first,
    // so a function with two parameters binds them at positions 2 and 3.
    int bindParamCounter = 0;
    
    if ((_commandType == TYPE_PROC) && 
        (_procSubType == TYPE_FUNCTION))
    {
    	bindParamCounter++;
    	getDbSupport().bindSPFunctionParameter( bindParamCounter,
			   	(CallableStatement) _jdbcStatement );
    }
    
    // The cast works for both kinds of statement, since CallableStatement extends
    // PreparedStatement.
    PreparedStatement pStatement = (PreparedStatement)_jdbcStatement;
    for (int i = 1 
       ; i <= paramCount
       ; i++)
    {
      paramType  = getParameterType (i);
      paramValue = getParameter (i);
      
      bindParamCounter++;
      _trace.print (0, 6, _class,
        		methodName,
        		"Binding parameter: " + bindParamCounter + 
        		", type: " + paramType + 
        		", value: " + paramValue);
      
      // Handle the situation that the non-primitive was not set.  We
      //  need to call setNull for all object types.
      if (paramValue == null)
      {
        // A null value is bound as SQL NULL of the translated type. For example, type 6 gives
        // setNull(pos, Types.INTEGER). Type codes 0 and 25 throw in translateTypeCode instead.
        pStatement.setNull (bindParamCounter,
    			            translateTypeCode (paramType));
      }
      
      else
        switch (paramType)
        {
          // A non-null value whose type code is still 0 is rejected.
          case 0: // not set
            throw new WLInvalidParameterException ("Attempting to set parameter #" +
        	                                       bindParamCounter + " found value not set");
      
          // Type codes come in pairs that share one binding, such as 1 and 9. Each branch casts to
          // the matching wrapper class, so a value of another class throws ClassCastException.
          case 1:
          case 9:
          {
		    pStatement.setBoolean (
        			bindParamCounter,
        			((Boolean)paramValue).booleanValue());
          } // case
	      break;
          
          case 2:
          case 10:
          {
		    pStatement.setByte (
        			bindParamCounter,
        			((Byte)paramValue).byteValue()); 
          } // case
	      break;
          
          case 3:
          case 11:
          {
            // A character is narrowed to a byte, which keeps only its low 8 bits. For example, 'A'
            // (65) binds as 65.
            pStatement.setByte (
        			bindParamCounter,
        			(byte)((Character)paramValue).charValue()); 
          } // case
	      break;
          
          case 4:
          case 13:
          {
		    pStatement.setDouble (
        			bindParamCounter,
        			((Double)paramValue).doubleValue());
          } // case
	      break;
          
          case 5:
          case 14:
          {
		    pStatement.setFloat (
        			bindParamCounter,
        			((Float)paramValue).floatValue());
          } // case
	      break;
          
          case 6:
          case 15:
          {
		    pStatement.setInt (
        			bindParamCounter,
        			((Integer)paramValue).intValue());  
          } // case
	      break;
          
          case 7:
          case 16:
          {
		    pStatement.setLong (
        			bindParamCounter,
        			((Long)paramValue).longValue());
          } // case
	      break;
          
          case 8:
          case 17:
          {
		    pStatement.setShort (
        			bindParamCounter,
        			((Short)paramValue).shortValue());
          } // case
	      break;
          
          case 12:
          {
		    // The Date is turned into a Timestamp so the time of day is kept, while a null of this
		    // type is bound as Types.DATE.
		    pStatement.setTimestamp (
        			bindParamCounter, 
        			 new Timestamp(((Date)paramValue).getTime()) );
          } // case
	      break;

          case 18:
          {
		    pStatement.setString (
        			bindParamCounter,
        			 (String) paramValue);
          } // case
	      break;
          
          case 19:
          {
		    // The reference is stored as its string form.
		    pStatement.setString (
        			bindParamCounter,
        			((ModelObjectRefPersistence)paramValue).toString());
          } // case
	      break;
          
	      case 20:
          {
        	  pStatement.setBytes (
          				bindParamCounter,
           			 	 (byte[]) paramValue);
          } // case
   	      break;

          case 22:
          {
            // Passwords are stored in their encrypted form
            pStatement.setString (
                		  bindParamCounter,
            			 ((WLPassword) paramValue).getEncrypted());
          } // case
	      break;          
          
          case 23:
          {
            StreamedString ss = (StreamedString) paramValue;
            try
            {
            // The declared length comes from the StreamedString. An IOException while opening the
            // stream is rethrown as WLPersistenceException.
            pStatement.setCharacterStream (
                			bindParamCounter,
							ss.getCharacterStream(),
							ss.length());
   				
   		  }
   		  catch (IOException ie)
   		  {
   		  	throw new WLPersistenceException ("bindJdbcParameters: IOException in setCharacterStream: " + ie.getMessage());
   		  }
			
          } // case
	      break;
          
          case 24:
          {
            StreamedBytes sb = (StreamedBytes) paramValue;
            try
            {
            	pStatement.setBinaryStream (bindParamCounter,
				                            sb.getBinaryStream(),
				                            sb.length());
			    }
			    catch (IOException ie)
			    {
			    	throw new WLPersistenceException ("bindJdbcParameters: IOException in setBinaryStream: " + ie.getMessage());
			    }

          }
	      break;

          case 25:
          {
          	// Bound as a plain string through toString. This type has no entry in
          	// translateTypeCode, so a null value of it throws there.
          	StreamedOutputString os = (StreamedOutputString)paramValue;
          	pStatement.setString (
                		bindParamCounter,
                		os.toString());
            
            
          } // case
	      break;
          
          default:
          {
            throw new WLPersistenceException ("translateTypeCode: " +
          									  "Invalid type detected: " + paramType);
          } // default
          
        } // switch

    } // Parameter binding for loop

  } // bindJdbcParameters
 

  
  /**
   * Translates the WLPersistence type code for the java.sql.Type equivilant
   * @param typeCode Persistence library type code
   * @return Corresponding JDBC type code
   */
  protected int translateTypeCode (int typeCode)
  {
    // This initial value is never returned, because every case either assigns a code or throws.
    int returnCode = -1;
    
    switch (typeCode)
    {
      case 0:
      {
        throw new WLInvalidParameterException ("Attempting to translate unknown parameter type: " + typeCode);
      } // case
        
      case 1:
      case 9:
      {
       returnCode = Types.BIT;                        
      } // case
      break;
	  
      // Byte and character codes both map to SMALLINT, even though their non-null values are bound
      // with setByte.
      case 2:
      case 3:
      case 10:
      case 11:
      {
        returnCode = Types.SMALLINT;
      } // case
      break;

      case 4:
      case 13:
      {
        returnCode = Types.DOUBLE;
      } // case
      break;
      
      case 5:
      case 14:
      {
        returnCode = Types.FLOAT;
      } // case
      break;
      
      // Integer, long and short codes all map to INTEGER.
      case 6:
      case 7:
      case 8:
      case 15:
      case 16:
      case 17:
      {
        returnCode = Types.INTEGER;
      } // case
      break;
      
      case 12:
      {
        returnCode = Types.DATE;
      } // case
      break;
      
      // Strings, object references, passwords and streamed strings are all nulled as VARCHAR.
      case 18:
      case 19:
      case 22:
      case 23:
      {
        returnCode = Types.VARCHAR;
      } // case
      break;
      
      case 20:
      case 24:
      {
        returnCode = Types.VARBINARY;
      } // case
      break;
      
      default:
      {
        throw new WLPersistenceException ("translateTypeCode: " +
      									  "Invalid type detected: " + typeCode);
      } // default
      
        
    } // switch
    
    return returnCode;
    
  } // translateTypeCode



  /**
   * Returns the open result set, or null for updates and for procedures that return nothing. SQL
   * failures are turned into persistence exceptions; other runtime failures pass through
   * unchanged.
   */
  public Object execute_native()
  {
    final String methodName = "execute_native()"; 
    try
    {
      // Execute the statement
      if (_openResult != null)
        closeOpenResult();
      
      _openResult = execute_jdbc();
      _trace.print (0, 5, _class,
	        		methodName,
	        		"Got result set from jdbc driver " + _openResult);
      
    }
    catch (SQLException se)
    {
      _trace.print (0, 3, _class,
	        		methodName,
	        		"Caught SQLException " + se.getMessage());
      // The code from the database support decides both the exception to raise and whether a
      // replay is tried.
      int exceptionCode = getDbSupport().evaluateException (se);
      
      // Create the persistence exception from the supported exception type.  Note that
      //  since the exception type can be across class libraries, we use the creator
      //  methods on the WLDatabaseSupport object to consistently build the exception.
      WLPersistenceException jpe = getDbSupport().createException (
            			exceptionCode,
          				"Attempt to execute command failed: " + getCommand(),
						se);
		_trace.print (0, 3, _class,
	        		methodName,
	        		"Exception type  " + exceptionCode);

      // Duplicate-key, constraint and timeout failures come from the data or the command, so they
      // are thrown at once without checking the connection.
      switch (exceptionCode)
      {
      	case WLDatabaseSupport.DUPLICATE_KEY:
      	case WLDatabaseSupport.CONSTRAINT_VIOLATION:
      	case WLDatabaseSupport.TIMEOUT:
      	{
      		throw jpe;
      	} // case
      	
      	default:
      	{
      	  // If the connection is still alive the failure is reported as is,
      	  //  otherwise the command is replayed when allowed.
          if (!getPersistenceConnection().checkConnection())
          {
            boolean connectionDown = true;
            if (getPersistenceConnection().isReplayAllowed())
            {
              try
              {
                // The replay reuses the same statement and parameters. If it succeeds, its result
                // is returned and no exception is raised.
                _openResult = execute_jdbc();
                connectionDown = false;
              }
              catch (Exception re)
              {
                // A failed replay discards the native statement and clears the flag, so the next
                // execution allocates a fresh one.
                invalidateNativeStatement();
                _isStatementValid = false;
              }
            }
            
            if (connectionDown)
            {
              // Raised when replay is not allowed or the replay failed. The original SQLException
              // is carried as the cause.
              throw new WLConnectionDownException ("Unable to execute command: " + getCommand(),
            									   se);
            }
          }
          else
          {
            // The connection is good, so the command itself failed.
            throw jpe;
          }          
      	  
      	} // default
      } // switch
    } // catch SQLException se )
    
    // After a successful replay this is the replayed result, not the result of the failed first
    // attempt.
    return _openResult;
  } // execute_native
  
  
  
  public synchronized void reset()
  {
    _trace.print (0, 6, _class,
	        		"reset",
	        		"Resetting " + this);
    
    // JDBC resources are released before the superclass resets its own state.
    invalidateNativeStatement();
    super.reset();
  } // reset
  
  public synchronized void close()
  {
    _trace.print (0, 6, _class,
        		"close",
        		"Closing " + this);
    
    // The native statement and any open result set are closed before the superclass close runs.
    invalidateNativeStatement();
    super.close();  
  } // close
  


  /**
   * Closes the open result set from the prior call for the remote statement
   */
  protected void closeOpenResult()
  {
    if (_openResult != null)
    {
      // A close failure triggers a connection check whose result is ignored. The counter is
      // lowered and the field cleared either way.
      try {_openResult.close(); } catch (SQLException se) {getPersistenceConnection().checkConnection();}
      _openResults--;
      _openResult = null;
    }
  } // closeOpenResult
  


  private void determineCommandType(final String command)
  {
    String commandString = null;
    
    StringTokenizer tokenizor = new StringTokenizer (command);
    
    while (tokenizor.hasMoreTokens())
    {
      // StringTokenizer never returns empty tokens, so the loop always stops at the first token
      // when one exists.
      commandString = tokenizor.nextToken();
      if (commandString != null && !commandString.equals(""))
        break;
    }
    
	// Matching ignores case. "select * from t" becomes TYPE_QUERY. "{?= call f(?)}" becomes a
	// function call, because its first token "{?=" starts with "{?". "{ ?= call f(?)}" becomes a
	// procedure, because its first token is just "{".
	if (commandString.equalsIgnoreCase ("SELECT"))
		_commandType = TYPE_QUERY;
	else if (commandString.equalsIgnoreCase ("UPDATE"))
		_commandType = TYPE_UPDATE;
	else if (commandString.equalsIgnoreCase ("INSERT"))
		_commandType = TYPE_UPDATE;
	else if (commandString.equalsIgnoreCase ("DELETE"))
		_commandType = TYPE_UPDATE;
	else
	{
		_commandType = TYPE_PROC;
		
		// A leading "{?" marks a function call with a return value
		if ((commandString.length() > 0) && (commandString.trim().startsWith("{?")))
			_procSubType = TYPE_FUNCTION;
		else
			_procSubType = TYPE_PROCEDURE;
	} // else
  } // determineCommandType


  protected ResultSet execute_jdbc()
       throws SQLException
  {
    final String methodName = "execute_jdbc";
    // Allocation and binding come before execution. A reused statement is bound again on each
    // call.
    allocateJdbcStatement();
    bindJdbcParameters();
    
	ResultSet rs = null;
	PreparedStatement pStatement = (PreparedStatement)_jdbcStatement;
	
	
	
	switch (_commandType)
	{
	  case TYPE_QUERY:
	  {

		// The timeout is applied only when the database support reports that it is supported; it
		// is set the same way in all three branches.
		if (getDbSupport().isTimeoutSupported())
			_jdbcStatement.setQueryTimeout( getTimeout() );
		  
		_trace.print (2, 4, _class, 
						methodName, 
						"Executing TYPE_QUERY in jdbcStatement");
		
		// The result set is counted here and stays open until closeOpenResult or
		// invalidateNativeStatement runs.
		rs = pStatement.executeQuery();
		_openResults++;
	  } // case
	  break;
		
	  case TYPE_UPDATE:
	  {
		if (getDbSupport().isTimeoutSupported())
			_jdbcStatement.setQueryTimeout( getTimeout() );
		  
		_trace.print (2, 4, _class,
						methodName,
						"Executing TYPE_UPDATE in jdbcStatement()");
		
		// An update returns no result set, so rs stays null and only the row count is kept.
		setUpdateCount (pStatement.executeUpdate());
	  } // case
	  break;
		
	  case TYPE_PROC:
	  {
		if (getDbSupport().isTimeoutSupported())
			_jdbcStatement.setQueryTimeout( getTimeout() );
		  
		_trace.print (2, 4, _class,
						methodName,
						"Executing TYPE_PROC in jdbcStatement()");
		
		boolean isFunction = (_procSubType == TYPE_FUNCTION);
		
		// The database support runs the call and may return null, in which case nothing is
		// counted.
		rs = getDbSupport().executeStoredProcedure (
		        isFunction,
		        (CallableStatement) pStatement);
		
		if (rs != null)
		  _openResults++;
		
	  } // TYPE_PROC
	  break;
		
	  default:
	  {
		throw new WLPersistenceException ("Internal error: attempt to execute " +
							   			  "jdbc command with unknown command type: " + 
							   			  _commandType);
	  } // default
	  
	} // switch (_commandType)
	
	// Parameters are cleared only after a successful run. An SQLException skips this step, and the
	// statement keeps its bindings until the next bind.
	pStatement.clearParameters();
	
	return rs;
  } // execute_jdbc()
  
  
  protected WLDatabaseSupport getDbSupport()
  {
    // Requires the owning connection to be a WLPersistenceJdbcConnection; any other type throws
    // ClassCastException.
    return ((WLPersistenceJdbcConnection)getPersistenceConnection()).getDbSupport();
  }

  
  protected int getCommandType()
  {
    return _commandType;
  }
  

  
  protected boolean isStatementValid()
  {
    return _isStatementValid;
  }
  
  /**
   * A setter overload with the same name as the getter, letting subclasses set the validity flag
   * directly.
   */
  protected void isStatementValid (boolean value)
  {
    _isStatementValid = value;
  }
  
  static Class classForName(String name) {
    try {
    return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      // The checked exception is rethrown as an Error, so this can run in the static field
      // initializer.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
