package com.cisco.msg;

/**
 * This exception is thrown when a plugin could not be loaded.
 */
public class UnableToLoadPluginException extends PluginException {
  public UnableToLoadPluginException(String reason, Throwable ee) {
    super(reason, ee);
  }

  /**
   * A bare null second argument is ambiguous with (String, Throwable) and needs a cast.
   */
  public UnableToLoadPluginException(String reason, String errorCode) {
    super(reason, errorCode);
  }

  public UnableToLoadPluginException(String reason) {
    super(reason);
  }

  public UnableToLoadPluginException() {
    super();
  }
}
