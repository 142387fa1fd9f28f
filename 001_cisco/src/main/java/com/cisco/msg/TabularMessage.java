package com.cisco.msg;

import com.cisco.ics.util.guid.Guid;

import java.util.Date;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.MessageFormatException;
import javax.jms.MessageNotWriteableException;

/**
 * A TabularMessage is a MapMessage that is structured internally using a tabular
 * format. It is equivalent to a java.util.Dictionary except that internally it
 * maintains a current row which is addressed for gets and sets. There may be an
 * unbounded number of rows, but a given TabularMessage maintains only one
 * current row. Rows are traversed by iterated the nextRow() and previousRow()
 * methods.
 * <p>
 * 
 * There are associated methods for getting DateTime, AppName, PeripheralID, and
 * MsgStatusBits directly without iterating the rows.
 * 
 * @see TabularMessageFactory
 */
public interface TabularMessage extends MapMessage {
  /**
   * Check a TabularMessage to see if it has wrapped another TabularMessage.
   * 
   * @return true if this is a TabularMessage wrapper
   */
  public boolean isWrapper();

  /**
   * Get the number of rows in this TabularMessage. If this TabularMessage is a
   * simple TabualrMessage (isWrapper() == false), then this method will return
   * 1. If this TabularMessage is a wrapper, then this method will return the
   * number of TabularMessages that are wrapped.
   * 
   * @return The number of rows in this TabularMessage.
   */
  public int getNumResults();

  /**
   * Test a TabularMessage to deterimine whether or not there are more rows
   * beyond the current row.
   * 
   * @return true if there is another row beyond the current row.
   */
  public boolean hasNext();

  /**
   * Set the current row to the next row (row + 1). If there are no more rows,
   * then the current row must remain unchanged.
   * 
   * @return true If there is another row. This implies that the current row is
   *         now that row.
   * @see TabularMessage#hasNext
   */
  public boolean nextRow();

  /**
   * Test a TabularMessage to deterimine whether or not there are more rows
   * before the current row.
   * 
   * @return true if there is another row preceedng the current row.
   */
  public boolean hasPrevious();

  /**
   * Set the current row to the previous row (row - 1). If there are no more
   * rows, then the current row must remain unchanged.
   * 
   * @return true If there is another row. This implies that the current row is
   *         now that row.
   * @see TabularMessage#hasPrevious
   */
  public boolean previousRow();

  /**
   * Set the current row to a specified row. By default, row 0 is the current
   * row. If a TabularMessage is made by wrapping one or more TabularMessages,
   * then row 0 is the first TabularMessage, and row (N - 1) is the last
   * wrapped TabularMessage.
   * 
   * @param row The row number to which to set the current row.
   */
  public void goToRow(int row) throws NoSuchRowException;

  /**
   * Add another row to this TabularMessage and set the row cursor to that new
   * row.
   * 
   * @throws javax.jms.MessageNotWriteableException if this is a wrapper
   *           TabularMessage.
   */
  public void addRow() throws MessageNotWriteableException, MessageFormatException;

  /**
   * Set the AppName field.
   * 
   * @param appName The AppName for this TabularMessage
   */
  public void setAppName(String appName) throws javax.jms.MessageNotWriteableException,
      javax.jms.JMSException;

  /**
   * This reads the AppName set by setAppName. The class comment lists it among the fields read
   * directly, without moving the row cursor.
   */
  public String getAppName() throws javax.jms.JMSException;

  /**
   * Set the DateTime field.
   * 
   * @param dt The DateTime for this TabularMessage.
   */
  public void setDateTime(java.util.Date dt) throws javax.jms.MessageNotWriteableException,
      javax.jms.JMSException;

  /**
   * This reads the value stored by setDateTime. It is one of the fields the class comment says can
   * be read without iterating the rows.
   */
  public java.util.Date getDateTime() throws javax.jms.JMSException;

  /**
   * Set the sequence number field.
   * 
   * @param seqNum Typically, the sequence number of a Collected Data subscribe
   *          message.
   */
  public void setSeqNum(int seqNum) throws javax.jms.MessageNotWriteableException,
      javax.jms.JMSException;

  /**
   * This is the only header getter that declares NullValueException. Its int return has no spare
   * value to mean "unset", so callers must handle that exception.
   */
  public int getSeqNum() throws com.cisco.msg.NullValueException, javax.jms.JMSException;

  /**
   * Set the PeripheralID field.
   * 
   * @param periphID Typically, the Peripheral ID that originally occured an
   *          event.
   */
  public void setPeripheralID(int periphID) throws javax.jms.MessageNotWriteableException,
      javax.jms.JMSException;

  /**
   * This reads the int stored by setPeripheralID. The class comment says it can be read directly,
   * regardless of the current row.
   */
  public int getPeripheralID() throws javax.jms.JMSException;

