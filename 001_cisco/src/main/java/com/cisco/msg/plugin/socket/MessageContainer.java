package com.cisco.msg.plugin.socket;

import com.cisco.ics.util.BitWrangler;

/**
 Wraps an incoming or outgoing message.  The messages need to
 be transformed in some cases before they can be translated
 over to JMS.  This class lets us pass messages around without
 losing the message header.
*/
public class MessageContainer
{

//------
//--- Constructors
//---

  /**
   Use this to create a container for payload bytes and a type
   associated with the bytes.
  */
  public MessageContainer(int type, byte[] payload)
  {
    // The constructor keeps the payload array itself, not a copy. Transformers write into that
    // same array.
    _type = type;
    _payload = payload;
  }

  public MessageContainer()
  {
    // Creates an empty container: type -1 and a null payload.
    this(-1, null);
  }

//------
//--- Accessors
//---

  /**
   Returns a code that indicates the type of message stored in this container.
  */
  public int getType()
  {
    return _type;
  }

  /**
   * Only classes in this package can change the type. Transformers use this to replace the wire
   * type.
   */
  void setType(int type)
  {
    _type = type;
  }

  /**
   Returns the payload.
  */
  public byte[] getPayload()
  {
    // Returns the stored array itself, so changes made by callers alter this container's payload.
    return _payload;
  }

  void setPayload(byte[] payload)
  {
    _payload = payload;
  }

  /**
   Returns a debug string of the message
  */
  public String toString()
  {
    StringBuffer s;
    s = new StringBuffer("MsgCont type(");
    s.append(getType());
    s.append(") payload(").append(BitWrangler.hexDump(getPayload()));

    return s.toString();
  }

//------
//--- Private member data
//---

  private int         _type    = 0;
  private byte[]      _payload = null;

}
