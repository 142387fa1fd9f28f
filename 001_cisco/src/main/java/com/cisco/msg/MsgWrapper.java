/*
 * Adapts a TabularMessage by holding it and forwarding its message operations to it, so a
 * MsgWrapper can be passed wherever a TabularMessage is expected. Row navigation, the common
 * header properties and the named typed fields go straight through the TabularMessage interface.
 * The MapMessage and Message methods first cast the held object to those JMS types. The wrapper
 * keeps no message data of its own: its only state is the held message and an integer wrapper type
 * that subclasses set through setWrapperType. Because the row cursor lives in the held message,
 * two wrappers around the same message move the same cursor.
 */
package com.cisco.msg;

import com.cisco.ics.util.guid.Guid;

import java.util.Date;
import java.util.Enumeration;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageFormatException;
import javax.jms.MessageNotWriteableException;

public class MsgWrapper implements TabularMessage {
  /**
   * Rejects null before storing it, so every forwarding method below can dereference _wrappedMsg
   * without a check. A null argument throws NullPointerException carrying NO_MESSAGE_SUPPLIED.
   */
  public MsgWrapper(TabularMessage msg) throws NullPointerException {
    if (msg == null) {
      throw new NullPointerException(NO_MESSAGE_SUPPLIED);
    }
    _wrappedMsg = msg;
  }
  /**
   * Returns true for every MsgWrapper. Together with getWrappedMessage, it lets code that holds a
   * TabularMessage detect a wrapper and unwrap it.
   */
  public boolean isWrapper() {
    return true;
  }
  // these come from TabularMessage
  public int getWrapperType() {
    // Returns DEFAULT_WRAPPER_TYPE (-1) unless a subclass has called setWrapperType.
    return _wrapperType;
  }
  public TabularMessage getWrappedMessage() {
    // Returns the exact object passed to the constructor, which is never null. If that object is
    // itself a MsgWrapper, repeating isWrapper and getWrappedMessage reaches the innermost
    // message.
    return _wrappedMsg;
  }

  ////////////////////////////////////////////////
  ////////////  TabularMessage METHODS          //
  ////////////////////////////////////////////////

  // message Management
  public int getNumResults() {
    // Each row method below delegates without touching any field here, so the current row position
    // and the row count are whatever the wrapped message holds.
    return _wrappedMsg.getNumResults();
  }
  public boolean hasNext() {
    return _wrappedMsg.hasNext();
  }
  public boolean nextRow() {
    return _wrappedMsg.nextRow();
  }
  public boolean hasPrevious() {
    return _wrappedMsg.hasPrevious();
  }
  public boolean previousRow() {
    return _wrappedMsg.previousRow();
  }
  public void goToRow(int i) throws NoSuchRowException { 
    // A NoSuchRowException from the wrapped message propagates unchanged; the wrapper adds no
    // bounds check of its own.
    _wrappedMsg.goToRow(i);
  }
  public void addRow() throws MessageNotWriteableException, MessageFormatException {
    // The wrapped message decides whether a row may be added. Its MessageNotWriteableException or
    // MessageFormatException reaches the caller as thrown.
    _wrappedMsg.addRow();
  }

