/*
 * Defines an unchecked persistence exception that carries an optional location string and an
 * optional chained Exception alongside its message. Every constructor delegates to the
 * three-argument one, and getMessage and toString build their text by appending " : location" and
 * then " : chained" when each is set.
 */
package com.cisco.ics.persist;

/**
 * WLPersistenceException 
 *
 */
public class  WLPersistenceException extends RuntimeException {
  private String _location = null;
  /**
   * Held here rather than handed to super, so it is reached through getException and the built
   * message text.
   */
  private Exception _exceptionChain = null;

  /**
   * WLPersistenceException constructor
   */
  public WLPersistenceException() {this(null, null, null);}

    /**
     * WLPersistenceException constructor
     *
     * @param location
     */
    public WLPersistenceException(String location) {this(location, null, null);}

    /**
     * WLPersistenceException constructor
     *
     * @param e
     */
    public WLPersistenceException(Exception e) {this(null, e.getMessage(), e);}

    /**
     * WLPersistenceException constructor
     *
     * @param message
     * @param e
     */
    public WLPersistenceException(String message, Exception e) {this(null, message, e);}

    /**
     * WLPersistenceException constructor
     *
     * @param location
     * @param message
     */
    public WLPersistenceException(String location, String message) {this(location, message, null);}

    /**
     * WLPersistenceException constructor
     *
     * @param location
     * @param message
     * @param e
     */
    public WLPersistenceException(String location, String message, Exception e) {
    super(message);
    _location = location;
    _exceptionChain = e;
  }

    /**
     * getLocation
     *
     * @return String
     */
    public String getLocation() {return _location;}

    /**
     * getException
     *
     * @return Exception
     */
    public Exception getException() {return _exceptionChain;}

    /**
     * getMessage
     *
     * @return String
     */
    public String getMessage() {
    String message = super.getMessage();
    // With message "Unable to load driver: X", location "L" and a chained message "boom", the
    // result is "Unable to load driver: X : L : boom"; String.valueOf makes a null message show as
    // "null".
    if (_location != null) message = (new StringBuffer(String.valueOf(message))).append(" : ").append(_location).toString();
    if (_exceptionChain != null) message = (new StringBuffer(String.valueOf(message))).append(" : ").append(_exceptionChain.getMessage()).toString();
    return message;
  }

    /**
     * toString
     *
     * @return String
     */
    public String toString() {
    // Reads super.getMessage() rather than the override so the location and chain are not appended
    // twice; the chain is added by its own toString, which carries its class name.
    String string = (super.getMessage() != null) ? getClass().getName() + ": " + super.getMessage() : getClass().getName();
    if (_location != null)
      string = (new StringBuffer(String.valueOf(string))).append(" : ").append(_location).toString();
    if (_exceptionChain != null)
      string = (new StringBuffer(String.valueOf(string))).append(" : ").append(_exceptionChain).toString();
    return string;
  }
}
