/*
 * MessageException for null values, with empty, message, message-plus-text and message-plus-cause
 * constructors.
 */
package com.cisco.msg;

public class NullValueException extends MessageException {
  public NullValueException() {}
  public NullValueException(String message) {
    super(message);
  }
  public NullValueException(String message, String addedInfo) {
    super(message, addedInfo);
  }
  public NullValueException(String message, Throwable cause) {
    super(message, cause);
  }
}