  // Generic common property methods
  public void setAppName(String name) throws MessageNotWriteableException, JMSException {
    // The common properties are stored only in the wrapped message. A value set through the
    // wrapper is therefore visible to anyone reading the wrapped message directly, and the reverse
    // also holds.
    _wrappedMsg.setAppName(name);
  }
  public String getAppName() throws JMSException {
    return  _wrappedMsg.getAppName();
  }
  public void setDateTime(Date d) throws MessageNotWriteableException, JMSException {
    _wrappedMsg.setDateTime(d);
  }
  public Date getDateTime() throws JMSException {
    return _wrappedMsg.getDateTime();
  }
  public void setSeqNum(int i) throws MessageNotWriteableException, JMSException {
    _wrappedMsg.setSeqNum(i);
  }
  public int getSeqNum() throws JMSException {
    return  _wrappedMsg.getSeqNum();
  }
  public void setPeripheralID(int peripID) throws MessageNotWriteableException, JMSException {
    _wrappedMsg.setPeripheralID(peripID);
  }
  public int getPeripheralID() throws JMSException {
    return _wrappedMsg.getPeripheralID();
  }
  public void setServerID(String name) throws MessageNotWriteableException, JMSException {
    _wrappedMsg.setServerID(name);
  }
  public String getServerID() throws JMSException {
    return _wrappedMsg.getServerID();
  }
  public void setMsgStatusBits(short status) throws MessageNotWriteableException, JMSException {
    _wrappedMsg.setMsgStatusBits(status);
  }
  public short getMsgStatusBits() throws JMSException {
    return _wrappedMsg.getMsgStatusBits();
  }
  public void setDate(String name, Date date) throws MessageNotWriteableException, NoSuchArgumentException, JMSException {
    // Named date fields are read and written on the wrapped message, and any
    // NoSuchArgumentException it throws passes straight through.
    _wrappedMsg.setDate(name, date);
  }
  public Date getDate(String name) throws MessageFormatException, NoSuchArgumentException, JMSException {
    return _wrappedMsg.getDate(name);
  }
  public void setTabularMessage(String name, TabularMessage msg) throws IllegalArgumentException, MessageNotWriteableException, JMSException {
    // The nested message is handed to the wrapped message exactly as given; the wrapper does not
    // unwrap it first.
    _wrappedMsg.setTabularMessage(name, msg);
  }
  public TabularMessage getTabularMessage(String name) throws MessageFormatException, NoSuchArgumentException, JMSException {
    return _wrappedMsg.getTabularMessage(name);
  }
  public void setGuid(String name, String guid) throws IllegalArgumentException, MessageNotWriteableException, JMSException {
    // Both setGuid overloads forward to the matching overload on the wrapped message, so the
    // caller keeps the choice between the String form and the Guid form.
    _wrappedMsg.setGuid(name, guid);
  }
  public void setGuid(String name, Guid guid) throws IllegalArgumentException, MessageNotWriteableException, JMSException {
    _wrappedMsg.setGuid(name, guid);
  }
  public Guid getGuid(String name) throws MessageFormatException, NoSuchArgumentException, JMSException {
    return _wrappedMsg.getGuid(name);
  }

  // MapMessage Methods
  public boolean getBoolean(String name) throws JMSException {
    // Each MapMessage method casts the held TabularMessage to MapMessage on every call. If the
    // object given to the constructor is not a MapMessage, these methods throw ClassCastException
    // rather than JMSException.
    return ((MapMessage) _wrappedMsg).getBoolean(name);
  }
  public byte getByte(String name) throws JMSException {
    return ((MapMessage) _wrappedMsg).getByte(name);
  }
  public byte[] getBytes(String name) throws JMSException {
    return ((MapMessage) _wrappedMsg).getBytes(name);
  }
  public char getChar(String name) throws JMSException {
    return ((MapMessage) _wrappedMsg).getChar(name);
  }
  public double getDouble(String name) throws JMSException {
    return ((MapMessage) _wrappedMsg).getDouble(name);
  }
  public float getFloat(String name) throws JMSException {
    return ((MapMessage) _wrappedMsg).getFloat(name);
  }
  public int getInt(String name) throws JMSException {
    return ((MapMessage) _wrappedMsg).getInt(name);
  }
  public long getLong(String name) throws JMSException {
    return ((MapMessage) _wrappedMsg).getLong(name);
  }
  public Enumeration getMapNames() throws JMSException {
    return ((MapMessage) _wrappedMsg).getMapNames();
  }
  public Object getObject(String name) throws JMSException {
    return ((MapMessage) _wrappedMsg).getObject(name);
  }
  public short getShort(String name) throws JMSException {
    return ((MapMessage) _wrappedMsg).getShort(name);
  }
  public String getString(String name) throws JMSException {
    return ((MapMessage) _wrappedMsg).getString(name);
  }
  public boolean itemExists(String name) throws JMSException {
    return ((MapMessage) _wrappedMsg).itemExists(name);
  }
  public void setBoolean(String name, boolean val) throws JMSException {
    ((MapMessage) _wrappedMsg).setBoolean(name, val);
  }
  public void setByte(String name, byte val) throws JMSException {
    ((MapMessage) _wrappedMsg).setByte(name, val);
  }
  public void setBytes(String name, byte[] bytes) throws JMSException {
    ((MapMessage) _wrappedMsg).setBytes(name, bytes);
  }
  /**
   * The offset and length are passed on unchecked, so any range error comes from the wrapped
   * message's setBytes.
   */
  public void setBytes(String name, byte[] bytes, int offset, int length) throws JMSException {
    ((MapMessage) _wrappedMsg).setBytes(name, bytes, offset, length);
  }
  public void setChar(String name, char ch) throws JMSException {
    ((MapMessage) _wrappedMsg).setChar(name, ch);
  }
  public void setDouble(String name, double dbl) throws JMSException {
    ((MapMessage) _wrappedMsg).setDouble(name, dbl);
  }
  public void setFloat(String name, float flt) throws JMSException {
    ((MapMessage) _wrappedMsg).setFloat(name, flt);
  }
  public void setInt(String name, int i) throws JMSException {
    ((MapMessage) _wrappedMsg).setInt(name, i);
  }
  public void setLong(String name, long l) throws JMSException {
    ((MapMessage) _wrappedMsg).setLong(name, l);
  }
  public void setObject(String name, Object obj) throws JMSException {
    ((MapMessage) _wrappedMsg).setObject(name, obj);
  }
  public void setShort(String name, short s) throws JMSException {
    ((MapMessage) _wrappedMsg).setShort(name, s);
  }
  public void setString(String name, String s) throws JMSException {
    ((MapMessage) _wrappedMsg).setString(name, s);
  }

