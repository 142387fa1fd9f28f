package com.cisco.ics.persist;

import com.cisco.ics.util.crypt.WLPassword;

import java.util.Date;
import java.util.Vector;

/**
* This class is used to execute a persistence command (ex. SQL command) and
* access any subsequent results generated.
* The capabilities of this class are to:
* - accept commands or procedure calls
* - execute them and queue the results
* - allow input and output results to be partially accessed
* - allow the closing of this connection, handling the removal of all
*   resources that been acquired internally
*<p>
* In respect to JDBC compliance see the documentation for JDBC
* java.sql.Statement or java.sql.PreparedStatement or java.sql.CallableStatement
*/
public abstract class WLPersistenceStatement {
	/**
	 * Subclasses run the command here; the returned object is what execute() hands back.
	 */
	protected abstract Object execute_native();
	/**
	 * Reached through nativeStatementInvalid() when the native statement can no longer be used.
	 */
	protected abstract void invalidateNativeStatement();

	/**
	 * Common execution module is called from derived classes
	 * Executes the statement, returning a result set if applicable.
	 *
	 * @exception WLConstraintViolationException
	 * @exception WLDuplicateKeyException
	 * @exception WLConnectionDownException - native connection lost
	 */
	public final synchronized Object execute()
				throws WLConstraintViolationException, WLDuplicateKeyException, WLConnectionDownException {
		// The connection is told only after execute_native() returns normally; if it throws,
		// statementExecuted() is not called.
		Object res = execute_native();
		/* Inform Persistence Connection statement executed. */
		getPersistenceConnection().statementExecuted();

		return res;
	}
	/**
	 * Register output parameters.
	 *
	 * @param fields vector of output parameters
	 * @exception WLInvalidArgumentException thrown when fields == null
	 */
	public void registerOutputParams(Vector fields) throws WLInvalidArgumentException {
		// Replaces the empty default collection; the caller's Vector is kept by reference.
		if (fields == null) {
			throw new WLInvalidArgumentException("A valid collection of output parameters must be specified.");
		}

		_outputParams = fields;
	}

	/**
	 * Sets the designated parameter to the given boolean value
	 * Model Object parameter types includes primitive types
	 * @param paramIndex the first parameter is 1, the second is 2, ...
	 * @param val the boolean value
	 */
	public void setParam(int paramIndex, boolean val) {
		// These setters declare no exception although addParameter throws
		// WLInvalidArgumentException, so that exception is unchecked and index 0 throws from every
		// setter. Primitive setters box the value but use a type code separate from the matching
		// wrapper setter, so setParam(1, true) and setParam(1, Boolean.TRUE) stay distinguishable.
		addParameter(paramIndex, MODEL_BOOLEAN, Boolean.valueOf(val));
	}

	/**
	 * Sets the designated parameter to the given byte value
	 * Model Object parameter types includes primitive types
	 * @param paramIndex the first parameter is 1, the second is 2, ...
	 * @param val the byte value
	 */
  public void setParam(int paramIndex, byte val) {
		addParameter(paramIndex, MODEL_BYTE, Byte.valueOf(val));
	}

	/**
	 * Sets the designated parameter to the given character value
	 * Model Object parameter types includes primitive types
	 * @param paramIndex the first parameter is 1, the second is 2, ...
	 * @param val the character value
	 */
	public void setParam(int paramIndex, char val) {
		addParameter(paramIndex, MODEL_CHAR, new Character(val));
	}

	/**
	 * Sets the designated parameter to the given double value
	 * Model Object parameter types includes primitive types
	 * @param paramIndex the first parameter is 1, the second is 2, ...
	 * @param val the double value
	 */
	public void setParam(int paramIndex, double val) {
		addParameter(paramIndex, MODEL_DOUBLE, new Double(val));
	}

	/**
	 * Sets the designated parameter to the given float value
	 * Model Object parameter types includes primitive types
	 * @param paramIndex the first parameter is 1, the second is 2, ...
	 * @param val the float value
	 */
	public void setParam(int paramIndex, float val) {
		addParameter(paramIndex, MODEL_FLOAT, new Float(val));
	}

	/**
	 * Sets the designated parameter to the given integer value
	 * Model Object parameter types includes primitive types
	 * @param paramIndex the first parameter is 1, the second is 2, ...
	 * @param val the integer value
	 */
	public void setParam(int paramIndex, int val) {
		addParameter(paramIndex, MODEL_INT, new Integer(val));
	}

