package com.cisco.msg;

import com.cisco.ics.util.guid.Guid;
import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.msg.util.Trace;

import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageFormatException;
import javax.jms.MessageNotWriteableException;

/**
 * TabularMessageImpl provides the base implementation of the
 * TabularMessage interface.
 *
 * @see com.cisco.msg.TabularMessage
 */
public class TabularMessageImpl implements TabularMessage, Serializable
{
    /**
     * Returns whether a TabularMessage object can be nested within
     * another message. Message objects that return   true  
     * may be 
     * nested within other messages as long as the destination
     * of the enclosing message is harmonized with the 
     * destination of the nested message.<P>
     * 
     * @return true if a TabularMessage object may be nested
     *         within other messages
     */
    public boolean isWrapper()
    {
	// Fixed at false for this class. setTabularMessage() does not consult this method when storing
	// one message inside another.
	return false;
    }
    
    /**
     * Returns the number of data rows in the message body.  Single value
     * data bodies are considered to be a single data row and will return
     * a 1 when this method is called.<P>
     *
     * @return Number of rows
     */
    public int getNumResults()
    {
	// In single-data mode the answer is 1 even when no field has been set yet. In tabular mode the
	// count includes the row converted from the single data, so a message with fields A and B
	// followed by one addRow() reports 2.
	return (_isTabular ? _rows.size() : 1);
    }

    /**
     * Returns whether there is another row of data after the current row
     * in the result set of the message body.  Single value data bodies
     * always return the value   false  .<P>
     *
     * @return   true   if a row exists after the current row
     *           false   if not or if the message body is not tabular.<P>
     */
    public boolean hasNext()
    {
	boolean rc = false;
	
	if(_isTabular)
	{
	    // The cursor is a zero-based index, so the last row is size - 1. With 3 rows, cursor 1
	    // gives true and cursor 2 gives false.
	    rc = (_cursor < _rows.size() - 1);
	}
	
	return rc;
    }
	
    /**
     * Makes the next row of data the current row.<P>
     *
     * @return   true   if the cursor is now positioned at a valid
     *         row   false   otherwise.  Single value message
     *                    bodies are considered to have one row.<P>
     */
    public boolean nextRow()
    {
	// Delegating to hasNext() keeps the bounds rule in one place. In single-data mode this returns
	// false and leaves the cursor alone, so a loop of the form do { ... } while(nextRow()) runs
	// its body once over the single row.
	boolean hasNext = hasNext();

	if(hasNext)
	{
	    _cursor++;
	}
	
	return hasNext;
    }
	
    /**
     * Returns whether there are any previous rows of data in the result
     * set of this message body.  Single value data bodies are
     * considered to have one row.<P>
     *
     * @return   true   if there is a valid previous row
     *            false   otherwise<P>
     */
    public boolean hasPrevious()
    {
	boolean rc = false;

	// Single-data mode never has a previous row, whatever the cursor holds: -1 from the
	// constructor, or 0 after goToRow(0).
	rc = (_isTabular ? (_cursor > 0) : false );

	return rc;
    }
	
    /**
     * Makes the previous row of data the current row.<P>
     *
     * @return   true   if the row is valid.  Single value message
     *         bodies are considered to have one row.
     *            false   if there is no previous row<P>
     */
    public boolean previousRow()
    {
	// As in nextRow(), the cursor moves only when the check passes, so it cannot go below 0.
	boolean hasPrevious = hasPrevious();
	
	if(hasPrevious)
	{
	    _cursor--;
	}
		
	return hasPrevious;
    }
	
    /**
     * Makes a specific row of data the current row.  Single value message
     * bodies are considered to have one row.  All attempts to call this
     * method with an value other that 0 (0 represents the single row of data)
     * will cause a    NoSuchRowException   to be thrown.<P>
     *
     * @param row The row number to be made the current row
     * @exception NoSuchRowException Thrown if the row does not exist in the
     *                               message body.
     */
    public void goToRow(int row) throws NoSuchRowException
    {
	// Valid tabular rows are 0 to size - 1. With 4 rows, goToRow(4) and goToRow(-1) both throw and
	// leave the cursor unchanged.
	if(_isTabular && (row < 0 || row >= _rows.size()))
	{
	    throw new NoSuchRowException("Row " + row + " does not exist");
	}
	else if(!_isTabular && row != 0)
	{
	    // A single-data body accepts only row 0.
	    throw new NoSuchRowException("Row " + row + " does not exist");
	}

	// In single-data mode this sets the cursor to 0, but getField() and setField() ignore the
	// cursor there. Only trace output, toString() and dump() show the change.
	_cursor = row;
    }

    /**
     * Creates a new row in the result set and makes that row the current
     * row.  This can be called numerous times in a message to add
     * multiple rows of data.  In addition to creating a new row in the result
     * set, this method converts a single-row data body to a tabular result set
     * by converting the type of the row from a    Hashtable   to
     * a    Vector   and storing all previously set column data in the new
     * Vector row.<P>
     *
     * Attempts to add rows to a message opened in read-only mode will cause
     * a    MessageNotWriteableException   to be thrown.<P>
     *
     * If there is no data within this object when this method is called,
     * a    MessageFormatException   is thrown since this object must
     * have field name information in it to determine the number and names
     * of all columns in the result set.  Data must be added to the first row
     * of the result set before subsequent rows can be added.<P>
     *
     * Once this method has been invoked, all attempts to store data within
     * the TabularMessage object must have column (field) names that match
     * those entered in the first row of the result set.  Failure to do this
     * will cause a    NoSuchArgumentException   to be thrown when
     * data is attempted to be set into the message under a column name
     * that was not entered in the first row; only columns existing in
     * first row are valid throughout the life of this Java object while
     * adding rows to the result set.<P>
     *
     * @exception MessageNotWriteableException Thrown if the message is marked
     * as read-only.
     * @exception MessageFormatException Thrown if no data has been set into the
     * object prior to calling this method.
     */
    public void addRow() throws MessageNotWriteableException,
			 MessageFormatException
    {
	// Check to see if the message has been marked as read-only
	if(!_isWriteable)
	{
	    // The read-only check comes first so that a read-only single-data message is never
	    // converted to tabular form.
	    throw new MessageNotWriteableException("Message is marked read-only");
	}

	Vector newRow = null;
	    
	// The conversion runs once per object. _isTabular is set to true at the end of this block and
	// no code in this class sets it back, so later calls go straight to appending a row.
	if(!_isTabular)
	{
	    /**
	     * Must be in a new message.  Catch up single value data to
	     * status of current row, then continue adding a new row
	     * (XXX: This implementation allows a single row to exist in a
	     * tabular message, although the writer of the message may really
	     * want to be adding single value data)
	     */

	    _mapNamesToColumns  = new Hashtable(INIT_COLUMN_CAPACITY, 0.75f);
	    _rows               = new Vector(INIT_ROW_CAPACITY,
					          CAPACITY_INCREMENT);
		
	    // This check runs after the two collections above have been created. However, _isTabular
	    // is still false when it throws, so the message stays in single-data mode and a later call
	    // simply creates them again.
	    if(_singleData == null || _singleData.isEmpty())
	    {
		throw new MessageFormatException("No fields were filled in the " +
						 "first row");
	    }
	    
	    // Catch up by converting the structures
	    newRow = new Vector(_singleData.size());
	    
	    int curColumn = 0;
	    String columnName;
	    
	    // Column numbers follow the Hashtable's enumeration order, not the order in which the
	    // fields were set. Callers must look columns up by name rather than assume a position.
	    for (Enumeration names = _singleData.keys();
		 names.hasMoreElements();
		 ) 
	    {
		columnName = (String) names.nextElement();

		newRow.addElement(_singleData.get(columnName));

		// Each name gets the index of the value just appended to newRow, so
		// _mapNamesToColumns.get(name) indexes that name's cell in every row. Example: if the keys
		// enumerate as B then A, the map holds B->0 and A->1 and the first row is [valueB,
		// valueA].
		_mapNamesToColumns.put(columnName, 
				       new Integer(curColumn++));
	    }

	    // Store the row
	    _rows.addElement(newRow);

	    // Update the cursor
	    _cursor = 0;

	    // Set the other structures
	    _numberOfColumns = newRow.size();
	    // From here on every read and write goes through _rows and _mapNamesToColumns. _singleData
	    // is dropped, so getMapNames(), itemExists(), toString() and dump() must take their
	    // tabular branch, which they choose by testing _isTabular.
	    _singleData.clear();
	    _singleData      = null;

	    // Mark this as a tabular message
	    _isTabular = true;
	}

	// Every row, including the one converted above, has exactly _numberOfColumns cells. setSize()
	// fills the new row with nulls so that setElementAt() in setField() can write any column in
	// any order. A cell that is never set stays null, and getField() returns that null.
	newRow              = new Vector(_numberOfColumns, CAPACITY_INCREMENT);
	newRow.setSize(_numberOfColumns);
	_rows.addElement(newRow);
	// The new row is always the last one and becomes current, so the next setField() calls fill
	// it. Example: the first addRow() on a message holding fields A and B leaves row 0 with A and
	// B, row 1 empty, and the cursor at 1.
	_cursor = _rows.size() - 1;

	if(Trace.willTrace(this, WLTraceManager.CODE_MARKER))
	{
	    Trace.Trace(this, "addRow", WLTraceManager.CODE_MARKER,
			"Added row " + _cursor);
	}
    }

    /**
     * Sets the application name of this JMS message. 
     * All messages must have application names set prior to sending the
     * message. <P>
     *
     * If the message is set to read-only mode, the application name is final.
     * An attempt to set an application name in a read-only message will
     * result in the message throwing a 
     *    MessageNotWriteableException  .<P>
     * 
     * @param appName The application name for this message
     * @exception MessageNotWriteableException If the message is in
     *                                         read-only mode
     * @exception JMSException If the JMS provider fails to send the message
     *                         due to some internal error
     */
    public void setAppName(String appName) throws MessageNotWriteableException,
					   JMSException
    {
	// Check to see if the message has been marked as read-only
	if(!_isWriteable)
	{
	    throw new MessageNotWriteableException("Message is marked read-only");
	}

	// Null is accepted and stored. Header setters write the slot directly and do not go through
	// setField(), so they skip its name and null-value checks.
	_headers[HEADER_CM_APP_NAME] = appName;
	
	if(Trace.willTrace(this,WLTraceManager.METHOD_CALL))
	{
	    Trace.Trace(this, "setAppName", WLTraceManager.METHOD_CALL,
	                "Setting HEADER_CM_APP_NAME to " + appName);
	}
    }
    
    /**
     * Returns the application name set in this JMS message.<P>
     *
     * @return The application name supplied for this message
     * @exception JMSException If the JMS provider fails to send the message
     *                         due to some internal error
     */
    public String getAppName() throws JMSException
    {
	// Returns null when no application name has been set.
	return (String)_headers[HEADER_CM_APP_NAME];	
    }
    
    /**
     * Sets the datetime of this JMS message. 
     * All messages must have a date/time set prior to sending the
     * message. <P>
     *
     * If the message is set to read-only mode, the date/time is final.
     * An attempt to set a date/time in a read-only message will
     * result in the message throwing a 
     *    MessageNotWriteableException  .<P>
     * 
     * @param date The Date object for this message
     * @exception MessageNotWriteableException If the message is in
     *                                         read-only mode
     * @exception JMSException If the JMS provider fails to send the message
     *                         due to some internal error
     */
    public void setDateTime(Date date) throws MessageNotWriteableException,
					JMSException
    {
	// Check to see if the message has been marked as read-only
	if(!_isWriteable)
	{
	    throw new MessageNotWriteableException("Message is marked read-only");
	}

	_headers[HEADER_PIM_DATE_TIME] = date;
	
	if(Trace.willTrace(this,WLTraceManager.METHOD_CALL))
	{
	    Trace.Trace(this, "setDateTime", WLTraceManager.METHOD_CALL,
	                "Setting HEADER_PIM_DATE_TIME to " + date);
	}
    }
    
    /**
     * Returns the date/time set in this JMS message.<P>
     *
     * @return The Date object associated with this message
     * @exception JMSException If the JMS provider fails to send the message
     *                         due to some internal error
     */
    public Date getDateTime() throws JMSException
    {
	return(Date)_headers[HEADER_PIM_DATE_TIME];
    }
    
