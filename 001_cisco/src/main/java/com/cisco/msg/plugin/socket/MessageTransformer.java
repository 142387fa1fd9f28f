package com.cisco.msg.plugin.socket;

/**
 Transforms a message to or from a particular scenario
*/
public interface MessageTransformer
{
  /**
   Transforms a message after it has been read from the socket.
  */
  void transformAfterRead(MessageContainer container)
  throws com.cisco.msg.IllegalArgumentException;

  /**
   Transforms a message before it has been written to the socket.
  */
  void transformBeforeWrite(MessageContainer container)
  throws com.cisco.msg.IllegalArgumentException;
}