	/**
	 * Sets the designated parameter to the given long value
	 * Model Object parameter types includes primitive types
	 * @param paramIndex the first parameter is 1, the second is 2, ...
	 * @param val the long value
	 */
	public void setParam(int paramIndex, long val) {
		addParameter(paramIndex, MODEL_LONG, new Long(val));
	}

	/**
	 * Sets the designated parameter to the given short value
	 * Model Object parameter types includes primitive types
	 * @param paramIndex the first parameter is 1, the second is 2, ...
	 * @param val the short value
	 */
	public void setParam(int paramIndex, short val) {
		addParameter(paramIndex, MODEL_SHORT, new Short(val));
	}

	/**
	 * Sets the designated parameter to the given Boolean value
	 * Model Object parameter types includes wrapper objects for
	 * primitive types.
	 *
	 * @param paramIndex the first parameter is 1, the second is 2, ...
	 * @param val the Boolean value
	 */
	public void setParam(int paramIndex, Boolean val) {
		// Object setters pass val through unchanged, so a null is stored together with its type
		// code.
		addParameter(paramIndex, MODEL_BOOLEAN_OBJECT, val);
	}

	/**
	 * Sets the designated parameter to the given Byte value
	 * Model Object parameter types includes wrapper objects for
	 * primitive types.
	 *
	 * @param paramIndex the first parameter is 1, the second is 2, ...
	 * @param val the Byte value
	 */
	public void setParam(int paramIndex, Byte val) {
		addParameter(paramIndex, MODEL_BYTE_OBJECT, val);
	}

	/**
	 * Sets the designated parameter to the given Character value
	 * Model Object parameter types includes wrapper objects for
	 * primitive types.
	 *
	 * @param paramIndex the first parameter is 1, the second is 2, ...
	 * @param val the Character value
	 */
	public void setParam(int paramIndex, Character val) {
		addParameter(paramIndex, MODEL_CHAR_OBJECT, val);
	}

	/**
	 * Sets the designated parameter to the given Date value
	 *
	 * @param paramIndex the first parameter is 1, the second is 2, ...
	 * @param val the Date value
	 */
	public void setParam(int paramIndex, Date val) {
		addParameter(paramIndex, MODEL_DATE_OBJECT, val);
	}

	/**
	 * Sets the designated parameter to the given Double value
	 * Model Object parameter types includes wrapper objects for
	 * primitive types.
	 *
	 * @param paramIndex the first parameter is 1, the second is 2, ...
	 * @param val the Double value
	 */
	public void setParam(int paramIndex, Double val) {
		addParameter(paramIndex, MODEL_DOUBLE_OBJECT, val);
	}

	/**
	 * Sets the designated parameter to the given Float value
	 * Model Object parameter types includes wrapper objects for
	 * primitive types.
	 *
	 * @param paramIndex the first parameter is 1, the second is 2, ...
	 * @param val the Float value
	 */
	public void setParam(int paramIndex, Float val) {
		addParameter(paramIndex, MODEL_FLOAT_OBJECT, val);
	}

	/**
	 * Sets the designated parameter to the given Integer value
	 * Model Object parameter types includes wrapper objects for
	 * primitive types.
	 *
	 * @param paramIndex the first parameter is 1, the second is 2, ...
	 * @param val the Integer value
	 */
	public void setParam(int paramIndex, Integer val) {
		addParameter(paramIndex, MODEL_INT_OBJECT, val);
	}

	/**
	 * Sets the designated parameter to the given Long value
	 * Model Object parameter types includes wrapper objects for
	 * primitive types
	 *
	 * @param paramIndex the first parameter is 1, the second is 2, ...
	 * @param val the Long value
	 */
	public void setParam(int paramIndex, Long val) {
		addParameter(paramIndex, MODEL_LONG_OBJECT, val);
	}

	/**
	 * Sets the designated parameter to the given Short value
	 * Model Object parameter types includes wrapper objects for
	 * primitive types
	 *
	 * @param paramIndex the first parameter is 1, the second is 2, ...
	 * @param val the Short value
	 */
	public void setParam(int paramIndex, Short val) {
		addParameter(paramIndex, MODEL_SHORT_OBJECT, val);
	}

	/**
	 * Sets the designated parameter to the given String value
	 *
	 * @param paramIndex the first parameter is 1, the second is 2, ...
	 * @param val the String value
	 */
	public void setParam(int paramIndex, String val) {
		addParameter(paramIndex, MODEL_STRING_OBJECT, val);
	}