    /**
     * Sets the sequence number of this JMS message. 
     * All messages must have a sequence number set prior to sending the
     * message. <P>
     *
     * If the message is set to read-only mode, the sequence number is final.
     * An attempt to set a sequence number in a read-only message will
     * result in the message throwing a 
     *    MessageNotWriteableException  .<P>
     * 
     * @param seqNum The sequence number for this message
     * @exception MessageNotWriteableException If the message is in
     *                                         read-only mode
     * @exception JMSException If the JMS provider fails to send the message
     *                         due to some internal error
     */
    public void setSeqNum(int seqNum) throws MessageNotWriteableException,
					     JMSException
    {
	// Check to see if the message has been marked as read-only
	if(!_isWriteable)
	{
	    throw new MessageNotWriteableException("Message is marked read-only");
	}

	if(Trace.willTrace(this,WLTraceManager.METHOD_CALL))
	{
	    Trace.Trace(this, "setSeqNum", WLTraceManager.METHOD_CALL,
	                "Setting HEADER_PIM_SEQ_NUM to " + seqNum);
	}

	// Boxing lets the slot stay null until a value is set; getSeqNum() relies on that null to
	// detect an unset number.
	_headers[HEADER_PIM_SEQ_NUM] = new Integer(seqNum);
    }
    
    /**
     * Returns the sequence number of this JMS message.<P>
     *
     * @return The sequence number associated with this message
     * @exception NullValueException Thrown if no sequence number
     *                               was set in the message
     * @exception JMSException If the JMS provider fails to send the message
     *                         due to some internal error
     */
    public int getSeqNum() throws NullValueException, JMSException
    {
	// A primitive int cannot signal "not set", so an empty slot is reported as NullValueException
	// carrying the header's name from _headerNames.
	if(_headers[HEADER_PIM_SEQ_NUM] != null)
	{
	    return ((Integer)_headers[HEADER_PIM_SEQ_NUM]);
	}
	else
	{
	    throw new NullValueException(_headerNames[HEADER_PIM_SEQ_NUM]);
	}
    }
    
    /**
     * Sets the peripheral ID of this JMS message. 
     * All messages must have a peripheral ID set prior to sending the
     * message. <P>
     *
     * If the message is set to read-only mode, the peripheral ID is final.
     * An attempt to set a peripheral ID in a read-only message will
     * result in the message throwing a 
     *    MessageNotWriteableException  .<P>
     * 
     * @param peripheralID The peripheral id for this message
     * @exception MessageNotWriteableException If the message is in
     *                                         read-only mode
     * @exception JMSException If the JMS provider fails to send the message
     *                         due to some internal error
     */
    public void setPeripheralID(int peripheralID) throws MessageNotWriteableException,
					JMSException
    {
	// Check to see if the message has been marked as read-only
	if(!_isWriteable)
	{
	    throw new MessageNotWriteableException("Message is marked read-only");
	}

	_headers[HEADER_PIM_PERIPHERAL_ID] = new Integer(peripheralID);
	
	if(Trace.willTrace(this,WLTraceManager.METHOD_CALL))
	{
	    Trace.Trace(this, "setPeripheralID", WLTraceManager.METHOD_CALL,
	                "Setting HEADER_PIM_PERIPHERAL_ID to " + peripheralID);
	}
    }
 
    /**
     * Returns the peripheral ID of this JMS message.<P>
     *
     * @return The peripheral id associated with this message
     * @exception NullValueException Thrown if no peripheral ID
     *                               was set in the message
     * @exception JMSException If the JMS provider fails to send the message
     *                         due to some internal error
     */
    public int getPeripheralID() throws NullValueException, JMSException
    {
	// Same unset rule as getSeqNum(): an empty slot throws rather than returning 0.
	if(_headers[HEADER_PIM_PERIPHERAL_ID] != null)
	{
	    return ((Integer)_headers[HEADER_PIM_PERIPHERAL_ID]);
	}
	else
	{
	    throw new NullValueException(_headerNames[HEADER_PIM_PERIPHERAL_ID]);
	}
    }
    
    /**
     * Sets the server id of this JMS message.<P>
     *
     * All messages must have a server id set prior to sending the message.<P>
     *
     * If the message is set to read-only mode, the server id is final.
     * An attempt to set a server id in a read-only message will
     * result in the message throwing a 
     *    MessageNotWriteableException  .<P>
     * 
     * @param serverID The server id for this message
     * @exception MessageNotWriteableException If the message is in
     *                                         read-only mode
     * @exception JMSException If the JMS provider fails to send the message
     *                         due to some internal error
     */
    public void setServerID(String serverID) throws MessageNotWriteableException,
						    JMSException
    {
	// Check to see if the message has been marked as read-only
	if(!_isWriteable)
	{
	    throw new MessageNotWriteableException("Message is marked read-only");
	}

	_headers[HEADER_CM_SERVER_ID] = serverID;
	
	if(Trace.willTrace(this,WLTraceManager.METHOD_CALL))
	{
	    Trace.Trace(this, "setServerID", WLTraceManager.METHOD_CALL,
	                "Setting HEADER_CM_SERVER_ID to " + serverID);
	}
    }
 
    /**
     * Returns the server id of this JMS message.<P>
     *
     * @return The server id associated with this message
     * @exception JMSException If the JMS provider fails to send the message
     *                         due to some internal error
     */
    public String getServerID() throws JMSException
    {
	return (String )_headers[HEADER_CM_SERVER_ID];
    }
    
    /**
     * Sets the status and type bits of this JMS message. 
     * This value is a bit field consisting of multiple bit flags.
     * Clients must first retrieve the existing bit settings and modify
     * only those bits that it needs for itself.<P>
     *
     * All messages must have status and types set for a message prior to
     * sending the message.<P>
     *
     * If the message is set to read-only mode, the status bits are final.
     * An attempt to set status bits in a read-only message will
     * result in the message throwing a 
     *    MessageNotWriteableException  .<P>
     * 
     * @param bits The status and type bits for this message
     * @exception MessageNotWriteableException If the message is in
     *                                         read-only mode
     * @exception JMSException If the JMS provider fails to send the message
     *                         due to some internal error
     */
    public void setMsgStatusBits(short bits) throws MessageNotWriteableException,
						    JMSException
    {
	// Check to see if the message has been marked as read-only
	if(!_isWriteable)
	{
	    throw new MessageNotWriteableException("Message is marked read-only");
	}

	// The whole short is replaced, and no bits are merged with the previous value. A caller
	// changing one flag must first read getMsgStatusBits() and write back the combined value.
	_headers[HEADER_CM_MSGSTATUS_BITS] = new Short(bits);
	
	if(Trace.willTrace(this,WLTraceManager.METHOD_CALL))
	{
	    Trace.Trace(this, "setMsgStatusBits", WLTraceManager.METHOD_CALL,
	                "Setting HEADER_CM_MSGSTATUS_BITS to " + bits);
	}
    }
 
    /**
     * Returns the current status and type bits set in this JMS message.<P>
     *
     * @return The bits associated with this message
     * @exception NullValueException Thrown if no status bits were set
     *                               in the message
     * @exception JMSException If the JMS provider fails to send the message
     *                         due to some internal error
     */
    public short getMsgStatusBits() throws NullValueException, JMSException
    {
	// Same rule as getSeqNum(): an empty slot throws NullValueException instead of returning 0.
	Short msgStatusBits = (Short)_headers[HEADER_CM_MSGSTATUS_BITS];
	if(msgStatusBits != null)
	{
	    return(msgStatusBits);
	}
	else
	{
	    throw new NullValueException(_headerNames[HEADER_CM_MSGSTATUS_BITS]);
	}
    }

    /**
     * Sets a    java.util.Date   value with the field that
     * has the name specified by the   name   parameter.<P>
     *
     * If the    name   parameter is null or of length zero,
     * a    java.lang.IllegalArgumentException   is thrown.
     * All column (field) names of a message must be unique; adding data
     * to a message under the same name as an existing field will cause the
     * current value in the message to be overwritten by the new value.<P>
     *
     * The value in the field can be retrieved using either the
     *    getField()   method or using the
     *    getDate()   method.  If using the generic
     *    getField()   method, the value must be cast to
     *    java.util.Date   before it is used.  If using the
     *    getDate()   method, the value is automatically cast to
     *    java.util.Date  .<P>
     *
     * Attempts to set data in a read-only message will cause a
     *    MessageNotWriteableException   to be thrown.<P>
     *
     * @param name  The name of the field
     * @param value The value that will be placed in the field
     * @exception MessageNotWriteableException Thrown if the message is opened in
     *                                         read-only mode
     * @exception IllegalArgumentException Thrown if the name of the field is
     *                                     null or of  length zero
     * @exception JMSException Thrown if the JMS provider fails to process
     *                         the message due to some internal error
     */
    public void setDate(String name, Date value)
		throws MessageNotWriteableException,
		       NoSuchArgumentException,
		       IllegalArgumentException,
		       JMSException
    {
	setField(name, value);
    }

    /**
     * Returns the    java.util.Date   value of the field that
     * has the name specified by the    name   parameter.<P>
     *
     * If the    name   parameter is null or of length zero,
     * a    java.lang.IllegalArgumentException   is thrown.<P>
     *
     * @exception NoSuchArgumentException Thrown if no field with the
     *                                    specified name exists in this
     *                                    message
     * @exception IllegalArgumentException Thrown if the name of the field is
     *                                     null or of  length zero
     * @exception MessageFormatException Thrown if the object returned by
     *                                   getObject() is not of type
     *                                   java.util.Date
     * @exception JMSException Thrown if the JMS provider fails to process the
     *                         message due to some internal error
     */
    public Date getDate(String name) throws NoSuchArgumentException,
					    IllegalArgumentException,
					    MessageFormatException,
					    JMSException
    {
	Date value = null;
	Class fieldClass;
	Object field = getField(name);

	try
	{
	    // Casting null always succeeds, so a tabular cell that was never set comes back as null.
	    // The catch block only ever sees a non-null field, whose actual class is named in the
	    // exception text.
	    value = (Date)field;
	}
	catch(ClassCastException cce)
	{
	    fieldClass = field.getClass();
	    throw new MessageFormatException("Field " + name +
					     " contains " + fieldClass + 
					     " and not java.util.Date");
	}

	return value;
    }
    
    /**
     * Sets a    com.cisco.msg.TabularMessage   value with the 
     * field that has the name specified by the   name   parameter.
     * This is called to nest a TabularMessage object within another
     * message, called the "enclosing" message. The enclosing message
     * <b>must</b> have the same destination type (DestinationName or 
     * DestinationType) as the nested message.
     * This allows the enclosing message to get to a destination.<P>
     *
     * If the    name   parameter is null or of length zero,
     * a    java.lang.IllegalArgumentException   is thrown.
     * All column (field) names of a message must be unique; adding data
     * to a message under the same name as an existing field will cause the
     * current value in the message to be overwritten by the new value.<P>
     *
     * The value in the field can be retrieved using either the
     *    getField()   method or using the
     *    getTabularMessage()   method.  If using the generic
     *    getField()   method, the value must be cast to
     *    com.cisco.msg.TabularMessage   before it is used.  If using the
     *    getTabularMessage()   method, the value is automatically cast to
     *    com.cisco.msg.TabularMessage  .<P>
     *
     * Attempts to set data in a read-only message will cause a
     *    MessageNotWriteableException   to be thrown.<P>
     *
     * A reference to itself must <b>NOT</b> be passed as the second
     * parameter, or an    IllegalArgumentException    will be thrown.<P>
     *
     * @param name  The name of the field
     * @param value The value of the field that will be placed in 
     *                the field
     * @exception MessageNotWriteableException Thrown if the message is opened in
     *                                         read-only mode
     * @exception IllegalArgumentException Thrown if the name of the field is
     *                                     null or of  length zero.  Also is
     *                                     thrown if value is a reference to
     *                                     itself
     * @exception JMSException Thrown if the JMS provider fails to process
     *                         the message due to some internal error
     */
    public void setTabularMessage(String name, TabularMessage value)
		throws MessageNotWriteableException,
		       NoSuchArgumentException,
		       IllegalArgumentException,
		       JMSException
    {

	// This compares references, so it rejects this exact object only. Because the test runs before
	// setField(), passing the message to itself on a read-only message gives
	// IllegalArgumentException, not MessageNotWriteableException.
	if(this == value) 
	{
	    throw new IllegalArgumentException("TabularMessage object cannot add itself as linked TabularMessage object");
	}
	setField(name, value);
    }

