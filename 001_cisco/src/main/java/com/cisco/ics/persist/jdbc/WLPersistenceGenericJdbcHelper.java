package com.cisco.ics.persist.jdbc;

import com.cisco.ics.persist.ModelObjectRefPersistence;
import com.cisco.ics.persist.StreamedBytes;
import com.cisco.ics.persist.StreamedOutputString;
import com.cisco.ics.persist.StreamedString;
import com.cisco.ics.persist.WLInvalidArgumentException;
import com.cisco.ics.persist.WLInvalidParameterException;
import com.cisco.ics.persist.WLNoSuchParameterException;
import com.cisco.ics.persist.WLParameterNotSetException;
import com.cisco.ics.persist.WLPersistenceConnection;
import com.cisco.ics.persist.WLPersistenceException;
import com.cisco.ics.persist.WLPersistenceHandler;
import com.cisco.ics.persist.WLPersistenceHelper;
import com.cisco.ics.persist.WLPersistenceOperation;
import com.cisco.ics.persist.WLPersistenceParameters;
import com.cisco.ics.persist.WLPersistenceResult;
import com.cisco.ics.persist.WLPersistenceStatement;
import com.cisco.ics.persist.odl.ODLCode;
import com.cisco.ics.persist.odl.ODLInput;
import com.cisco.ics.persist.odl.ODLOpcode;
import com.cisco.ics.persist.odl.ODLOutput;
import com.cisco.ics.persist.odl.ODLParam;
import com.cisco.ics.persist.odl.ODLSort;
import com.cisco.ics.util.Trace;
import com.cisco.ics.util.crypt.WLPassword;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Implements the 'generic' helper.  Generic helpers are used to execute opcode entries
 * which contain non-dereferenced SQL opcodes.  Generic helpers keep no internal state
 * and completely handle the lifetime of allocated statements within the execute method.
 *
 * The helper has several methods which may be overridden when further customization
 * is desired.
 *
 * Parameters are bound by index, not by name or id.
 */