	/**
	 * Sets the designated parameter to the given ModelObjectRefPersistence value
	 * Model Object parameter types includes wrapper object for
	 * Reference to a specific Model Object
	 *
	 * @param paramIndex the first parameter is 1, the second is 2, ...
	 * @param val the ModelObjectRefPersistence value
	 */
	public void setParam(int paramIndex, ModelObjectRefPersistence val) {
		addParameter(paramIndex, MODEL_OBJECT_WRAPPER_REFERENCE, val);
	}

	 /**
	 * Sets the designated parameter to the given byte array value
	 *
	 * @param paramIndex the first parameter is 1, the second is 2, ...
	 * @param val the byte array value
	 */
	public void setParam(int paramIndex, byte[] val) {
		addParameter(paramIndex, MODEL_BYTES_PERSISTENCE, val);
	}



  /**
   * Stored under its own type code, 22.
   */
  public void setParam(int paramIndex, WLPassword val) {
		addParameter(paramIndex, MODEL_WLPASSWORD, val);
	}

	/**
	 * Sets a StreamedString parameter.
	 * Is a convenient way to pass strings to statement
	 *
	 * @param paramIndex the first parameter is 1, the second is 2, ...
	 * @param val wrapper for the string to read
	 */
	public void setParam(int paramIndex, StreamedString val) {
		addParameter(paramIndex, MODEL_STREAMED_STRING, val);
	}
	/**
	 * Sets a StreamedBytes parameter.
	 * Is a convenient way to pass blob's to statement
	 *
	 * @param paramIndex the first parameter is 1, the second is 2, ...
	 * @param val wrapper for blobs
	 */
	public void setParam(int paramIndex, StreamedBytes val) {
		addParameter(paramIndex, MODEL_STREAMED_BYTES, val);
	}

	/**
	 * Sets a StreamedOutputString parameter.
	 * Is a convenient way to pass strings to statement
	 *
	 * @param paramIndex the first parameter is 1, the second is 2, ...
	 * @param val wrapper for the string
	 * @see #setParam(int, com.cisco.ics.persist.StreamedString)
	 */
	public void setParam(int paramIndex, StreamedOutputString val) {
		// Stored under INSERT_STREAMED_STRING rather than a MODEL_ code.
		addParameter(paramIndex, INSERT_STREAMED_STRING, val);
	}

	/**
	 * Sets the query timeout limit.
	 * @param timeOut default is no limit
	 */
	public void setTimeout(int timeOut) {
		// 0 means no limit; TIMEOUT_INFINITE and TIMEOUT_DEFAULT are both 0.
		_connectionTimeout = timeOut;
	}

	/**
	 * Return the timeout
	 */
	public int getTimeout() {
		return _connectionTimeout;
	}

	/**
	 * Get # of records affected for insert/update/delete statement
	 *
	 * @return record count
	 */
	public int getUpdateCount() {
		// 0 until a subclass calls setUpdateCount; reset() sets it back to 0.
		return _updateCount;
	}

	/**
	 * Return the Command being executed by this Statement.
	 */
	public String getCommand() {
		return _command;
	}

	/**
	 * Reset the Statement so we can call it again.
	 *
	 */
	public void reset() {
		// Clears the timeout, the update count and all parameters, but keeps the command, the
		// connection and any registered output parameters.
		_connectionTimeout = 0;
		_updateCount = 0;
		// Leaves the vector at size 0; the next addParameter grows it again.
		_parameters.removeAllElements();
		_num_of_params = 0;
		// Zeroes _parameterTypes in chunks of _defaultTypeValues.length (60): a length of 75 is
		// cleared as 60 entries at 0, then 15 at 60. The array keeps its grown length.
		for(int index = 0; index < _parameterTypes.length; index+= _defaultTypeValues.length) {
				// Needed for last position in _parameterTypes not having multiple of _defaultTypeValues.length
				int length =
						(index + _defaultTypeValues.length < _parameterTypes.length) ?
							_defaultTypeValues.length : (_parameterTypes.length - index) ;
					System.arraycopy(_defaultTypeValues, 0, _parameterTypes, index, length);
		}
	}

	public void close() {
		// After close(), _parameters and _parameterTypes are null, so setParam, reset and the
		// parameter getters throw NullPointerException.
		_command = null;

		_parameters = null;
		_parameterTypes = null;
	}