    /**
     * Returns the    com.cisco.msg.TabularMessage   value of the field that
     * has the name specified by the    name   parameter.<P>
     *
     * If the    name   parameter is null or of length zero,
     * a    java.lang.IllegalArgumentException   is thrown.<P>
     *
     * @exception NoSuchArgumentException Thrown if no field with the
     *                                    specified name exists in this
     *                                    message
     * @exception IllegalArgumentException Thrown if the name of the field is
     *                                     null or of  length zero
     * @exception MessageFormatException Thrown if the object returned by
     *                                   getObject() is not of type
     *                                   com.cisco.msg.TabularMessage
     * @exception JMSException Thrown if the JMS provider fails to process the
     *                         message due to some internal error
     */
    public TabularMessage getTabularMessage(String name) throws NoSuchArgumentException,
						 IllegalArgumentException,
						 MessageFormatException,
						 JMSException
    {
	TabularMessage value = null;
	Class fieldClass;
	Object field = getField(name);

	try
	{
	    value = (TabularMessage)field;
	}
	catch(ClassCastException cce)
	{
	    fieldClass = field.getClass();
	    throw new MessageFormatException("Field " + name +
					     " contains " + fieldClass + 
					     " and not TabularMessage");
	}

	return value;
    }

    /**
     * Sets a guid into a field within the message.
     * <P>
     *
     * @param name  The name of the field
     * @param guid guid which will be added to the message.
     * @exception MessageNotWriteableException Thrown if the type of this
     *                                         message is read-only mode
     * @exception IllegalArgumentException Thrown if the name is null or
     *                                     of length zero, or the guid is null
     * @exception NoSuchArgumentException Thrown if the message is tabular
     *                                    and the field was not specified
     *                                    in the first row
     * @exception JMSException Thrown if the JMS API fails to perform the send
     */   
    public void setGuid(String name, Guid guid)
            throws MessageNotWriteableException,
                   IllegalArgumentException,
                   NoSuchArgumentException,
                   JMSException
    {
	setField(name, guid);
    }
    
    /**
     * Sets a guid into a field within the message using the string representation
     * of the guid.
     * <P>
     *
     * @param name  The name of the field
     * @param guid guid which will be added to the message.
     * @exception MessageNotWriteableException Thrown if the type of this
     *                                         message is read-only mode
     * @exception IllegalArgumentException Thrown if the name is null or
     *                                     of length zero, or the guid is null
     * @exception NoSuchArgumentException Thrown if the message is tabular
     *                                    and the field was not specified
     *                                    in the first row
     * @exception JMSException Thrown if the JMS API fails to perform the send
     */   
    public void setGuid(String name, String guid)
            throws MessageNotWriteableException,
                   IllegalArgumentException,
                   NoSuchArgumentException,
                   JMSException
    {
	// The string is turned into a Guid before setField() runs, so Guid.createGuid() is called even
	// when the message is read-only or the name is empty.
	setField(name, Guid.createGuid(guid));
    }
    

    /**
     * Returns a    com.cisco.ics.util.guid.Guid   value of the field that
     * has the name specified by the    name   parameter.<P>
     *
     * If the    name   parameter is null or of length zero,
     * a    java.lang.IllegalArgumentException   is thrown.<P>
     *
     * @exception NoSuchArgumentException Thrown if no field with the
     *                                    specified name exists in this
     *                                    message
     * @exception IllegalArgumentException Thrown if the name of the field is
     *                                     null or of  length zero
     * @exception MessageFormatException Thrown if the object returned by
     *                                   getObject() is not of type
     *                                   com.cisco.ics.util.guid.Guid
     * @exception JMSException Thrown if the JMS provider fails to process the
     *                         message due to some internal error
     */
    public Guid getGuid(String name) throws NoSuchArgumentException,
						 IllegalArgumentException,
						 MessageFormatException,
						 JMSException
    {
	Guid value = null;
	Class fieldClass;
	Object field = getField(name);

	try
	{
	    value = (Guid)field;
	}
	catch(ClassCastException cce)
	{
	    fieldClass = field.getClass();
	    throw new MessageFormatException("Field " + name +
					     " contains " + fieldClass + 
					     " and not Guid");
	}

	return value;
    }
    
    /**
     * Returns the     boolean   value of the field that 
     * has the name specified by the    name   parameter.<P>
     *
     * If the    name   parameter is null or of length zero,
     * a    java.lang.IllegalArgumentException   is thrown.<P>
     *
     * @exception NoSuchArgumentException Thrown if no field with the
     *                                    specified name exists in this
     *                                    message
     * @exception IllegalArgumentException Thrown if the name of the field is
     *                                     null or of  length zero
     * @exception MessageFormatException Thrown if the object returned by
     *                                   getObject() is not of type
     *                                   boolean
     * @exception JMSException Thrown if the JMS provider fails to process the
     *                         message due to some internal error
     */
    public boolean getBoolean(String name)
	   throws NoSuchArgumentException,
		  IllegalArgumentException,
		  MessageFormatException,
		  JMSException
    {
	boolean value = false;
	Class fieldClass;
	Object field = getField(name);

	try
	{
	    // The stored wrapper must be a Boolean before unboxing; no conversion between types is
	    // tried. A field set with setString("flag", "true") therefore throws
	    // MessageFormatException here.
	    value = (Boolean)field;
	}
	catch(ClassCastException cce)
	{
	    fieldClass = field.getClass();
	    throw new MessageFormatException("Field " + name +
					     " contains " + fieldClass + 
					     " and not boolean");
	}
	return value;
    }

    /**
     * Returns the     byte   value of the field that
     * has the name specified by the    name   parameter.<P>
     *
     * If the    name   parameter is null or of length zero,
     * a    java.lang.IllegalArgumentException   is thrown.<P>
     *
     * @exception NoSuchArgumentException Thrown if no field with the
     *                                    specified name exists in this
     *                                    message
     * @exception IllegalArgumentException Thrown if the name of the field is
     *                                     null or of  length zero
     * @exception MessageFormatException Thrown if the object returned by
     *                                   getObject() is not of type
     *                                   byte
     * @exception JMSException Thrown if the JMS provider fails to process the
     *                         message due to some internal error
     */
    public byte getByte(String name)
	   throws NoSuchArgumentException,
		  IllegalArgumentException,
		  MessageFormatException,
		  JMSException
    {
	byte value = 0;
	Class fieldClass;
	Object field = getField(name);

	try
	{
	    value = (Byte)field;
	}
	catch(ClassCastException cce)
	{
	    fieldClass = field.getClass();
	    throw new MessageFormatException("Field " + name +
					     " contains " + fieldClass + 
					     " and not byte");
	}

	return value;
    }

    /**
     * Returns the     short   value of the field that
     * has the name specified by the    name   parameter.<P>
     *
     * If the    name   parameter is null or of length zero,
     * a    java.lang.IllegalArgumentException   is thrown.<P>
     *
     * @exception NoSuchArgumentException Thrown if no field with the
     *                                    specified name exists in this
     *                                    message
     * @exception IllegalArgumentException Thrown if the name of the field is
     *                                     null or of  length zero
     * @exception MessageFormatException Thrown if the object returned by
     *                                   getObject() is not of type
     *                                   short
     * @exception JMSException Thrown if the JMS provider fails to process the
     *                         message due to some internal error
     */
    public short getShort(String name)
	   throws NoSuchArgumentException,
		  IllegalArgumentException,
		  MessageFormatException,
		  JMSException
    {
	short value = 0;
	Class fieldClass;
	Object field = getField(name);

	try
	{
	    value = (Short)field;
	}
	catch(ClassCastException cce)
	{
	    fieldClass = field.getClass();
	    throw new MessageFormatException("Field " + name +
					     " contains " + fieldClass + 
					     " and not short");
	}
	return value;
    }

    /**
     * Returns the     char   value of the field that
     * has the name specified by the    name   parameter.<P>
     *
     * If the    name   parameter is null or of length zero,
     * a    java.lang.IllegalArgumentException   is thrown.<P>
     *
     * @exception NoSuchArgumentException Thrown if no field with the
     *                                    specified name exists in this
     *                                    message
     * @exception IllegalArgumentException Thrown if the name of the field is
     *                                     null or of  length zero
     * @exception MessageFormatException Thrown if the object returned by
     *                                   getObject() is not of type
     *                                   char
     * @exception JMSException Thrown if the JMS provider fails to process the
     *                         message due to some internal error
     */
    public char getChar(String name)
	   throws NoSuchArgumentException,
		  IllegalArgumentException,
		  MessageFormatException,
		  JMSException
    {
	char value = 0;
	Class fieldClass;
	Object field = getField(name);

	try
	{
	    value = (Character)field;
	}
	catch(ClassCastException cce)
	{
	    fieldClass = field.getClass();
	    throw new MessageFormatException("Field " + name +
					     " contains " + fieldClass + 
					     " and not char");
	}
	return value;
    }

    /**
     * Returns the     int   value of the field that
     * has the name specified by the    name   parameter.<P>
     *
     * If the    name   parameter is null or of length zero,
     * a    java.lang.IllegalArgumentException   is thrown.<P>
     *
     * @exception NoSuchArgumentException Thrown if no field with the
     *                                    specified name exists in this
     *                                    message
     * @exception IllegalArgumentException Thrown if the name of the field is
     *                                     null or of  length zero
     * @exception MessageFormatException Thrown if the object returned by
     *                                   getObject() is not of type
     *                                   int
     * @exception JMSException Thrown if the JMS provider fails to process the
     *                         message due to some internal error
     */
    public int getInt(String name)
	   throws NoSuchArgumentException,
		  IllegalArgumentException,
		  MessageFormatException,
		  JMSException
    {
	int value = 0;
	Class fieldClass;
	Object field = getField(name);

	try
	{
	    // Only an Integer is accepted; a field stored by setShort() or setLong() is neither
	    // widened nor narrowed. Example: after setShort("n", (short)5), getInt("n") throws
	    // MessageFormatException while getShort("n") returns 5.
	    value = (Integer)field;
	}
	catch(ClassCastException cce)
	{
	    fieldClass = field.getClass();
	    throw new MessageFormatException("Field " + name +
					     " contains " + fieldClass + 
					     " and not int");
	}

	return value;
    }

    /**
     * Returns the     long   value of the field that
     * has the name specified by the    name   parameter.<P>
     *
     * If the    name   parameter is null or of length zero,
     * a    java.lang.IllegalArgumentException   is thrown.<P>
     *
     * @exception NoSuchArgumentException Thrown if no field with the
     *                                    specified name exists in this
     *                                    message
     * @exception IllegalArgumentException Thrown if the name of the field is
     *                                     null or of  length zero
     * @exception MessageFormatException Thrown if the object returned by
     *                                   getObject() is not of type
     *                                   long
     * @exception JMSException Thrown if the JMS provider fails to process the
     *                         message due to some internal error
     */
    public long getLong(String name)
	   throws NoSuchArgumentException,
		  IllegalArgumentException,
		  MessageFormatException,
		  JMSException
    {
	long value = 0;
	Class fieldClass;
	Object field = getField(name);

	try
	{
	    value = (Long)field;
	}
	catch(ClassCastException cce)
	{
	    fieldClass = field.getClass();
	    throw new MessageFormatException("Field " + name +
					     " contains " + fieldClass + 
					     " and not long");
	}
	return value;
    }

    /**
     * Returns the     float   value of the field that
     * has the name specified by the    name   parameter.<P>
     *
     * If the    name   parameter is null or of length zero,
     * a    java.lang.IllegalArgumentException   is thrown.<P>
     *
     * @exception NoSuchArgumentException Thrown if no field with the
     *                                    specified name exists in this
     *                                    message
     * @exception IllegalArgumentException Thrown if the name of the field is
     *                                     null or of  length zero
     * @exception MessageFormatException Thrown if the object returned by
     *                                   getObject() is not of type
     *                                   float
     * @exception JMSException Thrown if the JMS provider fails to process the
     *                         message due to some internal error
     */
    public float getFloat(String name)
	   throws NoSuchArgumentException,
		  IllegalArgumentException,
		  MessageFormatException,
		  JMSException
    {
	float value = 0;
	Class fieldClass;
	Object field = getField(name);
	
	try
	{
	    value = (Float)field;
	}
	catch(ClassCastException cce)
	{
	    fieldClass = field.getClass();
	    throw new MessageFormatException("Field " + name +
					     " contains " + fieldClass + 
					     " and not float");
	}

	return value;
    }

    /**
     * Returns the     double   value of the field that
     * has the name specified by the    name   parameter.<P>
     *
     * If the    name   parameter is null or of length zero,
     * a    java.lang.IllegalArgumentException   is thrown.<P>
     *
     * @exception NoSuchArgumentException Thrown if no field with the
     *                                    specified name exists in this
     *                                    message
     * @exception IllegalArgumentException Thrown if the name of the field is
     *                                     null or of  length zero
     * @exception MessageFormatException Thrown if the object returned by
     *                                   getObject() is not of type
     *                                   double
     * @exception JMSException Thrown if the JMS provider fails to process the
     *                         message due to some internal error
     */
    public double getDouble(String name)
	   throws NoSuchArgumentException,
		  IllegalArgumentException,
		  MessageFormatException,
		  JMSException
    {
	double value = 0;
	Class fieldClass;
	Object field = getField(name);

	try
	{
	    value = (Double)field;
	}
	catch(ClassCastException cce)
	{
	    fieldClass = field.getClass();
	    throw new MessageFormatException("Field " + name +
					     " contains " + fieldClass + 
					     " and not double");
	}

	return value;
    }