public class WLPersistenceGenericJdbcHelper
  implements WLPersistenceHelper
{
	/**
   * Executes the operation and returns the results.  This method completely handles the
   * lifecycle of all database resources allocated (statement, result set, etc.).  The
   * return is copied to your own WLPersistenceResult.
	 */
	public WLPersistenceResult execute(WLPersistenceHandler handler,
	                                   WLPersistenceOperation operation,
	                                   WLPersistenceConnection connection)
	                                   throws WLInvalidParameterException,
                                        WLInvalidArgumentException
  {
		/* Here we certify the the information supplied in the helper context are minimally correct. */
		Trace.assert__2(handler != null, "GenericJdbcHelper found handler null");
		Trace.assert__2(operation != null, "GenericJdbcHelper found operation null");
		Trace.assert__2(connection != null, "GenericJdbcHelper found connection null");

    // For ease of use, we store a reference to the op code.
		ODLOpcode opcode = operation.getOpCode();

		/*
		** Next, verify that all required parameters are set.  It's considered an error
		** to not have all of them required.
		*/
		verifyRequiredParameters(opcode.getInputDefs());
		// The generic helper binds every declared input and filter definition by position. So
		// every one of them must be declared required, and a single non-required definition
		// rejects the operation before any statement is created.
		verifyRequiredParameters(opcode.getFilterDefs());


    /* Create and bind the actual statement. */    
    WLPersistenceStatement statement =
			createStatement(opcode, connection, operation);
		Vector stmtDefs = opcode.getOutputDefs();
		// Output parameters are registered only when there are two or more output definitions. A
		// single definition or an empty list skips registration.
		if(stmtDefs != null && stmtDefs.size() > 1)
		{
			statement.registerOutputParams(stmtDefs);
		}

    // The statement is executed before createResults reads its update count and rows.
    WLPersistenceResult results = null;
    try
    {
      results =
        createResults(opcode, operation, statement,
                      executeStatement(statement, operation));
    }
    finally
    {
      // Closes the native statement and its result set, also when execution or copying fails;
      // the returned rows are copies.
      statement.reset();
    }

    // Sorting runs on the copied rows, one sort call per entry in the order the entries are
    // listed.
    sortResults(opcode, results);

    return results;
  }

	/** 
   * Tests each of the parameters in the given set and throws an exception if these
	 * parameters have not been marked required.
	 */
	protected void verifyRequiredParameters(Vector paramCollection) throws WLInvalidParameterException
	{
		if(paramCollection != null)
		{
			ODLInput param = null;

			for(Enumeration e = paramCollection.elements(); e.hasMoreElements(); )
			{
				param = (ODLInput)e.nextElement();
				if(!param.isRequired())
				{
					throw new WLInvalidParameterException("Parameter " + param.getParamDef().getName() +
					" is not declared required.");
				}
			}
		}
	}

	/** 
   * Creates and binds the statement.  At this point, the opcode is used to determine the
	 * actual input and filter parameters during the process and the operation is used as
	 * a source for parameter values.
	 */
	protected WLPersistenceStatement createStatement(ODLOpcode opcode,
	                                                 WLPersistenceConnection connection,
	                                                 WLPersistenceOperation operation)
	                                        throws WLInvalidArgumentException,
	                                               WLNoSuchParameterException
  {
    WLPersistenceStatement statement = connection.getStatement(extractSQL(operation));
    bindParameters(opcode, operation, statement);

		return statement;
	}
  
	/** 
   * Returns the SQL to use for statement connecting.
   */
	protected String extractSQL(WLPersistenceOperation operation) throws WLInvalidArgumentException
  {
		ODLCode codeDef = operation.getOdlCode();
    if(codeDef == null)
    {
      throw new WLInvalidArgumentException("CODE directive required for generic handler.");
    }

    String sql = codeDef.getCode();
    // Only an exactly empty code string is rejected. Whitespace-only SQL passes through to the
    // connection.
    if(sql.equals(""))
    {
      throw new WLInvalidArgumentException("CODE directive must contain valid SQL code.");
    }

    return sql;
  }
  
	/** 
   * Binds all the parameters in both the input and filter parameter blocks to the statement.
   */
	protected void bindParameters(ODLOpcode opcode, WLPersistenceOperation operation,
    WLPersistenceStatement statement) throws WLNoSuchParameterException
  {
    WLPersistenceParameters inputParams = operation.getInputParameters();
    WLPersistenceParameters filterParams = operation.getFilterParameters();
    // Markers are numbered from 1, inputs first and filters after. For example, with 2 inputs and
    // 3 filters, inputs bind to 1 and 2 and filters to 3, 4 and 5. The SQL must place its markers
    // in that order.
    int bindIndex = 1;
    for(Enumeration e = opcode.getInputDefs().elements(); e.hasMoreElements(); )
    {
			ODLInput inParam = (ODLInput)e.nextElement();
      Object val = null;
      try
      {
        val = inputParams.get_Object(inParam.getId());
      }
      catch (WLParameterNotSetException ee)
      {
        // Rethrown so the message names the missing parameter.
        throw new WLParameterNotSetException("The input parameter " + inParam.getName() +
          " was not supplied for command");
      }
      catch (WLNoSuchParameterException ee)
      {
        throw new WLNoSuchParameterException("The input parameter " + inParam.getName() +
          " is not a part of ODL specification");
      }
			bindValue(statement, bindIndex++, inParam.getTypeId(), val);
    }

    for(Enumeration e = opcode.getFilterDefs().elements(); e.hasMoreElements(); )
    {
			ODLInput filParam = (ODLInput)e.nextElement();
      Object val = null;
      try
      {
        val = filterParams.get_Object(filParam.getId());
      }
      catch (WLParameterNotSetException ee)
      {
        throw new WLParameterNotSetException("The filter parameter " + filParam.getName() +
          " was not supplied for command");
      }
      catch (WLNoSuchParameterException ee)
      {
        throw new WLNoSuchParameterException("The filter parameter " + filParam.getName() +
          " is not a part of ODL specification");
      }
			bindValue(statement, bindIndex++, filParam.getTypeId(), val);
    }
	}
  
	/** 
   * Binds a single value to the statement.  This does the actual heavy lifting of binding the
	 * value to the indicated parameter marker in the given statement.  If you are having a
	 * problem with parameter marker binding, this is the place to look.
	 */
	protected void bindValue(WLPersistenceStatement statement, int index, int fmt, Object val)
  {
		// Each pair of type codes shares one cast and setter. A wrong value class surfaces as
		// ClassCastException and is reported with the expected and supplied types. A null value
		// passes any cast unchanged. Codes with no case, such as 21, reach the default branch.
		try
		{
			switch(fmt)
			{
				case 1:
				case 9:
					statement.setParam(index, (Boolean)val);
					break;

				case 2:
				case 10:
					statement.setParam(index, (Byte)val);
					break;

				case 3:
				case 11:
					statement.setParam(index, (Character)val);
					break;

				case 4:
				case 13:
					statement.setParam(index, (Double)val);
					break;

				case 5:
				case 14:
					statement.setParam(index, (Float)val);
					break;

				case 6:
				case 15:
					statement.setParam(index, (Integer)val);
					break;

				case 7:
				case 16:
					statement.setParam(index, (Long)val);
					break;

				case 8:
				case 17:
					statement.setParam(index, (Short)val);
					break;

				case 12:
					statement.setParam(index, (Date)val);
					break;

				case 0:
					// Code 0 is always rejected, whatever the value.
					throw new WLInvalidParameterException("Attempting to set parameter #" + index +
						" found value not set");

				case 19:
					statement.setParam(index, (ModelObjectRefPersistence)val);
					break;

				case 20:
					statement.setParam(index, (byte[])val);
					break;

				case 22:
					statement.setParam(index, (WLPassword)val);
					break;

				case 18:
					statement.setParam(index, (String)val);
					break;

				case 23:
					statement.setParam(index, (StreamedString)val);
					break;
                                             
				case 24:
					statement.setParam(index, (StreamedBytes)val);
					break;
          
				case 25:
					statement.setParam(index, (StreamedOutputString)val);
					break;
        
        default:
          throw new WLPersistenceException("WLPersistenceGenericJdbcHelper:bindValue",
		        "Invalid type detected: " + fmt + "binding index " + index);
			}
		}
		catch(ClassCastException e)
    {
			throw new WLInvalidParameterException("WLPersistenceGenericJdbcHelper:bindValue",
			  "Invalid type supplied in input/filter parameters binding parameter #" + index +
				".  " + "Expected type: " + ODLParam.typeIdToString(fmt) + " " +
        "Supplied type: " + ((val != null) ? val.getClass().getName() : "<null>") );
		}
	}

  
	/** 
   * Executes the statement.
   */
	protected ResultSet executeStatement(WLPersistenceStatement statement,
	                                     WLPersistenceOperation operation)
  {
		
		// createResults treats a null result set as "no rows" and keeps only the update count.
		return (ResultSet) statement.execute();
	}

  
	/** 
   * Creates result copy buffer.  In order to terminate all the resources associated with a
	 * statement, we have to copy them and return them to the client.  In this base case, all
	 * we do is copy the resultset into a correctly configured WLPersistenceResult.
	 */
	protected WLPersistenceResult createResults(ODLOpcode opcode, WLPersistenceOperation operation,
																							WLPersistenceStatement statement, ResultSet resultSet)
  {
    WLPersistenceResult results = new WLPersistenceResult(opcode);
		
		Vector outputDefs = opcode.getOutputDefs();

		/* In cases where there are no result sets, the return value is total upate count.*/
		results.setUpdateCount(statement.getUpdateCount());

		// A negative batch size means no limit. The counter is incremented before the comparison.
		// With batch size 2 and 5 rows, rows 1 and 2 are copied and row 3 marks the result
		// truncated and stops the copy. With exactly 2 rows nothing is marked. With batch size 0
		// no row is copied, and any row at all marks truncation.
		int batchSize = operation.getResultBatchSize();

		if (resultSet != null) { /* ie, if this is really a select... */
			try {
        int rowCount = 0;

				while (resultSet.next()) {
					/*
					** Here we check for the batch size; rows beyond it mark the
					** results as truncated.
					*/
           
					if(batchSize > -1 && ++rowCount > (batchSize))
					{
						results.isTruncated(true);
						break;
					}
           
					copyColumns(resultSet, results, outputDefs);
				}
			}catch (SQLException e) {
				throw new WLPersistenceException("WLPersistenceGenericJdbcHelper:createResults",
            "Attempt to copy JDBC results received error", e);
			}
		}

    return results;
	}       
       

	/** 
   * Copies the column values back into the results.
	 */
	protected void copyColumns(ResultSet resultSet, WLPersistenceResult results,
      Vector outputDefs) throws SQLException
  {
		// A new row is opened before any column is copied. Column positions are the 1-based order
		// of outputDefs, so the definitions must follow the select-list order. For example, the
		// third definition reads column 3 into its own id.
		results.createNewRow();
		
		int index = 0;
		
		ODLOutput columnDef = null;
    
		for(Enumeration v = outputDefs.elements() ; v.hasMoreElements() ; )
    {
			columnDef = (ODLOutput)v.nextElement();
			// now we can set the right thing here
			int id = columnDef.getId().intValue();
			index++;
			
      try
      {
				setResultParam(resultSet, results, columnDef.getTypeId(), index, id);
			}
			catch( Exception e )
      {
          throw new WLPersistenceException("WLPersistenceGenericJdbcHelper:copyValues",
                  "Attempt to copy column #" + index + " to result buffer parameter id #" +
									id + " failed.", e);
			}
		}
	}

	/**
	 * Copies the value of one result set column into the given result parameter,
	 * according to the column's type.
	 */
	protected void setResultParam( ResultSet resultSet, WLPersistenceResult results,
      int type, int index, int id ) throws SQLException, WLPersistenceException, Exception 
  {
		switch(type)
		{
			case 1:
			case 9:
				results.setParam(id, resultSet.getBoolean(index));
				break;
			
			case 2:
			case 10:
				results.setParam(id,resultSet.getByte(index));
				break;
            
			case 3:
			case 11:
				// easy conversion here..
				results.setParam(id, (char)resultSet.getByte(index));
				break;
            
			case 0:
				throw new WLInvalidParameterException("Attempting to copy parameter #" + index +
						" found value not set");

			case 4:
			case 13:
				results.setParam(id, resultSet.getDouble(index));
				break;
				 
			case 5:
			case 14:
				results.setParam(id, resultSet.getFloat(index));
				break;
              
			case 6:
			case 15:
				results.setParam(id, resultSet.getInt(index));
				break;

			case 7:
			case 16:
				results.setParam(id,resultSet.getLong(index));
				break;
				
			case 8:
			case 17:
				results.setParam(id, resultSet.getShort(index));
				break;
				
			case 12:
      {
				// The Timestamp is copied into a plain Date through getTime, so only millisecond
				// precision is kept.
				Date d =
                resultSet.getTimestamp(index);
				if ( d != null )
				{
					results.setParam(id, new Date(d.getTime()));
				}
				else
                {/* This means item was set to 'null' explicitly.. so
                  ** set this field to null.
                   */
					results.setNull(id);                    
                }
            }
            break;
            
			case 19:
      {
				String modelKey = resultSet.getString(index);
				// A NULL column has no key to build from; wasNull below stores the null.
				if (modelKey != null)
				{
					ModelObjectRefPersistence modelRef =  new ModelObjectRefPersistence(modelKey);
      
					results.setParam(id, modelRef);              
				}
			}
			break;

			case 20:
				results.setParam(id, resultSet.getBytes(index));
				break;

			case 22:
				results.setParam(id, WLPassword.create(resultSet.getString(index)));
				break;
            
			case 18:
				results.setParam(id, resultSet.getString(index));
				break;
            
      case 23:
        /* Reads the whole CLOB into a string, using a copy buffer
           sized to the CLOB length.
         */
        {
        Clob clob = resultSet.getClob(index);
        if(clob == null)
        {
          results.setNull(id);
          break;
        }
        Reader streamReader = clob.getCharacterStream();
        long bufferSize = clob.length();

        // The copy buffer has the CLOB length. For a zero-length CLOB the buffer is empty, read
        // returns 0, the loop ends at once, and an empty string is stored.
        char [] copyBuffer = new char[new Long(bufferSize).intValue()];
        int lastRead = 0;
        StringBuffer buffer = new StringBuffer();
        while((lastRead = streamReader.read(copyBuffer, 0, copyBuffer.length)) > 0)
        {
          buffer.append(copyBuffer, 0, lastRead);
        }

        results.setParam(id,
          new StreamedString(buffer.toString()));
        break;
        }

      case 24:
        /* Reads the whole BLOB into a byte array. */
        {
        Blob blob = resultSet.getBlob(index);
        if(blob == null)
        {
          results.setNull(id);
          break;
        }
        DataInputStream streamReader =
                new DataInputStream(blob.getBinaryStream());
        long bufferSize = blob.length();

        byte [] copyBuffer = new byte[new Long(bufferSize).intValue()];
        // readFully fills exactly blob.length() bytes and throws EOFException if the stream ends
        // sooner.
        streamReader.readFully(copyBuffer);
        results.setParam(id,
          new StreamedBytes(copyBuffer));
        break;
        }

      case 25:
      {
				Reader charStream = resultSet.getCharacterStream(index);
				if(charStream == null)
				{
					results.setNull(id);
					break;
				}
				BufferedReader reader = new BufferedReader(charStream);
				// Lines keep their terminators, so the text is reproduced as read.
				StringBuffer b = getStringBufferFromReader( reader );
				results.setParam(id, new StreamedOutputString(b.toString()));
			
        break;
      }
      
      default:
         throw new WLPersistenceException("WLPersistenceGenericJdbcHelper:copyValues",
		         "Invalid type detected: " + type + "binding index " + index);
		}
        
	    // This must follow the getter directly, since wasNull reports on the last column read. It
	    // turns the 0 or false that primitive getters return for SQL NULL back into a null result.
	    if(resultSet.wasNull())
		{
			results.setNull(id);
		}
	}

	/* Reads the whole reader into a buffer, keeping line terminators. */
	private StringBuffer getStringBufferFromReader(BufferedReader reader) throws IOException 
	{
		StringBuffer sb = new StringBuffer();
		String line;

		while((line = readLine(reader)) != null) 
			sb.append(line);
			// Only the append belongs to the loop; the return runs once after end of stream.
			return(sb);
	}
	
	/**
	 * Returns one line including its terminator ("\n", "\r" or "\r\n"), or null only when end of
	 * stream comes before any character. For example, "a\r\nb" yields "a\r\n" and then "b".
	 */
	private String readLine(Reader reader) throws IOException 
	{
		StringBuffer sb = new StringBuffer();
		int i = reader.read();
		char c = (char) i;
		
		// checked for EOF
		if( i == -1 ) 
			return null;

		while(!(c == '\n' || c == '\r' || i == -1)) 
		{
			sb.append(c);
			i = reader.read();
			c = (char) i;
		}

		if(i != -1) sb.append(c);
		
		if(c == '\r') 
		{
			// CR LF .. so read one more
			reader.mark(1);
			i = reader.read();
			c = (char) i;
			if(!(i == -1)) 
			{
				if(c == '\n') 
					sb.append(c);
				else
					reader.reset();
			}
		}
		return sb.toString();
	}
	
	/** 
   * Sorts the return on the keys specified in sort criteria.
   */
	protected void sortResults(ODLOpcode opcode, WLPersistenceResult results)
  {
		// Without sort definitions or entries, rows stay in fetch order.
		ODLSort sortCriteria = opcode.getSortDefs();
		if(sortCriteria != null)
		{
			Vector entries = sortCriteria.getSortEntries();
			if(entries != null)
			{
				ODLParam entry = null;
				for(Enumeration e = entries.elements(); e.hasMoreElements(); )
				{
					entry = (ODLParam)e.nextElement();
					results.sort(entry.getId().intValue());
				}
			}
		}
	}
}