	/*
	 * Called when the underlying native statement is no longer valid.
	 */
	void nativeStatementInvalid() {
		// Package-private hook that forwards to the subclass.
		invalidateNativeStatement();
	}
	public String toString() {
		return super.toString() + '(' + _command + ')';
	}
	/**
	 * The command is checked before the connection, so when both are missing the command error is
	 * reported.
	 */
	protected WLPersistenceStatement(WLPersistenceConnection connection, String command)
			throws WLInvalidArgumentException {
			/* Make sure arguments are valid */
		if ( ((command == null) || (command.equals(""))) ) {
			throw new WLInvalidArgumentException(
				"Attempt to create a statement failed: command argument must be specified");
		}
		if ( connection == null ) {
			throw new WLInvalidArgumentException(
				"Attempt to create a statement failed: " +
                "WLPersistenceConnection must be specified for command: " + command);
		}

		_connection = connection;
		_command = command;
	}

	protected void setUpdateCount(int res) {
	/*
	* Only used by derived classes to set return value from driver after call.
	*/
		_updateCount = res;
	}

	protected WLPersistenceConnection getPersistenceConnection() {
		return _connection;
	}

	/**
	  * Generic method to handle adding parameter of any type
	  *
	  * @param paramIndex the first parameter is 1, the second is 2, ...
	  */
	protected synchronized void
							addParameter(int paramIndex, int type, Object val)
							throws WLInvalidArgumentException {
		// Only 0 is rejected here; a negative index reaches the array store and fails with
		// ArrayIndexOutOfBoundsException.
		if ( paramIndex == 0 )
			throw new WLInvalidArgumentException("Parameter index must be greater than zero");
		/* Convert to a zero-based index */
		paramIndex--;
		// Grows to the zero-based index plus TYPE_SIZE: setting parameter 12 on a 10-slot array
		// gives 21 slots.
		if( _parameterTypes.length <= paramIndex ) {
			int[] tmp_types = _parameterTypes;
			/* Delta size more than 1 to avoid multiple requests */
			_parameterTypes = new int[paramIndex + TYPE_SIZE];
			System.arraycopy(tmp_types, 0, _parameterTypes, 0, tmp_types.length);
		}

		// setSize pads with nulls, so unset positions below the highest index read back as null.
		if ( _parameters.size() <= paramIndex )
			_parameters.setSize(paramIndex + TYPE_SIZE);

		// Tracks the highest 1-based index ever set, not how many were set. Setting only parameter
		// 3 gives a count of 3, with parameters 1 and 2 left null and of type 0. The index is then
		// stepped back to zero-based for the stores.
		if ( ++paramIndex > _num_of_params ) _num_of_params = paramIndex;
		_parameterTypes[--paramIndex] = type;
		/* Record the object against the parameter number we need later */
		_parameters.setElementAt(val, paramIndex);
	}

	/**
	 * Get a parameter's type. If index > number of parameters a WLPersistenceException is thrown.
	 *
	 * @param  index  the first parameter is 1, the second is 2, ...
	 * @return the parameter type
	 * @exception WLPersistenceException Throws this to avoid extensive post checking
	 */
	protected synchronized int getParameterType(int index)
							   throws WLInvalidArgumentException {
		if( index == 0 )
			throw new WLInvalidArgumentException("Parameter index must be greater than zero");

		/* push down to internal index to access vector */
		--index;
		// The bound is the array's capacity, not getParameterCount(). An index past the count but
		// inside the capacity returns 0 instead of throwing.
		if ( _parameterTypes.length > index ) {
			return _parameterTypes[index];
		}
		// ++index restores the caller's 1-based number for the message.
		throw new WLPersistenceException("WLPersistenceStatement:getParameterType",
            "Attempt to fetch item " +
            ++index + " when we only have " + _parameterTypes.length + " items.");
	}

    /**
     * Get a parameter object. If index > number of parameters a WLPersistenceException is thrown.
     */
	protected synchronized Object getParameter(int index)
							   throws WLInvalidArgumentException {
		if( index == 0 )
			throw new WLInvalidArgumentException("Parameter index must be greater than zero");

		/* push down to internal index to access vector */
		--index;

		// Same capacity rule: positions padded by setSize return null rather than throwing.
		if ( _parameters.size() > (index) ) {
			return _parameters.elementAt(index);
		}
		throw new WLPersistenceException("WLPersistenceStatement:getParameter",
			"Attempt to fetch item " + ++index + " when we only have " + _parameters.size() + " items.");
	}