    /**
     * Returns the     String   value of the field that
     * has the name specified by the    name   parameter.<P>
     *
     * If the    name   parameter is null or of length zero,
     * a    java.lang.IllegalArgumentException   is thrown.<P>
     *
     * @exception NoSuchArgumentException Thrown if no field with the
     *                                    specified name exists in this
     *                                    message
     * @exception IllegalArgumentException Thrown if the name of the field is
     *                                     null or of  length zero
     * @exception MessageFormatException Thrown if the object returned by
     *                                   getObject() is not of type
     *                                   String
     * @exception JMSException Thrown if the JMS provider fails to process the
     *                         message due to some internal error
     */
    public String getString(String name)
	   throws NoSuchArgumentException,
		  IllegalArgumentException,
		  MessageFormatException,
		  JMSException
    {
	String value = null;
	Class fieldClass;
	Object field = getField(name);

	try
	{
	    value = (String)field;
	}
	catch(ClassCastException cce)
	{
	    fieldClass = field.getClass();
	    throw new MessageFormatException("Field " + name +
					     " contains " + fieldClass + 
					     " and not String");
	}
	return value;
    }

    /**
     * Returns the     byte[]   value of the field that
     * has the name specified by the    name   parameter.<P>
     *
     * If the    name   parameter is null or of length zero,
     * a    java.lang.IllegalArgumentException   is thrown.<P>
     *
     * @exception NoSuchArgumentException Thrown if no field with the
     *                                    specified name exists in this
     *                                    message
     * @exception IllegalArgumentException Thrown if the name of the field is
     *                                     null or of  length zero
     * @exception MessageFormatException Thrown if the object returned by
     *                                   getObject() is not of type
     *                                   byte[]
     * @exception JMSException Thrown if the JMS provider fails to process the
     *                         message due to some internal error
     */
    public byte[] getBytes(String name)
	   throws NoSuchArgumentException,
		  IllegalArgumentException,
		  MessageFormatException,
		  JMSException
    {
	byte[] value = null;
	Class fieldClass;
	Object field = getField(name);

	try
	{
	    // The array held in the message is returned as it is, not a copy, whereas setBytes()
	    // copies on the way in.
	    value = (byte[])field;
	}
	catch(ClassCastException cce)
	{
	    fieldClass = field.getClass();
	    throw new MessageFormatException("Field " + name +
					     " contains " + fieldClass + 
					     " and not byte[]");
	}
	return value;
    }

    /**
     * Returns the    java.lang.Object   value of the field that
     * has the name specified by the    name   parameter.<P>
     *
     * If the    name   parameter is null or of length zero,
     * a    java.lang.IllegalArgumentException   is thrown.<P>
     *
     * @exception NoSuchArgumentException Thrown if no field with the
     *                                    specified name exists in this
     *                                    message
     * @exception IllegalArgumentException Thrown if the name of the field is
     *                                     null or of  length zero
     * @exception JMSException Thrown if the JMS provider fails to process the
     *                         message due to some internal error
     */
    public Object getObject(String name)
	   throws NoSuchArgumentException,
		  IllegalArgumentException,
		  JMSException
    {
	return(getField(name));
    }


    /**
     * Returns a java.util.Enumeration of all the column (field) names in
     * the message.  For a tabular message these are the column names of
     * the first row; otherwise they are the names of the fields set in
     * the single data row.<P>
     *
     * @exception JMSException Thrown if the JMS provider fails to process the
     *                         message due to some internal error
     */
    public Enumeration getMapNames() throws JMSException
    {
	if(_isTabular)
	{
	    // Keys come back in Hashtable order, not column order; use the mapped index when position
	    // matters.
	    return _mapNamesToColumns.keys();
	}
	else
	{
	    // Before the first addRow(), the names are the keys set through the setters, in Hashtable
	    // order.
	    return _singleData.keys();
	}
    }

    /**
     * Sets a boolean value with the field that has the name specified by
     * the    name   parameter.<P>
     *
     * If the    name   parameter is null or of length zero,
     * a    java.lang.IllegalArgumentException   is thrown.
     * All column (field) names of a message must be unique; adding data
     * to a message under the same name as an existing field will cause the
     * current value in the message to be overwritten by the new value.<P>
     *
     * The value in the field can be retrieved using either the
     *    getField()   method or using the
     *    getBoolean()   method.  If using the general
     *    getField()   method, the value must be cast to
     *    boolean   before it is used.  If using the
     *    getBoolean()   method, the value is automatically cast to
     *    boolean  .<P>
     *
     * Attempts to set data in a read-only message will cause a
     *    MessageNotWriteableException   to be thrown.<P>
     *
     * @param name  The name of the field
     * @param value The value that will be placed in the field
     * @exception MessageNotWriteableException Thrown if the message is opened in
     *                                         read-only mode
     * @exception IllegalArgumentException Thrown if the name of the field is
     *                                     null or of  length zero
     * @exception JMSException Thrown if the JMS provider fails to process
     *                         the message due to some internal error
     */
    public void setBoolean(String name, boolean value) throws MessageNotWriteableException,
							      NoSuchArgumentException,
							      IllegalArgumentException,
							      JMSException
    {
	setField(name, new Boolean(value));
    }
    
    /**
     * Sets a byte value with the field that has the name specified by
     * the    name   parameter.<P>
     *
     * If the    name   parameter is null or of length zero,
     * a    java.lang.IllegalArgumentException   is thrown.
     * All column (field) names of a message must be unique; adding data
     * to a message under the same name as an existing field will cause the
     * current value in the message to be overwritten by the new value.<P>
     *
     * The value in the field can be retrieved using either the
     *    getField()   method or using the
     *    getByte()   method.  If using the general
     *    getField()   method, the value must be cast to
     *    byte   before it is used.  If using the
     *    getByte()   method, the value is automatically cast to
     *    byte  .<P>
     *
     * Attempts to set data in a read-only message will cause a
     *    MessageNotWriteableException   to be thrown.<P>
     *
     * @param name  The name of the field
     * @param value The value that will be placed in the field
     * @exception MessageNotWriteableException Thrown if the message is opened in
     *                                         read-only mode
     * @exception IllegalArgumentException Thrown if the name of the field is
     *                                     null or of  length zero
     * @exception JMSException Thrown if the JMS provider fails to process
     *                         the message due to some internal error
     */
    public void setByte(String name, byte value) throws MessageNotWriteableException,
							NoSuchArgumentException,
							IllegalArgumentException,
							JMSException
    {
	setField(name, new Byte(value));
    }

    /**
     * Sets a short value with the field that has the name specified by
     * the    name   parameter.<P>
     *
     * If the    name   parameter is null or of length zero,
     * a    java.lang.IllegalArgumentException   is thrown.
     * All column (field) names of a message must be unique; adding data
     * to a message under the same name as an existing field will cause the
     * current value in the message to be overwritten by the new value.<P>
     *
     * The value in the field can be retrieved using either the
     *    getField()   method or using the
     *    getShort()   method.  If using the general
     *    getField()   method, the value must be cast to
     *    short   before it is used.  If using the
     *    getShort()   method, the value is automatically cast to
     *    short  .<P>
     *
     * Attempts to set data in a read-only message will cause a
     *    MessageNotWriteableException   to be thrown.<P>
     *
     * @param name  The name of the field
     * @param value The value that will be placed in the field
     * @exception MessageNotWriteableException Thrown if the message is opened in
     *                                         read-only mode
     * @exception IllegalArgumentException Thrown if the name of the field is
     *                                     null or of  length zero
     * @exception JMSException Thrown if the JMS provider fails to process
     *                         the message due to some internal error
     */
    public void setShort(String name, short value) throws MessageNotWriteableException,
							  NoSuchArgumentException,
							  IllegalArgumentException,
							  JMSException
    {
	setField(name, new Short(value));
    }

    /**
     * Sets a char value with the field that has the name specified by
     * the    name   parameter.<P>
     *
     * If the    name   parameter is null or of length zero,
     * a    java.lang.IllegalArgumentException   is thrown.
     * All column (field) names of a message must be unique; adding data
     * to a message under the same name as an existing field will cause the
     * current value in the message to be overwritten by the new value.<P>
     *
     * The value in the field can be retrieved using either the
     *    getField()   method or using the
     *    getChar()   method.  If using the general
     *    getField()   method, the value must be cast to
     *    char   before it is used.  If using the
     *    getChar()   method, the value is automatically cast to
     *    char  .<P>
     *
     * Attempts to set data in a read-only message will cause a
     *    MessageNotWriteableException   to be thrown.<P>
     *
     * @param name  The name of the field
     * @param value The value that will be placed in the field
     * @exception MessageNotWriteableException Thrown if the message is opened in
     *                                         read-only mode
     * @exception IllegalArgumentException Thrown if the name of the field is
     *                                     null or of  length zero
     * @exception JMSException Thrown if the JMS provider fails to process
     *                         the message due to some internal error
     */
    public void setChar(String name, char value) throws MessageNotWriteableException,
							NoSuchArgumentException,
							IllegalArgumentException,
							JMSException
    {
	setField(name, new Character(value));
    }

    /**
     * Sets an int value with the field that has the name specified by
     * the    name   parameter.<P>
     *
     * If the    name   parameter is null or of length zero,
     * a    java.lang.IllegalArgumentException   is thrown.
     * All column (field) names of a message must be unique; adding data
     * to a message under the same name as an existing field will cause the
     * current value in the message to be overwritten by the new value.<P>
     *
     * The value in the field can be retrieved using either the
     *    getField()   method or using the
     *    getInt()   method.  If using the general
     *    getField()   method, the value must be cast to
     *    int   before it is used.  If using the
     *    getInt()   method, the value is automatically cast to
     *    int  .<P>
     *
     * Attempts to set data in a read-only message will cause a
     *    MessageNotWriteableException   to be thrown.<P>
     *
     * @param name  The name of the field
     * @param value The value that will be placed in the field
     * @exception MessageNotWriteableException Thrown if the message is opened in
     *                                         read-only mode
     * @exception IllegalArgumentException Thrown if the name of the field is
     *                                     null or of  length zero
     * @exception JMSException Thrown if the JMS provider fails to process
     *                         the message due to some internal error
     */
    public void setInt(String name, int value) throws MessageNotWriteableException,
						      NoSuchArgumentException,
						      IllegalArgumentException,
						      JMSException
    {
	setField(name, new Integer(value));
    }

    /**
     * Sets a long value with the field that has the name specified by
     * the    name   parameter.<P>
     *
     * If the    name   parameter is null or of length zero,
     * a    java.lang.IllegalArgumentException   is thrown.
     * All column (field) names of a message must be unique; adding data
     * to a message under the same name as an existing field will cause the
     * current value in the message to be overwritten by the new value.<P>
     *
     * The value in the field can be retrieved using either the
     *    getField()   method or using the
     *    getLong()   method.  If using the general
     *    getField()   method, the value must be cast to
     *    long   before it is used.  If using the
     *    getLong()   method, the value is automatically cast to
     *    long  .<P>
     *
     * Attempts to set data in a read-only message will cause a
     *    MessageNotWriteableException   to be thrown.<P>
     *
     * @param name  The name of the field
     * @param value The value that will be placed in the field
     * @exception MessageNotWriteableException Thrown if the message is opened in
     *                                         read-only mode
     * @exception IllegalArgumentException Thrown if the name of the field is
     *                                     null or of  length zero
     * @exception JMSException Thrown if the JMS provider fails to process
     *                         the message due to some internal error
     */
    public void setLong(String name, long value) throws MessageNotWriteableException,
							NoSuchArgumentException,
							IllegalArgumentException,
							JMSException
    {
	setField(name, new Long(value));
    }

    /**
     * Sets a float value with the field that has the name specified by
     * the    name   parameter.<P>
     *
     * If the    name   parameter is null or of length zero,
     * a    java.lang.IllegalArgumentException   is thrown.
     * All column (field) names of a message must be unique; adding data
     * to a message under the same name as an existing field will cause the
     * current value in the message to be overwritten by the new value.<P>
     *
     * The value in the field can be retrieved using either the
     *    getField()   method or using the
     *    getFloat()   method.  If using the general
     *    getField()   method, the value must be cast to
     *    float   before it is used.  If using the
     *    getFloat()   method, the value is automatically cast to
     *    float  .<P>
     *
     * Attempts to set data in a read-only message will cause a
     *    MessageNotWriteableException   to be thrown.<P>
     *
     * @param name  The name of the field
     * @param value The value that will be placed in the field
     * @exception MessageNotWriteableException Thrown if the message is opened in
     *                                         read-only mode
     * @exception IllegalArgumentException Thrown if the name of the field is
     *                                     null or of  length zero
     * @exception JMSException Thrown if the JMS provider fails to process
     *                         the message due to some internal error
     */
    public void setFloat(String name, float value) throws MessageNotWriteableException,
							  NoSuchArgumentException,
							  IllegalArgumentException,
							  JMSException
    {
	setField(name, new Float(value));
    }

