/*
 * Runs SQL for one statement by writing every parameter value straight into the command text,
 * instead of binding it through the driver. execute_jdbc first gets a plain Statement from the
 * owning connection. It then has bindJdbcParameters turn each parameter into literal text by its
 * type code and splice it over the matching '?', storing the result in _boundSql. Finally it sends
 * _boundSql with executeQuery or executeUpdate, depending on the command type. Binding always
 * rebuilds _boundSql, so execution only ever sees the text from the latest bind.
 */
package com.cisco.ics.persist.jdbc;

import com.cisco.ics.persist.WLInvalidArgumentException;
import com.cisco.ics.persist.WLInvalidParameterException;
import com.cisco.ics.persist.WLPersistenceConnection;
import com.cisco.ics.persist.WLPersistenceException;
import com.cisco.ics.persist.WLTransactionStateInvalidException;
import com.cisco.ics.persist.odl.ODLParam;
import com.cisco.ics.util.Trace;
import com.cisco.ics.util.crypt.WLPassword;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class WLPersistenceJdbcAccessStatement extends WLPersistenceJdbcStatement
{
	/**
	 * The command text with literals spliced in. bindJdbcParameters rebuilds it on every call and
	 * execute_jdbc sends it unchanged.
	 */
	String _boundSql = new String();
	Trace _trace = null;

	/**
	 * The Class object passed to every trace call, resolved once by the static block.
	 */
	static final Class _class;

	protected void allocateJdbcStatement() throws WLTransactionStateInvalidException {
		String methodName = "allocateJdbcStatement";
		// A new native statement is made only when the inherited validity flag is clear or none
		// exists yet, so repeated executions reuse one statement until it is marked invalid.
		if (!isStatementValid() || _jdbcStatement == null) {
			_jdbcStatement = (Statement) getPersistenceConnection()
				.createNativeStatement(WLPersistenceJdbcConnection.TYPE_NORMAL_STATEMENT, null);

			_openStatements++;
			_trace.print(2, 5, _class, methodName, "Allocating statement " + _jdbcStatement + " from connection" + getPersistenceConnection());
			isStatementValid(true);
		}
	}// allocateJdbcStatement

	/**
	 * Builds the SQL text with every parameter written inline in place of its '?'.
	 * Text parameters are quoted, with any embedded single-quote doubled.
	 */
	protected void bindJdbcParameters() throws SQLException {
		String methodName = "bindJdbcParamaters()";

		int paramCount = getParameterCount();
		int paramType;
		// Parameters are numbered from 1 but stored from index 0, hence the i-1 below.
		String paramValues[] = new String[paramCount];
		Object parameter = null;

		for (int i = 1; i <= paramCount; i++) {
			paramType = getParameterType(i);
			parameter = getParameter(i);

			_trace.print(2,5,_class,methodName, "Binding parameter "+paramType+" "+parameter);

			// Any null parameter aborts the whole bind before any SQL text is built.
			if (parameter == null) {
				_trace.print(2,2,_class,methodName, "Attempted to bind null parameter");
				throw new WLPersistenceException("Null parameters are not supported");
			}

			switch (paramType) {
				case 1 :
				case 2 :
				case 3 :
				case 4 :
				case 5 :
				case 6 :
				case 7 :
				case 8 :
				case 9 :
				case 10 :
				case 11 :
				case 13 :
				case 14 :
				case 15 :
				case 16 :
				case 17 :
					// These codes are written unquoted via String.valueOf, so an Integer 42
					// becomes 42 in the SQL.
					paramValues[i-1] = String.valueOf(parameter);
					break;
				case 12 :
					// The value must be a Date here, or the cast throws ClassCastException.
					paramValues[i-1] = SQLDate((Date) parameter);
					break;
				case 18 :
					// Quoted text with embedded quotes doubled: O'Brien becomes 'O''Brien'.
					paramValues[i-1] = "\'" + processQuotes(parameter.toString()) + "\'";
					break;
				case 19 :
					paramValues[i-1] = "\'" + processQuotes(parameter.toString()) + "\'";
					break;
				case 20 : throw new WLPersistenceException("Unsupported datatype: Byte Array");
				case 22 :
					// The value must be a WLPassword. Its encrypted form is quoted as is, without
					// passing through processQuotes.
					paramValues[i-1] = "\'" + ((WLPassword)parameter).getEncrypted().toString() + "\'";
					break;
				case 0 :
					throw new WLInvalidParameterException("Attempting to set parameter #"+i+" found value not set");
				default :
					String subMethodName = "translateTypeCode";
					throw new WLPersistenceException(subMethodName + ": Invalid type detected: " + ODLParam.typeIdToString(paramType));
			}
		}

		// Second pass: copy the command text, replacing the i-th '?' with the i-th converted
		// value.
		String fullSqlStatement = getCommand();
		_boundSql = new String();

		int lastParamLoc = 0;
		int nextParamLoc;

		_trace.print(2,5,_class,methodName, "Converting sql String "+fullSqlStatement);

		for (int i = 1; i <= paramCount; i++) {
			// The search runs over the original command, never over _boundSql, so a '?' inside a
			// substituted value is not matched again. Any '?' in the command counts, including one
			// inside a quoted literal.
			nextParamLoc = fullSqlStatement.indexOf('?', lastParamLoc);
			_trace.print(2,8,_class,methodName, "Found ? at "+String.valueOf(nextParamLoc)+". Sql String processed so far is "+_boundSql);
			// With fewer '?' than parameters, the extra values are dropped. With more, the
			// unmatched '?' are kept in the tail copied below. For example, "UPDATE t SET a=?
			// WHERE b=?" with 5 and "x" gives "UPDATE t SET a=5 WHERE b='x'".
			if (nextParamLoc == -1)
				break;

			_boundSql += fullSqlStatement.substring(lastParamLoc, nextParamLoc);
			_boundSql += paramValues[i-1];

       		 	lastParamLoc = nextParamLoc + 1;
		}

		// Appends the text after the last consumed '?'. Nothing is appended when the command ends
		// with '?'.
		if (fullSqlStatement.length() > lastParamLoc)
			_boundSql += fullSqlStatement.substring(lastParamLoc, fullSqlStatement.length());

		_trace.print(2,7,_class,methodName, "Bound SQL string "+_boundSql);
	}

	protected ResultSet execute_jdbc() throws SQLException {
		String methodName = "execute_jdbc";
		ResultSet rs = null;

		// The order matters: the statement must exist and _boundSql must be current before either
		// execute call.
		allocateJdbcStatement();
		bindJdbcParameters();

		int commandType = getCommandType();

		_trace.print(2,9,_class,methodName, "Executing type "+String.valueOf(commandType));
		switch (commandType) {
			case 1 :
				// A timeout is set only when the database support object reports it can honour
				// one.
				if (getDbSupport().isTimeoutSupported()) {
					_jdbcStatement.setQueryTimeout (getTimeout());
				}
				_trace.print(2,7,_class,methodName, "Executing TYPE_QUERY in jdbcAccessStatement"+_boundSql);
				// A query returns its ResultSet and counts it as open. An update leaves rs null.
				rs = _jdbcStatement.executeQuery(_boundSql);
				_openResults++;
				break;
			case 2 : 
				if (getDbSupport().isTimeoutSupported()) {
					_jdbcStatement.setQueryTimeout (getTimeout());
				}
				_trace.print(2,7,_class,methodName, "Executing TYPE_UPDATE in jdbcAccessStatement"+_boundSql);
				setUpdateCount(_jdbcStatement.executeUpdate(_boundSql));
				break;
			default: 
				_trace.print(2,4,_class,methodName, "Execution type unknown "+commandType);
				throw new WLPersistenceException("Internal error: attempt to execute jdbc command with unknown command type: " + getCommandType());
		}

		return rs;
	}


static {
	// Resolves this class by name. classForName turns a missing class into NoClassDefFoundError
	// during class initialisation.
	_class = classForName("com.cisco.ics.persist.jdbc.WLPersistenceJdbcAccessStatement");
}

	public WLPersistenceJdbcAccessStatement(WLPersistenceConnection aConnection, String aSqlStatement)
		throws WLInvalidArgumentException
	{
		super(aConnection, aSqlStatement);
		_trace = Trace.getSingleton();
	}

	/**
	 * Formats in the JVM default time zone with US locale and a 12-hour clock plus AM/PM, wrapped
	 * in '#'. A time of 14:05:09 appears as 02:05:09 PM.
	 */
	private String SQLDate(Date aDate) {

	TimeZone zone;
	zone = TimeZone.getDefault();
	DateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
	df.setTimeZone(zone);
	String tmpStr = df.format(aDate);
	StringBuffer sqlDate = new StringBuffer("#" + tmpStr + "#");

	return (new String(sqlDate));
  }

	/**
	 * Returns the given string with a second single-quote written before every
	 * single-quote it contains.
	 */
  	private String processQuotes(String strArg) {
		String methodName = "processQuotes";
		StringBuffer outStr = new StringBuffer("");

		// Each quote is written twice: once by the extra append and once by the normal append
		// below, so it's becomes it''s.
		for (int index = 0; index < strArg.length(); ++index) {
			if (strArg.charAt(index) == '\'') {
				_trace.print(2,8,_class,methodName, "Found single quote at "+String.valueOf(index)+" of string parameter "+strArg);
				outStr.append("'");
			}

			outStr.append(strArg.charAt(index));
		}

		_trace.print(2,8,_class,methodName, "Finished string processing: " + outStr.toString());
		return outStr.toString();
  	}

	/**
	 * Wraps Class.forName for the static block, converting the checked exception to an Error.
	 */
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
}