  /**
   * Set the ServerID string.
   * 
   * @param srvID Typically, the Server ID that originally occured an event.
   */
  public void setServerID(String srvID) throws javax.jms.MessageNotWriteableException,
      javax.jms.JMSException;

  /**
   * This reads the String stored by setServerID. Like the setter, it declares only JMSException.
   */
  public String getServerID() throws javax.jms.JMSException;

  /**
   * Set the MsgStatusBits field.
   * 
   * @param bits The encoded MsgStatusBits for the associated event.
   */
  public void setMsgStatusBits(short bits) throws javax.jms.MessageNotWriteableException,
      javax.jms.JMSException;

  /**
   * This returns the short passed to setMsgStatusBits, still in its encoded form. The class
   * comment says it is read without iterating the rows.
   */
  public short getMsgStatusBits() throws javax.jms.JMSException;

  /**
   * Set the value of a java.util.Date into a named node in this TabularMessage.
   * This value overwrites any previous value.
   * 
   * @param name The name of the node in this TabularMessage in which to set the
   *          Date type.
   * @param val The Date value to be set.
   * @throws javax.jms.MessageNotWriteableException if this TabularMessage is
   *           not writeable.
   */
  public void setDate(String name, Date val) throws javax.jms.MessageNotWriteableException,
      javax.jms.JMSException;

  /**
   * Retrieve the value of a named node in this TabularMessage as a
   * java.util.Date.
   * 
   * @param name The name of the node in this TabularMessage from which to get
   *          the date value.
   * @return The Date value for this TabularMessage.
   * @throws javax.jms.MessageFormatException if the node does not hold a date
   * @throws com.cisco.msg.NoSuchArgumentException if the node does not exist
   */
  public java.util.Date getDate(String name) throws javax.jms.MessageFormatException,
      NoSuchArgumentException, javax.jms.JMSException;

  /**
   * Set a TabularMessage element into this TabularMessage under a specifed
   * name. If the named node already exists, the value is overwritten to the new
   * TabularMessage.
   * 
   * @param name The name of the TabularMessage node in which to store the
   *          TabularMessage.
   * @param tm The TabularMessage object to be stored under the named node.
   * @throws javax.jms.MessageNotWriteableException if this TabularMessage is
   *           not writeable.
   * @throws java.lang.IllegalArgumentException for circular references
   */
  public void setTabularMessage(String name, TabularMessage tm)
      throws IllegalArgumentException, javax.jms.MessageNotWriteableException,
      javax.jms.JMSException;

  /**
   * Retrieve a TabularMessage stored with a named node in this TabularMessage
   * object.
   * 
   * @param name The name of the node in this TabularMessage from which to get
   *          the encoded TabularMessage.
   * @return The associated TabularMessage.
   * @throws javax.jms.MessageFormatException if the node does not hold a
   *           TabularMessage.
   * @throws com.cisco.msg.NoSuchArgumentException if the node does not exist in
   *           this TabularMessage.
   */
  public TabularMessage getTabularMessage(String name) throws javax.jms.MessageFormatException,
      NoSuchArgumentException, javax.jms.JMSException;

  /**
   * Set a Guid element into this TabularMessage under a specifed name. If the
   * named node already exists, the value is overwritten to the new Guid.
   * 
   * @param name The name of the TabularMessage node in which to store the
   *          Guid.
   * @param guid_str The Guid as a String object to store under the named node.
   * @throws java.lang.IllegalArgumentException if the guid_str does not
   *           represent a Guid
   * @throws javax.jms.MessageNotWriteableException if this TabularMessage is
   *           not writeable.
   */
  public void setGuid(String name, String guid_str)
      throws IllegalArgumentException, javax.jms.MessageNotWriteableException,
      javax.jms.JMSException;

  /**
   * Set a Guid element into this TabularMessage under a specifed name. If the
   * named node already exists, the value is overwritten to the new Guid.
   * 
   * @param name The name of the TabularMessage node in which to store the
   *          Guid.
   * @param guid The Guid to store under the named node.
   * @throws java.lang.IllegalArgumentException if the guid is not valid
   * @throws javax.jms.MessageNotWriteableException if this TabularMessage is
   *           not writeable.
   */
  public void setGuid(String name, Guid guid)
      throws IllegalArgumentException, javax.jms.MessageNotWriteableException,
      javax.jms.JMSException;

  /**
   * Retrieve a Guid stored with a named node.
   * 
   * @param name The name of the node in this TabularMessage from which to get
   *          the encoded Guid.
   * @return The associated Guid.
   * @throws javax.jms.MessageFormatException if the node is not a Guid value.
   * @throws com.cisco.msg.NoSuchArgumentException if the node does not exist in
   *           this TabularMessage.
   */
  public Guid getGuid(String name) throws javax.jms.MessageFormatException, NoSuchArgumentException,
      javax.jms.JMSException;

}

// end of file