    /**
     * Sets a double value with the field that has the name specified by
     * the    name   parameter.<P>
     *
     * If the    name   parameter is null or of length zero,
     * a    java.lang.IllegalArgumentException   is thrown.
     * All column (field) names of a message must be unique; adding data
     * to a message under the same name as an existing field will cause the
     * current value in the message to be overwritten by the new value.<P>
     *
     * The value in the field can be retrieved using either the
     *    getField()   method or using the
     *    getDouble()   method.  If using the general
     *    getField()   method, the value must be cast to
     *    double   before it is used.  If using the
     *    getDouble()   method, the value is automatically cast to
     *    double  .<P>
     *
     * Attempts to set data in a read-only message will cause a
     *    MessageNotWriteableException   to be thrown.<P>
     *
     * @param name  The name of the field
     * @param value The value that will be placed in the field
     * @exception MessageNotWriteableException Thrown if the message is opened in
     *                                         read-only mode
     * @exception IllegalArgumentException Thrown if the name of the field is
     *                                     null or of  length zero
     * @exception JMSException Thrown if the JMS provider fails to process
     *                         the message due to some internal error
     */
    public void setDouble(String name, double value) throws MessageNotWriteableException,
							    NoSuchArgumentException,
							    IllegalArgumentException,
							    JMSException
    {
	setField(name, new Double(value));
    }

    /**
     * Sets a String value with the field that has the name specified by
     * the    name   parameter.<P>
     *
     * If the    name   parameter is null or of length zero,
     * a    java.lang.IllegalArgumentException   is thrown.
     * In addition, if the value of
     *    value   is null, a    java.lang.IllegalArgumentException
     * is thrown.<P>
     *
     * All column (field) names of a message must be unique; adding data
     * to a message under the same name as an existing field will cause the
     * current value in the message to be overwritten by the new value.<P>
     *
     * The value in the field can be retrieved using either the
     *    getField()   method or using the
     *    getString()   method.  If using the general
     *    getField()   method, the value must be cast to
     *    String   before it is used.  If using the
     *    getString()   method, the value is automatically cast to
     *    String  .<P>
     *
     * Attempts to set data in a read-only message will cause a
     *    MessageNotWriteableException   to be thrown.<P>
     *
     * @param name  The name of the field
     * @param value The value that will be placed in the field
     * @exception MessageNotWriteableException Thrown if the message is opened in
     *                                         read-only mode
     * @exception IllegalArgumentException Thrown if the name of the field is
     *                                     null or of  length zero.  Also thrown
     *                                     if value is null
     * @exception JMSException Thrown if the JMS provider fails to process
     *                         the message due to some internal error
     */
    public void setString(String name, String value) throws MessageNotWriteableException,
							    NoSuchArgumentException,
							    IllegalArgumentException,
							    JMSException
    {
	setField(name, value);
    }

    /**
     * Sets a byte[] value with the field that has the name specified by
     * the    name   parameter.<P>
     *
     * If the    name   parameter is null or of length zero,
     * a    java.lang.IllegalArgumentException   is thrown.<P>
     *
     * All column (field) names of a message must be unique; adding data
     * to a message under the same name as an existing field will cause the
     * current value in the message to be overwritten by the new value.<P>
     *
     * The value in the field can be retrieved using either the
     *    getField()   method or using the
     *    getBytes()   method.  If using the general
     *    getField()   method, the value must be cast to
     *    byte[]   before it is used.  If using the
     *    getBytes()   method, the value is automatically cast to
     *    byte[]  .<P>
     *
     * Attempts to set data in a read-only message will cause a
     *    MessageNotWriteableException   to be thrown.<P>
     *
     * @param name  The name of the field
     * @param bytes The value that will be placed in the field
     * @exception MessageNotWriteableException Thrown if the message is opened in
     *                                         read-only mode
     * @exception IllegalArgumentException Thrown if the name of the field is
     *                                     null or of  length zero
     * @exception JMSException Thrown if the JMS provider fails to process
     *                         the message due to some internal error
     */
    public void setBytes(String name, byte[] bytes) throws MessageNotWriteableException,
							   NoSuchArgumentException,
							   IllegalArgumentException,
							   JMSException
    {
	// Create a copy of the byte[]
	byte[] clonedBytes = new byte[bytes.length];
	// The copy means later changes to the caller's array do not reach the message. The copy is
	// made before setField() runs, so the read-only and name checks come after it.
	System.arraycopy(bytes, 0, clonedBytes, 0, bytes.length);

	setField(name, clonedBytes);
    }

    /**
     * Sets a portion of a byte[] value into the message body.  The portion
     * that is set is indicated by the values of the parameters:
     * <DL>
     * <DT>    	offset   the zero-based element within bytes at which the 
     *                    copy should begin
     * <DT>    	length   the number of bytes to copy from bytes into the 
     *                    byte[]
     * </DL>
     *
     * If the    name   parameter is null or of length zero,
     * a    java.lang.IllegalArgumentException   is thrown.<P>
     *
     * All column (field) names of a message must be unique; adding data
     * to a message under the same name as an existing field will cause the
     * current value in the message to be overwritten by the new value.<P>
     *
     * The value in the field can be retrieved using either the
     *    getField()   method or using the
     *    getBytes()   method.  If using the general
     *    getField()   method, the value must be cast to
     *    byte[]   before it is used.  If using the
     *    getBytes()   method, the value is automatically cast to
     *    byte[]  .<P>
     *
     * Note that when using the    getField()   or
     *    getBytes()   method to retrieve the portion of the 
     * array that was entered by this method, the indices of the bytes
     * returned will begin with 0, not offset.<P>
     *
     * Attempts to set data in a read-only message will cause a
     *    MessageNotWriteableException   to be thrown.<P>
     *
     * @param name  The name of the field
     * @param bytes The array containing the partial byte array to
     *              save in the field
     * @param offset Zero-based index of the first byte in array to
     *               copy
     * @param length The number of bytes to copy from array
     * @exception MessageNotWriteableException Thrown if the message is opened in
     *                                         read-only mode
     * @exception IllegalArgumentException Thrown if the name of the field is
     *                                     null or of  length zero
     * @exception JMSException Thrown if the JMS provider fails to process
     *                         the message due to some internal error
     */
    public void setBytes(String name, byte[] bytes, int offset, int length)
	    throws MessageNotWriteableException,
		   NoSuchArgumentException,
		   IllegalArgumentException,
		   JMSException
    {
	// Create a copy of the specified portion of the byte[]
	byte[] clonedBytes = new byte[length];
	// Only bytes[offset] to bytes[offset + length - 1] are copied, and they start at index 0 of
	// the stored array. Example: offset 2 and length 4 on a 10-byte array store 4 bytes taken from
	// indices 2 to 5. A negative length fails at the allocation above. System.arraycopy throws
	// IndexOutOfBoundsException when offset is negative or offset + length exceeds bytes.length.
	System.arraycopy(bytes, offset, clonedBytes, 0, length);

	setField(name, clonedBytes);
    }

    /**
     * Sets a Java object value with the field that has the name 
     * specified by the    name   parameter.<P>
     *
     * If the    name   parameter is null or of length zero,
     * a    java.lang.IllegalArgumentException   is thrown.
     * In addition, if the value of
     *    value   is null, a    java.lang.IllegalArgumentException
     * is thrown.<P>
     *
     * All column (field) names of a message must be unique; adding data
     * to a message under the same name as an existing field will cause the
     * current value in the message to be overwritten by the new value.<P>
     *
     * The value in the field can be retrieved using the
     *    getObject()   method.<P>
     *
     * Attempts to set data in a read-only message will cause a
     *    MessageNotWriteableException   to be thrown.<P>
     *
     * @param name  The name of the field
     * @param value The value that will be placed in the field
     * @exception MessageNotWriteableException Thrown if the message is opened in
     *                                         read-only mode
     * @exception IllegalArgumentException Thrown if the name of the field is
     *                                     null or of  length zero.  Also thrown
     *                                     if value is null
     * @exception JMSException Thrown if the JMS provider fails to process
     *                         the message due to some internal error
     */
    public void setObject(String name, Object value) throws MessageNotWriteableException,
							    NoSuchArgumentException,
							    IllegalArgumentException,
							    JMSException
    {
	setField(name, value);
    }

    /**
     * Determines whether an item exists within in the message.  The names
     * of all items in a message body must be one of the column names
     * in the first row of result set of a message, or in the case of a message
     * in single data mode, must be one of the field names entered with
     * the setField() methods.  Attempting to check for the existance of a
     * value with a column name not actually stored in a message
     * is a good way to determine whether the number of columns in message
     * body is the same as required by the application.<P>
     *
     * @param name is the name of the column to check
     * @exception IllegalArgumentException Thrown if the name of the field is
     *                                     null or of  length zero
     * @exception JMSException Thrown if the JMS provider fails to process
     *                         the message due to some internal error
     */
    public boolean itemExists(String name) throws IllegalArgumentException,
						  JMSException
    {
	boolean rc = false;

        if(name != null && name.length() != 0)
        {
	    if(_isTabular)
	    {
		// In tabular mode this reports whether the column exists, which is fixed by the first
		// addRow(). It says nothing about whether the current row's cell has been set.
		rc =_mapNamesToColumns.containsKey(name);
	    }
	    else
	    {
		// setField() never stores null, so this test agrees with the one getField() uses before
		// reading.
		rc = _singleData.containsKey(name);
	    }
        }
        else
        {        
            throw(new IllegalArgumentException());
        }
    	return rc;
    }


    /**
     * Returns the message ID for this JMS message.<P>
     *
     * All messages are required to have an ID set prior to sending the
     * message.<P>
     *
     * @return The message ID for this message
     * @exception JMSException If the JMS provider fails to read the message
     *                         due to some internal error
     */
    public String getJMSMessageID() throws JMSException
    { 
        // Returns null when no message ID has been set.
        return((String)_headers[HEADER_JMS_MESSAGE_ID]);
    }
    
    /**
     * Sets this JMS message ID to the value of the &lt;VALUE&gt; parameter.
     * <P>
     *
     * If the message is set to read-only mode, the ID cannot be changed.
     * An attempt to set the ID in a read-only message will result in the
     * message throwing a    MessageNotWriteableException  .<P>
     *
     * @param id An ID to be associated with this message
     * @exception MessageNotWriteableException If the message is in read-only mode
     * @exception JMSException If the JMS provider fails to write the message
     *                         due to some internal error
     */
    public void setJMSMessageID(String id) throws MessageNotWriteableException,
				      		 JMSException
    {
	// Check to see if the message has been marked as read-only
	if(!_isWriteable)
	{
	    throw new MessageNotWriteableException("Message is marked read-only");
	}

	_headers[HEADER_JMS_MESSAGE_ID] = id;
	
	if(Trace.willTrace(this,WLTraceManager.METHOD_CALL))
	{
	    Trace.Trace(this, "setJMSMessageID", WLTraceManager.METHOD_CALL,
	                "Setting HEADER_JMS_MESSAGE_ID to " + id);
	}
    }

    /**
     * Returns the message timestamp for this JMS message.<P>
     *
     * @return The message timestamp for this message
     * @exception NullValueException Thrown if no timestamp was set in
     * 					the message
     * @exception JMSException If the JMS provider fails to read the message
     *                         due to some internal error
     */
    public long getJMSTimestamp() throws NullValueException, JMSException
    {	
	// Same unset rule as the other primitive header getters: an empty slot throws
	// NullValueException.
	Long timestamp = (Long)_headers[HEADER_JMS_TIMESTAMP];
	if(timestamp != null)
	{
	    return(timestamp);
	}
	else
	{
	    throw new NullValueException(_headerNames[HEADER_JMS_TIMESTAMP]);
	}
    }
    