  // Message methods
  public void acknowledge() throws JMSException {
    ((Message) _wrappedMsg).acknowledge();
  }
  /**
   * Like the MapMessage group, each Message method casts the held object, here to
   * javax.jms.Message, and throws ClassCastException if the object does not implement that
   * interface. JMS headers, properties and the body are therefore read and changed on the wrapped
   * message itself.
   */
  public void clearBody() throws JMSException {
    ((Message) _wrappedMsg).clearBody();
  }
  public String getJMSCorrelationID() throws JMSException {
    return ((Message) _wrappedMsg).getJMSCorrelationID();
  }
  public byte[] getJMSCorrelationIDAsBytes() throws JMSException {
    return ((Message) _wrappedMsg).getJMSCorrelationIDAsBytes();
  }
  public int getJMSDeliveryMode() throws JMSException {
    return ((Message) _wrappedMsg).getJMSDeliveryMode();
  }
  public Destination getJMSDestination() throws JMSException {
    return ((Message) _wrappedMsg).getJMSDestination();
  }
  public long getJMSExpiration() throws JMSException {
    return ((Message) _wrappedMsg).getJMSExpiration();
  }
  public String getJMSMessageID() throws JMSException {
    return ((Message) _wrappedMsg).getJMSMessageID();
  }
  public int getJMSPriority() throws JMSException {
    return ((Message) _wrappedMsg).getJMSPriority();
  }
  public boolean getJMSRedelivered() throws JMSException {
    return ((Message) _wrappedMsg).getJMSRedelivered();
  }
  public Destination getJMSReplyTo() throws JMSException {
    return ((Message) _wrappedMsg).getJMSReplyTo();
  }
  public long getJMSTimestamp() throws JMSException {
    return ((Message) _wrappedMsg).getJMSTimestamp();
  }
  public String getJMSType() throws JMSException {
    return ((Message) _wrappedMsg).getJMSType();
  }
  public void setJMSCorrelationID(String correlationID) throws JMSException {
    ((Message) _wrappedMsg).setJMSCorrelationID(correlationID);
  }
  public void setJMSCorrelationIDAsBytes(byte[] correlationID) throws JMSException {
    ((Message) _wrappedMsg).setJMSCorrelationIDAsBytes(correlationID);
  }
  public void setJMSDeliveryMode(int deliveryMode) throws JMSException {
    ((Message) _wrappedMsg).setJMSDeliveryMode(deliveryMode);
  }
  public void setJMSDestination(Destination destination) throws JMSException {
    ((Message) _wrappedMsg).setJMSDestination(destination);
  }
  public void setJMSExpiration(long expiration) throws JMSException {
    ((Message) _wrappedMsg).setJMSExpiration(expiration);
  }
  public void setJMSMessageID(String id) throws JMSException {
    ((Message) _wrappedMsg).setJMSMessageID(id);
  }
  public void setJMSPriority(int priority) throws JMSException {
    ((Message) _wrappedMsg).setJMSPriority(priority);
  }
  public void setJMSRedelivered(boolean redelivered) throws JMSException {
    ((Message) _wrappedMsg).setJMSRedelivered(redelivered);
  }
  public void setJMSReplyTo(Destination replyTo) throws JMSException {
    ((Message) _wrappedMsg).setJMSReplyTo(replyTo);
  }
  public void setJMSTimestamp(long timestamp) throws JMSException {
    ((Message) _wrappedMsg).setJMSTimestamp(timestamp);
  }
  public void setJMSType(String type) throws JMSException {
    ((Message) _wrappedMsg).setJMSType(type);
  }
  public void clearProperties() throws JMSException {
    ((Message) _wrappedMsg).clearProperties();
  }
  public boolean propertyExists(String name) throws JMSException {
    // JMS properties are separate from the body map entries checked by itemExists, and the wrapped
    // message answers both checks.
    return ((Message) _wrappedMsg).propertyExists(name);
  }
  public boolean getBooleanProperty(String name) throws JMSException {
    return ((Message) _wrappedMsg).getBooleanProperty(name);
  }
  public byte getByteProperty(String name) throws JMSException {
    return ((Message) _wrappedMsg).getByteProperty(name);
  }
  public short getShortProperty(String name) throws JMSException {
    return ((Message) _wrappedMsg).getShortProperty(name);
  }
  public int getIntProperty(String name) throws JMSException {
    return ((Message) _wrappedMsg).getIntProperty(name);
  }
  public long getLongProperty(String name) throws JMSException {
    return ((Message) _wrappedMsg).getLongProperty(name);
  }
  public float getFloatProperty(String name) throws JMSException {
    return ((Message) _wrappedMsg).getFloatProperty(name);
  }
  public double getDoubleProperty(String name) throws JMSException {
    return ((Message) _wrappedMsg).getDoubleProperty(name);
  }
  public String getStringProperty(String name) throws JMSException {
    return ((Message) _wrappedMsg).getStringProperty(name);
  }
  public Object getObjectProperty(String name) throws JMSException {
    return ((Message) _wrappedMsg).getObjectProperty(name);
  }
  public Enumeration getPropertyNames() throws JMSException {
    return ((Message) _wrappedMsg).getPropertyNames();
  }
  public void setBooleanProperty(String name, boolean b) throws JMSException {
    ((Message) _wrappedMsg).setBooleanProperty(name, b);
  }
  public void setByteProperty(String name, byte b) throws JMSException {
    ((Message) _wrappedMsg).setByteProperty(name, b);
  }
  public void setShortProperty(String name, short s) throws JMSException {
    ((Message) _wrappedMsg).setShortProperty(name, s);
  }
  public void setIntProperty(String name, int i) throws JMSException {
    ((Message) _wrappedMsg).setIntProperty(name, i);
  }
  public void setLongProperty(String name, long l) throws JMSException {
    ((Message) _wrappedMsg).setLongProperty(name, l);
  }
  public void setFloatProperty(String name, float f) throws JMSException {
    ((Message) _wrappedMsg).setFloatProperty(name, f);
  }
  public void setDoubleProperty(String name, double d) throws JMSException {
    ((Message) _wrappedMsg).setDoubleProperty(name, d);
  }
  public void setStringProperty(String name, String s) throws JMSException {
    ((Message) _wrappedMsg).setStringProperty(name, s);
  }
  public void setObjectProperty(String name, Object obj) throws JMSException {
    ((Message) _wrappedMsg).setObjectProperty(name, obj);
  }
  
  public String toString() {
    // The constructor refuses null, so any constructed wrapper takes this first branch and prints
    // exactly as its wrapped message does.
    if (_wrappedMsg != null) {
      return _wrappedMsg.toString();
    }
    else {
      return toString();
    }
  }

  /**
   * Being protected, this method can be called only from subclasses or from classes in this
   * package. No range is enforced, so any int, including DEFAULT_WRAPPER_TYPE, is accepted and
   * then reported by getWrapperType.
   */
  protected void setWrapperType(int wType) {
    _wrapperType = wType;
  }

  /**
   * Assigned once in the constructor and never reassigned in this class; the null initializer is
   * replaced before any method can run.
   */
  private TabularMessage _wrappedMsg = null;
  /**
   * Starts at DEFAULT_WRAPPER_TYPE, and only setWrapperType changes it.
   */
  private int _wrapperType = DEFAULT_WRAPPER_TYPE;
  /**
   * The sentinel -1 is reported by getWrapperType for wrappers whose type was never assigned.
   */
  public static final int DEFAULT_WRAPPER_TYPE = -1;
  private static final String NO_MESSAGE_SUPPLIED = "The specified TabularMessage object cannot be null.";
}