	/**
	 * Highest index set since the last reset, which may include unset gaps.
	 */
	protected int getParameterCount() {
		return _num_of_params;
	}
    protected int _connectionTimeout = TIMEOUT_DEFAULT;
	protected int _num_of_params;
	protected Vector _parameters = new Vector();
	/**
	 * Starts at TYPE_SIZE slots and grows in addParameter.
	 */
	protected int[] _parameterTypes = new int[TYPE_SIZE];
	protected int _updateCount;
	/**
	 * Empty until registerOutputParams replaces it.
	 */
	protected Vector _outputParams = new Vector();
	protected String _command;
	/** Pointer to the connection object that encloses this "connection" */
	protected WLPersistenceConnection _connection;

	/** Wait until the command completes */
	public final static int TIMEOUT_INFINITE = 0;
	/** Let the destination server timeout */
	public final static int TIMEOUT_DEFAULT = 0;
	/**
	 * Internal model object type for boolean parameter types
	 *
	 * All base types are positive
	 * 0 reserved for undefined
	 */
	private static final int MODEL_BOOLEAN = 1;
	/**
	 * Internal model object type for byte parameter types
	 * */
	private static final int MODEL_BYTE = 2;
	/**
	 * Internal model object type for char parameter types
	 * */
	private static final int MODEL_CHAR = 3;
	/**
	 * Internal model object type for double parameter types
	 * */
	private static final int MODEL_DOUBLE = 4;
	/**
	 * Internal model object type for float parameter types
	 * */
	private static final int MODEL_FLOAT = 5;
	/**
	 * Internal model object type for int parameter types
	 * */
	private static final int MODEL_INT = 6;
	/**
	 * Internal model object type for long parameter types
	 * */
	private static final int MODEL_LONG = 7;
	/**
	 * Internal model object type for short parameter types
	 * */
	private static final int MODEL_SHORT = 8;
	/**
	 * Internal model object type for Boolean parameter
	 * */
	private static final int MODEL_BOOLEAN_OBJECT = 9;
	/**
	 * Internal model object type for Byte parameter
	 * */
	private static final int MODEL_BYTE_OBJECT = 10;
	/**
	 * Internal model object type for Character parameter types
	 * */
	private static final int MODEL_CHAR_OBJECT = 11;
	/**
	 * Internal model object type for Date parameter types
	 * */
	private static final int MODEL_DATE_OBJECT = 12;
	/**
	 * Internal model object type for Double parameter types
	 * */
	private static final int MODEL_DOUBLE_OBJECT = 13;
	/**
	 * Internal model object type for Float parameter types
	 * */
	private static final int MODEL_FLOAT_OBJECT = 14;
	/**
	 * Internal model object type for Integer parameter types
	 * */
	private static final int MODEL_INT_OBJECT = 15;
	/**
	 * Internal model object type for Long parameter types
	 * */
	private static final int MODEL_LONG_OBJECT = 16;
	/**
	 * Internal model object type for Short parameter types
	 * */
	private static final int MODEL_SHORT_OBJECT = 17;
	/**
	 * Internal model object type for String parameter types
	 * */
	private static final int MODEL_STRING_OBJECT = 18;
	/**
	 * Internal model object type for ModelObjectRefPersistence parameter types
	 * */
	private static final int MODEL_OBJECT_WRAPPER_REFERENCE = 19;
	/**
	 * Internal model object type for byte[] parameter types
	 * */
	private static final int MODEL_BYTES_PERSISTENCE = 20;

	/**
	 * Internal model object type for WLPassword parameter types
	 * */
	private static final int MODEL_WLPASSWORD = 22;

	/**
	 * Internal model object type for StreamedString parameter
	 * */
	private static final int MODEL_STREAMED_STRING = 23;

	/**
	 * Internal model object type for StreamedBytes parameter
	 * */
	private static final int MODEL_STREAMED_BYTES = 24;

	/**
	 * Internal model object type for StreamedOutputString parameter
	 * */
	private static final int INSERT_STREAMED_STRING = 25;

		/** _parameters and _parameterTypes both grow by this amount when modified. */
	public static final int TYPE_SIZE = 10;
	/** Undefined (0) type values used to clear _parameterTypes on reset */
	public static final int[] _defaultTypeValues =
		new int[60];
}