    /**
     * Sets the timestamp for this JMS message to the value of the 
     * &lt;VALUE&gt; parameter.<P>
     *
     * If the message is set to read-only mode, the timestamp cannot be changed.
     * An attempt to set the timestamp in a read-only message will result in the
     * message throwing a    MessageNotWriteableException  .<P>
     *
     * @param timestamp An timestamp to be associated with this message
     * @exception MessageNotWriteableException If the message is in read-only mode
     * @exception JMSException If the JMS provider fails to write the message
     *                         due to some internal error
     */ 
    public void setJMSTimestamp(long timestamp) throws MessageNotWriteableException,
				     JMSException
    {

	// Check to see if the message has been marked as read-only
	if(!_isWriteable)
	{
	    throw new MessageNotWriteableException("Message is marked read-only");
	}

	_headers[HEADER_JMS_TIMESTAMP] = new Long(timestamp);
	
	if(Trace.willTrace(this,WLTraceManager.METHOD_CALL))
	{
	    Trace.Trace(this, "setJMSTimestamp", WLTraceManager.METHOD_CALL,
	                "Setting HEADER_JMS_TIMESTAMP to " + timestamp);
	}
    }

    /**
     * Returns the correlation ID of the message as an array of bytes.
     * The correlation ID value of a message is an application specific set
     * of bytes and is used to tie some specific message to a previous
     * message sent/received or to some application specific-ID.<P>
     *
     * This method is used to return correlation IDs that are viewed by
     * an application as array of bytes rather than a    String   or
     * just a general    Object  .<P>
     *
     * @return An array of bytes, where array[0] is index 0, array[1] is
     *         index 1 of the correlation ID
     * @exception JMSException If the JMS provider fails to read the message
     *                         due to some internal error
     */
    public byte[] getJMSCorrelationIDAsBytes() throws JMSException
    {
	// The bytes come from the stored String through String.getBytes(), which uses the platform
	// default charset. Both correlation setters write the same slot, so this reflects whichever
	// setter was called last.
	return (((String)_headers[HEADER_JMS_CORRELATION_ID]).getBytes());
    }
    
    /**
     * Sets the correlation ID of this JMS message to the value of the 
     * &lt;VALUE&gt;
     * parameter.<P>
     *
     * &lt;VALUE&gt; is an array of bytes interpreted by the JMS provider
     * as a simple sequence of bytes.<P>
     *
     * If the message is opened in read-only mode, an attempt to set the 
     * correlation ID will result in    MessageNotWriteableException   
     * being thrown.<P>
     *
     * @param correlationID Correlation valueto be associated with this message
     * @exception MessageNotWriteableException If the message is in read-only mode
     * @exception JMSException If the JMS provider fails to write the message
     *                         due to some internal error
     */
    public void setJMSCorrelationIDAsBytes(byte[] correlationID) throws MessageNotWriteableException,
					      JMSException
    {
	// Check to see if the message has been marked as read-only
	if(!_isWriteable)
	{
	    throw new MessageNotWriteableException("Message is marked read-only");
	}

	// The byte array is decoded with the platform default charset and kept as a String.
	// getJMSCorrelationIDAsBytes() encodes it back with that same default charset.
	_headers[HEADER_JMS_CORRELATION_ID] = new String(correlationID);
	
	if(Trace.willTrace(this,WLTraceManager.METHOD_CALL))
	{
	    Trace.Trace(this, "setJMSCorrelationIDAsBytes", WLTraceManager.METHOD_CALL,
	                "Setting HEADER_JMS_CORRELATION_ID to " + _headers[HEADER_JMS_CORRELATION_ID]);
	}
    }

    /**
     * Returns the correlation ID of this JMS message as a String.<P>
     *
     * @return The correlation ID of the message as a String
     * @exception JMSException If the JMS provider fails to read the message
     *                         due to some internal error
     */
    public String getJMSCorrelationID() throws JMSException
    {
	return ((String)_headers[HEADER_JMS_CORRELATION_ID]);
    }

    /**
     * Sets this JMS message correlation ID to the value of the &lt;VALUE&gt; 
     * parameter.<P>
     *
     * The &lt;VALUE&gt; parameter may be a valid String containing a 
     * provider-specific format or it may be an application specific string.<P>
     *
     * If the message is opened in read-only mode, an attempt to set the 
     * correlation ID will result in    MessageNotWriteableException   
     * being thrown.<P>
     *
     * @param correlationID Use an application-specific correlation ID
     * @exception MessageNotWriteableException If the message is in read-only mode
     * @exception JMSException If the JMS provider fails to write the message
     *                         due to some internal error
     */
    public void setJMSCorrelationID(String correlationID) throws MessageNotWriteableException,
					  JMSException
    {
	// Check to see if the message has been marked as read-only
	if(!_isWriteable)
	{
	    throw new MessageNotWriteableException("Message is marked read-only");
	}

	// This shares its slot with setJMSCorrelationIDAsBytes(); the last call wins.
	_headers[HEADER_JMS_CORRELATION_ID] = correlationID;
	
	if(Trace.willTrace(this,WLTraceManager.METHOD_CALL))
	{
	    Trace.Trace(this, "setJMSCorrelationID", WLTraceManager.METHOD_CALL,
	                "Setting HEADER_JMS_CORRELATION_ID to " + correlationID);
	}
    }

    /**
     * Returns the Destination object that the client would like to
     * be the destination of any reply to this JMS message.<P>
     *
     * @return The Destination object that represents the location
     *         the application would like to be the destination of a reply
     * @exception JMSException If the JMS provider fails to read the message
     *                         due to some internal error
     */
    public Destination getJMSReplyTo() throws JMSException
    {
	return (Destination)_headers[HEADER_JMS_REPLY_TO];
    }
        
    /**
     * Indicates the Destination object that represents the location the
     *	application would like to be the destination of a reply.<P>
     *
     * If the message is opened in read-only mode, an attempt to set the 
     * reply Destination will result in    MessageNotWriteableException 
     * being thrown.<P>
     *
     * @param reply The Destination where the JMS client will send the reply
     * @exception  MessageNotWriteableException  If the message is opened
     *                                in read-only mode
     * @exception  JMSException   If the JMS provider fails to
     *                            write the message due to some internal error
     */
    public void setJMSReplyTo(Destination reply)
		throws MessageNotWriteableException,
		       JMSException
    {
	// Check to see if the message has been marked as read-only
	if(!_isWriteable)
	{
	    throw new MessageNotWriteableException("Message is marked read-only");
	}

	_headers[HEADER_JMS_REPLY_TO] = reply;
	
	if(Trace.willTrace(this,WLTraceManager.METHOD_CALL))
	{
	    Trace.Trace(this, "setJMSReplyTo", WLTraceManager.METHOD_CALL,
	                "Setting HEADER_JMS_REPLY_TO to " + reply);
	}
    }
    
    /**
     * Indicates the Destination object that represents the location the
     *	client originally sent this message.<P>
     *
     * @return The Destination where the JMS client originally sent this 
     *			   message.
     * @exception JMSException If the JMS provider fails to read the message
     *                         due to some internal error
     */
    public Destination getJMSDestination() throws JMSException
    {
	return (Destination)_headers[HEADER_JMS_DESTINATION];
    }

    /**
     * Indicates the Destination object that represents the location the
     *	client originally sent this message.<P>
     *
     * @param destination The Destination where the JMS client originally sent this 
     *			   message.
     * @exception MessageNotWriteableException If the message is in read-only mode
     * @exception JMSException If the JMS provider fails to read the message
     *                         due to some internal error
     */
    public void setJMSDestination(Destination destination)
		throws MessageNotWriteableException,
		       JMSException
    {
	// Check to see if the message has been marked as read-only
	if(!_isWriteable)
	{
	    throw new MessageNotWriteableException("Message is marked read-only");
	}

	_headers[HEADER_JMS_DESTINATION] = destination;
	
	if(Trace.willTrace(this,WLTraceManager.METHOD_CALL))
	{
	    Trace.Trace(this, "setJMSDestination", WLTraceManager.METHOD_CALL,
	                "Setting HEADER_JMS_DESTINATION to " + destination);
	}
    }

    /**
     * Gets the delivery mode value of this JMS message.<P>
     * 
     * Since this message format does not use JMS delivery modes,
     * this method always throws    UnsupportedException  .
     *
     * @exception  UnsupportedException  Always thrown
     * @exception  JMSException   If the JMS provider fails to
     *                            write the message due to some internal error
     */
    public int getJMSDeliveryMode() throws UnsupportedException, JMSException
    {
	// Delivery mode, redelivery, expiration and all JMS property methods in this class throw
	// UnsupportedException without touching any state.
	throw new UnsupportedException();
    }
    
    /**
     * Sets the delivery mode value of this JMS message.<P>
     * 
     * Since this message format does not use JMS delivery modes,
     * this method does nothing and always throws  
     *    UnsupportedException  .
     *
     * @param mode current delivery mode
     * @exception  UnsupportedException  Always thrown
     * @exception  JMSException   If the JMS provider fails to
     *                            write the message due to some internal
     *                            error.
     */
    public void setJMSDeliveryMode(int mode) throws UnsupportedException, JMSException
    {
	throw new UnsupportedException();
    }

    /**
     * Gets an indication of whether this message is being redelivered.<P>
     *
     * Since this message format does not use JMS redeliveries,
     * this method does nothing and always throws  
     *    UnsupportedException  .
     *
     * @return true indicates that this message may have been previously 
     *				delivered but not acknowledged
     * @exception  UnsupportedException  Always thrown
     * @exception  JMSException   If the JMS provider fails to
     *                            write the message due to some internal error
     */
    public boolean getJMSRedelivered() throws UnsupportedException, JMSException
    {
	throw new UnsupportedException();
    }

    /**
     * Sets an indication of whether this message is being redelivered.<P>
     *
     * Since this message format does not use JMS redeliveries,
     * this method does nothing and always throws  
     *    UnsupportedException  .
     *
     * @param redelivered true indicates that this message may have been
     *                        delivered but not acknowledged
     * @exception  UnsupportedException  Always thrown
     * @exception  JMSException The JMS provider fails to write the message
     *                          due to some internal error
     */
     public void setJMSRedelivered(boolean redelivered) throws UnsupportedException, JMSException
    {
	throw new UnsupportedException();
    }

    /**
     * Gets the message type identifier of this JMS message.<P>
     *
     * @return The message type identifier
     * @exception  JMSException    If the JMS provider fails to
     *                              read the message due to some internal error
     */
    public String getJMSType() throws JMSException
    {
	return (String)_headers[HEADER_JMS_TYPE];
    }

    /**
     * Sets the message type identifier for this JMS message.<P>
     *
     * It is recommended that all JMS clients assign a type identifier
     * to this type of message that describes its data
     * and/or format. Many times a formatter needs information to handle
     * a formatter or pass a data object back to the user.<P>
     *
     * If the message is opened in read-only mode, an attempt to access
     * the message type identifier will result in    MessageNotWriteableException
     * being thrown.<P>
     *
     * @param type Represents the message type and must contain the value of the
     *	id associated with the XML file that describes this message
     * @exception MessageNotWriteableException  If the message is opened in
     *			read-only mode
     * @exception IllegalArgumentException   When &lt;TYPE&GT; is null or zero-length string.
     * @exception  JMSException    If the JMS provider fails to
     *                              write the message due to some internal error
     */
    public void setJMSType(String type) throws IllegalArgumentException,
					       MessageNotWriteableException,
					       JMSException
    {
	// Check to see if the message has been marked as read-only
	if(!_isWriteable)
	{
	    throw new MessageNotWriteableException("Message is marked read-only");
	}
	
	// The read-only check runs before this assertion. The constructor reaches this line as well,
	// so every instance's type passes through this check.
	Trace.assertTrue(type != null && type.length() != 0,
	                "JMSType cannot be null or empty string " + type);

	_headers[HEADER_JMS_TYPE] = type;

	if(Trace.willTrace(this,WLTraceManager.METHOD_CALL))
	{
	    Trace.Trace(this, "setJMSType", WLTraceManager.METHOD_CALL,
	                "Setting HEADER_JMS_TYPE to " + type);
	}
    }
  
    /**
     * Gets the message's expiration value. 
     * 
     * Since this message format does not use JMS expiration of messages,
     * this method does nothing and always throws  
     *    UnsupportedException  .
     *
     * @return time message expires, expressed in milliseconds
     * @exception  UnsupportedException  Always thrown
     * @exception  JMSException    If the JMS provider fails to
     *                              read the message due to some internal error
     */
    public long getJMSExpiration() throws UnsupportedException, JMSException
    {
	throw new UnsupportedException();
    }
    
    /**
     * Sets the message's expiration value.<P>
     * 
     * Since this message format does not use JMS expiration of messages,
     * this method does nothing and always throws  
     *    UnsupportedException  .<P>
     *
     * @param expiration when the message expires
     * @exception  UnsupportedException  Always thrown
     * @exception  JMSException If the JMS provider fails to write the message
     *                          due to some internal error
     */
    public void setJMSExpiration(long expiration) throws UnsupportedException, JMSException
    {
	throw new UnsupportedException();
    }
    
    /**
     * Gets the message priority level of this JMS message.<P>
     * 
     * The JMS API defines ten levels of priority values. 
     * Clients should consider priorities 0-4 as gradations of normal 
     * priority and priorities 5-9 as gradations of expedited priority.<P> 
     *
     * @return Message priority level
     * @exception  JMSException    If the JMS provider fails to
     *                              read the message due to some internal error
     */
    public int getJMSPriority() throws JMSException
    {
	Integer priority = (Integer)_headers[HEADER_JMS_PRIORITY];
	if(priority != null)
	{
	    return(priority);
	}
	else
	{
	    throw new NullValueException(_headerNames[HEADER_JMS_PRIORITY]);
	}
    }
    
    /**
     * Sets the priority at which this message was sent.<P>
     * 
     * The JMS API defines ten levels of priority values. 
     * Clients should consider priorities 0-4 as gradations of normal 
     * priority and priorities 5-9 as gradations of expedited priority.<P> 
     *
     * If the message is opened in read-only mode, an attempt to set
     * the priority will result in    MessageNotWriteableException
     * being thrown.<P>
     *
     * @param priority is the message priority level
     * @exception MessageNotWriteableException  If the message is opened in
     *			read-only mode
     * @exception  JMSException If the JMS provider fails to write the message
     *                          due to some internal error
     */
    public void setJMSPriority(int priority) throws MessageNotWriteableException, JMSException
    {
	// Check to see if the message has been marked as read-only
	if(!_isWriteable)
	{
	    throw new MessageNotWriteableException("Message is marked read-only");
	}

	_headers[HEADER_JMS_PRIORITY] = new Integer(priority);
	
	if(Trace.willTrace(this,WLTraceManager.METHOD_CALL))
	{
	    Trace.Trace(this, "setJMSPriority", WLTraceManager.METHOD_CALL,
	                "Setting HEADER_JMS_PRIORITY to " + priority);
	}
    }
    
    /**
     * Clears a message's properties.<P>
     *
     * Since this message format does not use JMS-defined  message properties,
     * this method does nothing and always throws  
     *    UnsupportedException  .
     *
     * @exception  UnsupportedException  Always thrown
     * @exception  JMSException If there is an internal error during this 
     *				operation.
     */
    public void clearProperties() throws UnsupportedException, JMSException
    {
	throw new UnsupportedException();
    }

    /**
     * Indicates whether a JMS-defined property exists in the
     * message or not.<P>
     * 
     * Since this message format does not use JMS-defined  message 
     * properties, this method does nothing and always throws  
     *    UnsupportedException  .
     *
     * @exception  UnsupportedException  Always thrown
     * @exception  JMSException   Internal error in this method
     */
    public boolean propertyExists(String name) throws UnsupportedException, JMSException
    {
	throw new UnsupportedException();
    }

    /**
     * Returns a boolean JMS-defined property from the message.<P>
     *
     * Since this message format does not use JMS-defined  message 
     * properties, this method does nothing and always throws  
     *    UnsupportedException  .
     *
     * @exception  UnsupportedException  Always thrown
     * @exception  JMSException   Internal error JMS error
     */ 
    public boolean getBooleanProperty(String name) throws UnsupportedException, JMSException
    {
	throw new UnsupportedException();
    }

    /**
     * Returns a byte JMS-defined property from the message.<P>
     *
     * Since this message format does not use JMS-defined  message 
     * properties, this method does nothing and always throws  
     *    UnsupportedException  .
     *
     * @exception  UnsupportedException  Always thrown
     * @exception  JMSException   Internal error JMS error
     */ 
    public byte getByteProperty(String name) throws UnsupportedException, JMSException
    {
	throw new UnsupportedException();
    }

    /**
     * Returns a short JMS-defined property from the message.<P>
     *
     * Since this message format does not use JMS-defined  message 
     * properties, this method does nothing and always throws  
     *    UnsupportedException  .
     *
     * @exception  UnsupportedException  Always thrown
     * @exception  JMSException   Internal error JMS error
     */
    public short getShortProperty(String name) throws UnsupportedException, JMSException
    {
	throw new UnsupportedException();
    }

    /**
     * Returns a int JMS-defined property from the message.<P>
     *
     * Since this message format does not use JMS-defined  message 
     * properties, this method does nothing and always throws  
     *    UnsupportedException  .
     *
     * @exception  UnsupportedException  Always thrown
     * @exception  JMSException   Internal error JMS error
     */
    public int getIntProperty(String name) throws UnsupportedException, JMSException
    {
	throw new UnsupportedException();
    }
    
    /**
     * Returns a long JMS-defined property from the message.<P>
     *
     * Since this message format does not use JMS-defined  message 
     * properties, this method does nothing and always throws  
     *    UnsupportedException  .
     *
     * @exception  UnsupportedException  Always thrown
     * @exception  JMSException   Internal error JMS error
     */
    public long getLongProperty(String name) throws UnsupportedException, JMSException
    {
	throw new UnsupportedException();
    }
    
    /**
     * Returns a float JMS-defined property from the message.<P>
     *
     * Since this message format does not use JMS-defined  message 
     * properties, this method does nothing and always throws  
     *    UnsupportedException  .
     *
     * @exception  UnsupportedException  Always thrown
     * @exception  JMSException   Internal error JMS error
     */
    public float getFloatProperty(String name) throws UnsupportedException, JMSException
    {
	throw new UnsupportedException();
    }
    
    /**
     * Returns a double JMS-defined property from the message.<P>
     *
     * Since this message format does not use JMS-defined  message 
     * properties, this method does nothing and always throws  
     *    UnsupportedException  .
     *
     * @exception  UnsupportedException  Always thrown
     * @exception  JMSException   Internal error JMS error
     */
    public double getDoubleProperty(String name) throws UnsupportedException, JMSException
    {
	throw new UnsupportedException();
    }
    
    /**
     * Returns a String JMS-defined property from the message.<P>
     *
     * Since this message format does not use JMS-defined  message 
     * properties, this method does nothing and always throws  
     *    UnsupportedException  .
     *
     * @exception  UnsupportedException  Always thrown
     * @exception  JMSException   Internal error JMS error
     */
    public String getStringProperty(String name) throws UnsupportedException, JMSException
    {
	throw new UnsupportedException();
    }
    
    /**
     * Returns a Object JMS-defined property from the message.<P>
     *
     * Since this message format does not use JMS-defined  message 
     * properties, this method does nothing and always throws  
     *    UnsupportedException  .
     *
     * @exception  UnsupportedException  Always thrown
     * @exception  JMSException   Internal error JMS error
     */
    public Object getObjectProperty(String name) throws UnsupportedException, JMSException
    {
	throw new UnsupportedException();
    }
    
    /**
     * Returns an enumeration of all the JMS-defined property names within
     * the message.<P>
     *
     * Since this message format does not use JMS-defined  message 
     * properties, this method does nothing and always throws  
     *    UnsupportedException  .
     *
     * @exception  UnsupportedException  Always thrown
     * @exception  JMSException   Internal error JMS error
     */
    public Enumeration getPropertyNames() throws UnsupportedException, JMSException
    {
	throw new UnsupportedException();
    }
    
    /**
     * Sets a boolean JMS-defined property value in the message.<P>
     *
     * Since this message format does not use JMS-defined  message 
     * properties, this method does nothing and always throws  
     *    UnsupportedException  .
     *
     * @exception  UnsupportedException  Always thrown
     * @exception  JMSException   Internal error JMS error
     */
    public void setBooleanProperty(String name, boolean value) throws UnsupportedException, JMSException
    {
	throw new UnsupportedException();
    }
    
    /**
     * Sets a byte JMS-defined property value in the message.<P>
     *
     * Since this message format does not use JMS-defined  message 
     * properties, this method does nothing and always throws  
     *    UnsupportedException  .
     *
     * @exception  UnsupportedException  Always thrown
     * @exception  JMSException   Internal error JMS error
     */
    public void setByteProperty(String name, byte value) throws UnsupportedException, JMSException
    {
	throw new UnsupportedException();
    }
    
    /**
     * Sets a short JMS-defined property value in the message.<P>
     *
     * Since this message format does not use JMS-defined  message 
     * properties, this method does nothing and always throws  
     *    UnsupportedException  .
     *
     * @exception  UnsupportedException  Always thrown
     * @exception  JMSException   Internal error JMS error
     */
    public void setShortProperty(String name, short value) throws UnsupportedException, JMSException
    {
	throw new UnsupportedException();
    }
    
    /**
     * Sets a int JMS-defined property value in the message.<P>
     *
     * Since this message format does not use JMS-defined  message 
     * properties, this method does nothing and always throws  
     *    UnsupportedException  .
     *
     * @exception  UnsupportedException  Always thrown
     * @exception  JMSException   Internal error JMS error
     */
    public void setIntProperty(String name, int value) throws UnsupportedException, JMSException
    {
	throw new UnsupportedException();
    }
    
    /**
     * Sets a long JMS-defined property value in the message.<P>
     *
     * Since this message format does not use JMS-defined  message 
     * properties, this method does nothing and always throws  
     *    UnsupportedException  .
     *
     * @exception  UnsupportedException  Always thrown
     * @exception  JMSException   Internal error JMS error
     */
    public void setLongProperty(String name, long value) throws UnsupportedException, JMSException
    {
	throw new UnsupportedException();
    }
    
    /**
     * Sets a float JMS-defined property value in the message.<P>
     *
     * Since this message format does not use JMS-defined  message 
     * properties, this method does nothing and always throws  
     *    UnsupportedException  .
     *
     * @exception  UnsupportedException  Always thrown
     * @exception  JMSException   Internal error JMS error
     */
    public void setFloatProperty(String name, float value) throws UnsupportedException, JMSException
    {
	throw new UnsupportedException();
    }
    
    /**
     * Sets a double JMS-defined property value in the message.<P>
     *
     * Since this message format does not use JMS-defined  message 
     * properties, this method does nothing and always throws  
     *    UnsupportedException  .
     *
     * @exception  UnsupportedException  Always thrown
     * @exception  JMSException   Internal error JMS error
     */
    public void setDoubleProperty(String name, double value) throws UnsupportedException, JMSException
    {
	throw new UnsupportedException();
    }
    
    /**
     * Sets a String JMS-defined property value in the message.<P>
     *
     * Since this message format does not use JMS-defined  message 
     * properties, this method does nothing and always throws  
     *    UnsupportedException  .
     *
     * @exception  UnsupportedException  Always thrown
     * @exception  JMSException   Internal error JMS error
     */
    public void setStringProperty(String name, String value) throws UnsupportedException, JMSException
    {
	throw new UnsupportedException();
    }

    /**
     * Sets an Object JMS-defined property value in the message.<P>
     *
     * Since this message format does not use JMS-defined  message 
     * properties, this method does nothing and always throws  
     *    UnsupportedException  .
     *
     * @exception  UnsupportedException  Always thrown
     * @exception  JMSException   Internal error JMS error
     */
    public void setObjectProperty(String name, Object value) throws UnsupportedException, JMSException
    {
	throw new UnsupportedException();
    }
    
    /**
     * This does nothing since we're not a JMS implementation defined message.
     *
     */
    public void acknowledge() throws JMSException
    {
    }
    
    /**
     * Clearing the body of a message is not supported by this message
     * format; this method always throws    UnsupportedException  .<P>
     *
     * @exception  UnsupportedException  Always thrown
     * @exception JMSException If there is an internal error during this 
     *				operation.
     */
    public void clearBody() throws UnsupportedException, JMSException
    {
	throw new UnsupportedException();
    }

    /**
     * Single entry point for body writes, used by every typed setter. The checks run in a fixed
     * order: writable, then name, then value, then column. A read-only message therefore reports
     * MessageNotWriteableException even when the name or value is also invalid.
     */
    private void setField(String name, Object value)
        throws MessageNotWriteableException,
               NoSuchArgumentException,
               IllegalArgumentException 
    {
	    // Check to see if the message has been marked as read-only
	    if(!isWriteable())
	    {
		    // Writability is read here through isWriteable(), while the header setters and
		    // addRow() read _isWriteable directly. An override of isWriteable() in a subclass
		    // therefore affects body writes only.
		    throw new MessageNotWriteableException("Message is marked as "+
			"read-only");
	    }

        if(name == null || name.length() == 0)
        {
        	throw(new IllegalArgumentException());
        }

	// Rejecting null keeps every stored single-data value non-null. getField() relies on this when
	// it uses containsKey() to tell a missing field from a present one.
	if(value == null)
	{
	    throw(new IllegalArgumentException());
	}

	if(_isTabular)
	{
	    // In tabular mode the cursor always indexes an existing row, because only addRow(),
	    // nextRow(), previousRow() and goToRow() move it and each keeps it in range. The row is
	    // therefore fetched before the column check without a bounds test.
	    Vector curRow = (Vector)_rows.elementAt(_cursor);
	    Integer columnPosition = (Integer)_mapNamesToColumns.get(name);
	    
	    // Columns are fixed by the first addRow(). A name absent then cannot be added to any row
	    // later, not even row 0.
	    if(columnPosition == null)
	    {
		throw(new NoSuchArgumentException("Cannot add new fields to "+
		      "TabularMessage object on row " + _cursor + " All field "+
		      "names must be specified in first row"));
	    }

	    if(Trace.willTrace(this, WLTraceManager.CODE_MARKER))
	    {
		Trace.Trace(this, "setField", WLTraceManager.CODE_MARKER,
			    "Setting column " + name + " to " + value + " in row " +
			     _cursor);
	    }

	    // Only the cell in the current row is overwritten; other rows keep their values.
	    // columnPosition is unboxed to the int index.
	    curRow.setElementAt(value, columnPosition);
	}
	else
	{
	    if(Trace.willTrace(this, WLTraceManager.CODE_MARKER))
	    {
		Trace.Trace(this, "setField", WLTraceManager.CODE_MARKER,
			     "Setting " + name + " to " + value);
	    }

	    // Hashtable.put() replaces any existing value under the same name, which gives the
	    // overwrite rule in the setter documentation. Every key set here becomes a column name if
	    // addRow() is called later.
	    _singleData.put(name, value);
	}
    }

    /**
     * Shared by every typed getter. Unlike setField(), it does not test writability, so reads work
     * whether or not the message is read-only.
     */
    private Object getField(String name) throws NoSuchArgumentException,
						IllegalArgumentException
    {
        if(name == null || name.length() == 0)
        {
        	throw(new IllegalArgumentException());
        }

	if(_isTabular)
	{
	    Vector curRow = (Vector)_rows.elementAt(_cursor);
	    Integer columnPosition = (Integer)_mapNamesToColumns.get(name);
	    
	    // An unknown column name throws. A known column whose cell was never set returns null
	    // instead.
	    if(columnPosition == null)
	    {
		throw(new NoSuchArgumentException("Field " + name +
						  " does not exist"));
	    }

	    if(Trace.willTrace(this, WLTraceManager.CLASS_DUMP))
	    {
		Trace.Trace(this, "getField", WLTraceManager.CLASS_DUMP,
			"Fetching " + name + "=" + 
			curRow.elementAt(columnPosition.intValue()) +
	                " from row " +_cursor);
	    }

	    return(curRow.elementAt(columnPosition.intValue()));
	}
	else
	{
	    // setField() never stores null, so a missing key is the only case where get() would yield
	    // null. The explicit test turns that case into NoSuchArgumentException rather than
	    // returning null.
	    if(_singleData.containsKey(name))
	    {
		if(Trace.willTrace(this, WLTraceManager.CLASS_DUMP))
		{
		    Trace.Trace(this, "getField", WLTraceManager.CLASS_DUMP, 
		                "Fetching " + name + "=" +
				_singleData.get(name));
		}

		return(_singleData.get(name));
	    }
	    else
	    {
		throw(new NoSuchArgumentException("Field " + name +
						  " does not exist"));
	    }
	}
    }

    /**
     * The only place shown that changes writability; messages start writable from the field
     * initializer. Header setters, addRow() and setField() all refuse to write once this is false.
     */
    protected void isWriteable(boolean mode)
    {
	_isWriteable = mode;
    }

    /**
     * setField() reads writability through this method, while the header setters and addRow() read
     * the field directly.
     */
    protected boolean isWriteable()
    {
	return _isWriteable;
    }    

    /**
     * Single-line summary: the headers that are set, then the body, then state. Tabular rows print
     * cell values in column index order without names, and cells never set print as "null".
     */
    public String toString()
    {
        String key;
        Enumeration e;
        StringBuffer buff;
        String msgID = (String)_headers[HEADER_JMS_MESSAGE_ID];

        buff = new StringBuffer(">>HEADERS:");

        // Only non-null header slots are printed, each labelled by the name at the same index in
        // _headerNames.
        for (int i=0; i< _headers.length; i++)
        {
            if(_headers[i] != null) {
                buff.append(" (");
                buff.append(_headerNames[i]);
                buff.append(")=").append(_headers[i]);
            }
        }

        buff.append(" >>BODY: ");
        if(_isTabular)
        {
            for(int k=0; k<_rows.size(); k++)
            {
                buff.append(" ROW[").append(k).append("]=");
                Vector curRow = (Vector)_rows.elementAt(k);
                for(int l=0;l<curRow.size();l++)
                {
                    buff.append(curRow.elementAt(l)).append(" ");
		}
	    }
        }
        else
        {
            for (e = _singleData.keys(); e.hasMoreElements();)
            {
                key = (String)e.nextElement();
                buff.append(key);
                buff.append("=");
                buff.append(_singleData.get(key));
                buff.append(" ");
            }
        }

        buff.append(" >>STATE:");
        buff.append(" isTabular=").append(_isTabular);
        buff.append(" isWriteable=").append(_isWriteable);
        buff.append(" cursor=").append(_cursor);

        return buff.toString();
    }

    /**
     * Returns a String representation of the message, including the message headers
     * and the data in the result set.  This method should be used for diagnostic purposes
     * only, as it dumps the contents of the entire object to a string.<P>
     *
     * @return A String representation of the message
     */
    public String dump()
    {
        // Multi-line diagnostic form. Unlike toString(), it prints a tab-separated line of column
        // names before the rows, and it labels each section with the message ID.
        String key;
        Enumeration e;
        StringBuffer buff;
        String msgID = (String)_headers[HEADER_JMS_MESSAGE_ID];

        buff = new StringBuffer("HEADERS("+msgID+"):");
    
        for (int i=0; i< _headers.length; i++)
        {
            if(_headers[i] != null) {
    
                buff.append(" (");
                buff.append(_headerNames[i]);
                buff.append(")=").append(_headers[i]);
            }
        }
    
        buff.append("\nBODY("+msgID+"):");
    
        if(_isTabular)
        {
            // Print the headers first
            for(int i=0;i<_numberOfColumns;i++)
            {
                // For each column index i, this scans every name to find the one mapped to i, so
                // names print in column order; the scan grows with the square of the column count.
                // Example: with B->0 and A->1 the line reads "\tB\tA", whatever order the
                // Hashtable enumerates the keys.
                for(e=_mapNamesToColumns.keys();
                        e.hasMoreElements();)
                {
                    String curKey = (String)e.nextElement();
                    Integer columnPos = (Integer)_mapNamesToColumns.get(
                                                                        curKey);
                    if(columnPos.intValue() == i)
                    {
                        buff.append("\t").append(curKey);
                        break;
                    }
                }
            }
    
            // print the rows now
            for(int k=0; k<_rows.size(); k++)
            {
                // Each row line starts with its row index, followed by the cells in column index
                // order, matching the name line above.
                buff.append("\n ").append(k);
    
                Vector curRow = (Vector)_rows.elementAt(k);
    
                for(int l=0;l<curRow.size();l++)
                {
                    buff.append("\t").append(curRow.elementAt(l));
                }
            }
        }
        else
        {
            for (e = _singleData.keys(); e.hasMoreElements();)
            {
                key = (String)e.nextElement();
                buff.append("\n").append(key).append("=").append(_singleData.get(key));
            }
        }
    
        buff.append("\nPROPERTIES("+msgID+"):");
        buff.append(" isTabular=").append(_isTabular);
        buff.append(" isWriteable=").append(_isWriteable);
        buff.append(" cursor=").append(_cursor);
    
        return buff.toString();
    }

    // Only rejects a null field name; the type is not checked
    boolean validateAgainstXml(String name, Class type)
	       throws NoSuchArgumentException,
	              IllegalArgumentException
    {
	if(name == null)
	{
	    throw(new IllegalArgumentException("Message field name cannot be null"));
	}

	return true;
    }
    
    /**
     * Protected constructor for subclass use only.  Sets the
     *    HEADER_JMS_TYPE   header to the given type.<P>
     */
    protected TabularMessageImpl(String type) throws JMSException
    {
	// Field initializers run before this body, so _headers is already allocated and _isWriteable
	// is already true. The cursor is then set to -1, meaning no row is current until addRow() or
	// goToRow() moves it.
	_cursor = -1;
	// Every message starts in single-data mode; the tabular structures stay null until the first
	// addRow().
	_singleData = new Hashtable(INIT_COLUMN_CAPACITY, 0.75f);
	// The type goes through the public setter, so it gets the same read-only check and assertion
	// as later calls. This works here only because the field initializer has already made the
	// message writable.
	setJMSType(type);

	if(Trace.willTrace(this, WLTraceManager.LOCAL_DUMP))
	{
	    Trace.Trace(this, "TabularMessingImpl",
	    WLTraceManager.LOCAL_DUMP,
			" isTabular=" + _isTabular +
			"  isWriteable = " + _isWriteable +
			" noCols " + _numberOfColumns);
	}
    }

    
    /**
     * Delegates to the one-argument constructor first, so all of that setup, including the JMSType
     * header, is done before the extra value is stored.
     */
    protected TabularMessageImpl(String type, Object xmlOpCode) throws JMSException
    {
    	this(type);
    	_xmlOpCode = xmlOpCode;
    }

    /**
     * These indices address both _headers and _headerNames, so each value must equal the position
     * of its name in _headerNames.
     */
    public static final int HEADER_JMS_PRIORITY = 0;		// JMS
    public static final int HEADER_JMS_TYPE = 1;		// JMS
    public static final int HEADER_JMS_DESTINATION = 2;		// JMS
    public static final int HEADER_JMS_REPLY_TO = 3;		// JMS
    public static final int HEADER_JMS_TIMESTAMP = 4;		// JMS
    public static final int HEADER_JMS_MESSAGE_ID = 5;		// JMS
    public static final int HEADER_JMS_CORRELATION_ID = 6;	// JMS
    public static final int HEADER_CM_MSGSTATUS_BITS = 7;	// CM
    public static final int HEADER_CM_SERVER_ID = 8;		// CM
    public static final int HEADER_CM_APP_NAME = 9;		// CM
    public static final int HEADER_PIM_SEQ_NUM = 10;		// PIM
    public static final int HEADER_PIM_PERIPHERAL_ID = 11;	// PIM
    public static final int HEADER_PIM_DATE_TIME = 12;		// PIM

    /**
     * Size of _headers, one past the last index above. Adding a header index means raising this
     * value and adding a name at the same position in _headerNames.
     */
    public static final int NEXT_AVAILABLE_ID = 13;

    /**
     * Ordered by the index constants above: entry i labels _headers[i] in toString(), dump() and
     * NullValueException messages. Its length must be at least NEXT_AVAILABLE_ID, because
     * toString() and dump() index it for every header slot that is set.
     */
    private static final String _headerNames[] = {
    "JMSPriority",
    "JMSType",
    "JMSDestination",
    "JMSReplyTo",
    "JMSTimestamp",
    "JMSMessageID",
    "JMSCorrelationID",
    "MsgStatusBits",
    "ServerID",
    "AppName",
    "SeqNum",
    "PeripherialID",
    "DateTime"
    };

    /**
     * One slot per header index. A null slot means the header was never set; the primitive getters
     * turn that into NullValueException and the object getters return null.
     */
    private Object _headers[] = new Object[NEXT_AVAILABLE_ID];

    /**
     * Non-null only in single-data mode: it is created by the constructor and dropped by the first
     * addRow().
     */
    private Hashtable _singleData=null;

    // Current row; used by the row navigation methods
    private int _cursor = 0;

    // Needed for rows
    private int _numberOfColumns=0;
    
    // Used to hold all rows if message is in 'table' format
    private Vector _rows=null;
    
    // Used for table format
    private Hashtable _mapNamesToColumns = null;

    /**
     * Set only by the two-argument constructor; otherwise it stays null.
     */
    private Object _xmlOpCode = null;

    // Used by JMS to determine is message is edible
    private boolean _isWriteable = true;

    // Flag indicates which data structure to use
    private boolean _isTabular = false;

    /**
     * Vectors created in addRow() grow by this many elements at a time instead of doubling. For
     * example, the rows list grows from 20 to 30 to 40 as rows are added.
     */
    private static final int CAPACITY_INCREMENT = 10;
    /**
     * Initial capacity of the rows list created by the first addRow().
     */
    private static final int INIT_ROW_CAPACITY = 20;
    /**
     * Initial capacity of _singleData and _mapNamesToColumns. With load factor 0.75 the threshold
     * is (int)(23 * 0.75) = 17, so a table holds 17 entries before its first rehash.
     */
    private static final int INIT_COLUMN_CAPACITY = 23;
}
