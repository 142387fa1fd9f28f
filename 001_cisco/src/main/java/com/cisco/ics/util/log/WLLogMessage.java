package com.cisco.ics.util.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 *<p> </p>
 *<p><strong>Extention of this class SHOUD NOT be units of the 
 *public interface.</strong>
 */

public abstract class WLLogMessage {

// Template for event strings:
  // eventDate - eventType objectName - methodName description
  // String components separated by spaces, with quotes " used to treat
  // strings of the form "atomic object string" as a single object or
  // escape an internal quote. 
  // Quotes can only appear on exact words (delimited by spaces), and a 
  // string enclosed in quotes can contain no internal white space 
  // characters, with the exception of the single dash that bounds the description, and
  // a single space immediately after that dash that assures all compoents of the description are
  // treated as Strings if split with the StringTokenizer, even if the entire
  // description is not enclosed in quotes.  
  // The User must enclose any component of the message that contains a space 
  // or quotes in quotes or it will not be parsed correctly!!
  

  

  public static final char _delimiter='\u0020';
  public static final char _descriptionDelimiter = '-';
  public static final char _quotation = '"';
  public static final char _escape = '\\';

  private static String _personalNewline = null;  
  static {
    try {
      // Falls back to "\n" if reading the property is denied.
      _personalNewline = System.getProperty("line.separator","\n");
    }
    catch (SecurityException e) {
      //we assume the default \n since line.seperator is not found
      _personalNewline = "\n";
    }
  }
  public final static String _newline=_personalNewline;
  /**
   * Pattern "MM/dd/yyyy HH:mm:ss.SSS". The space means a parsed date yields two elements.
   */
  public static SimpleDateFormat _dateFormatter = new SimpleDateFormat(new StringBuffer("MM/dd/yyyy").append(_delimiter).append("HH:mm:ss.SSS").toString());

  static { _dateFormatter.setTimeZone(TimeZone.getDefault());}

  public Date _eventDate = new Date();
  protected int _eventType;
  protected String _eventTypeString;

  protected Object _object;
  protected String _method;
  protected String _threadName;
  protected Throwable _exception;
  protected String _description;
  protected String _rawDescription;
  protected Object[] _substitutionArray = new Object[0];
  protected boolean _passedCommonFilter = true;

  //  constants used as static names of event types
  public static final int ERROR_TYPE=0;
  public static final int TRACE_TYPE=1;
  public static final int COMMENT_TYPE=2;

  // internal constants used to parse quotes and delimiters
  protected final static String _quoteToken = new Character(_quotation).toString();
  protected final static String _delimToken = new Character(_delimiter).toString();  
  protected final static String _descToken = new Character(_descriptionDelimiter).toString();  

  public WLLogMessage() {
    // newVector is already assigned here, because field initializers run before the constructor
    // body.
    for (int i=0; i<5; i++)
       newVector.addElement("x");
    //remember which thread created this log message
    _threadName = Thread.currentThread().getName();
  }

  /**
   *   Returns formated String representation of this object.
   */

  public String toString() {
    synchronized (_dateFormatter) {
      return _dateFormatter.format(_eventDate);
    }
  }

  /**
   *   Returns formated String representation of this object.  Filter not used.
   *   This method overridden in subclasses.
   */

  public String toString(LogMessageColumnFilter lMCF) {
    return toString();
  }

  /**
   * substitutionArray must be non-null on both paths, since its length is read.
   */
  protected String substituteRuntimeParameters(String rawString, Object[] substitutionArray) {
    StringBuffer sb = new StringBuffer();
    if (rawString == null) {
      // if no raw string, then just do our best to report all possible
      // info as a string and fix the error in the code
      sb.append("<Internal error: rawDescriptionString is null");
      sb.append(" Runtime parameters:");
      for (int i = 0; i < substitutionArray.length; i++)
      {
        sb.append(' ');
        if (substitutionArray[i] == null)
          sb.append("null");
        else
          sb.append(substitutionArray[i].toString());
      }
      sb.append('>');
      return sb.toString();
    }
    byte index;
    String parameterString;
    boolean[] arraygetters = new boolean[substitutionArray.length];
    for (int i = 0; i < rawString.length(); i++) {
      // "%%" gives one "%": it is copied here and both characters are consumed.
      if (rawString.charAt(i) == '%' && i + 1 < rawString.length() && rawString.charAt(i+1) == '%') { //handle escape sequence for %
        sb.append('%');
        i++;
        continue;
      }
      if (rawString.charAt(i) == '%' && i + 1 < rawString.length() && Character.isDigit(rawString.charAt(i+1))) {
        // Only one digit is read, so parameters 0 to 9 are addressable. Example: "%0 of %1" with
        // {"a","b"} gives "a of b".
        index = Byte.parseByte(rawString.substring(i+1, i+2));
        parameterString = null;
        try {
          parameterString = substitutionArray[index].toString();
          arraygetters[index] = true;
        }
        catch (ArrayIndexOutOfBoundsException ae) {
          // report the missing parameter index
          parameterString = new StringBuffer("<Internal error: runtime parameter ").append(index).append(" does not exist>").toString();
        }
        catch (NullPointerException ne) {
          // A null element prints "null" and still counts as used.
          parameterString = "null";
          arraygetters[index] = true;
        }
        sb.append(parameterString);
        i++;
      }
      else
        sb.append(rawString.charAt(i));
    }
    // report any unaccounted substitution array elementsc - might indicate
    // an error in the code
    boolean firstTimeThrough = false;
    // Elements never referenced are appended after the text so they are not lost.
    for (int i = 0; i < arraygetters.length; i++) {
      if (!arraygetters[i]) {
        if (!firstTimeThrough) {
          sb.append(" <Internal Error: Unused runtime parameters:");
          firstTimeThrough = true;
        }
        sb.append(' ');
        sb.append(substitutionArray[i]);
      }
    }
    if (firstTimeThrough == true)
      sb.append('>');
    return sb.toString();
  }

  protected void insertToken(StringBuffer sb, Object o) {
    sb.append(_delimiter);
    // Null is written as "" so the element count still matches on parsing.
    if (o == null) { 
      sb.append(_quotation); sb.append(_quotation);
      return;
    }
    // Quote marks become '#' only in the quoted form. A value with no space that is non-empty and
    // does not start with a dash or quote is appended as its own toString.
    String stripped = o.toString().replace(_quotation,'#');
    if (stripped.indexOf(_delimiter) == -1 && stripped.length() >= 1
        && stripped.charAt(0) != _descriptionDelimiter && o.toString().charAt(0) != _quotation) {
      sb.append(o);
      return;
    }
    else {
      sb.append(_quotation); sb.append(stripped); sb.append(_quotation);
    }
  }

  Vector newVector = new Vector();

  /**
   *    Returns the String that was passed into the Logger 
                    call from which this WLLogMessage was extracted (the Logger's internal descriptions
                    files are consulted to produce a description String).  If the caller has registered one
                    or more substitution arrays (which are Objects that whose  toString()  methods are called
                    at the time of logging), then this string may contain substitution variables that have not
                    been replaced by the toString() contents of those Objects.
   */

  public String getRawDescription() { return _rawDescription; };

  /**
   *    Returns the String that was passed into the Logger 
                    call from which this WLLogMessage was extracted or generated, with substitution
   *				variables replaced by the String representation of the substitution array elements.
   */

  public String getDescription() {
    // Computed once and cached; setDescription replaces the cached text.
    if (_description == null)
      _description = substituteRuntimeParameters(_rawDescription,_substitutionArray);
    return _description;
  }
  
  /**
   *    Returns a String representation of the type of message.
   */

  public String getEventTypeString() { return _eventTypeString; }

  /*
   *    Retrieves the Object (if any) for which the log message was originally
              declared.
   */

  public Object getObject() { return _object; }

  /*
   *    Retrieves the full name of the class that defined the Object for which the
               log message was originally declared.
   */

   public String getClassName() { return  (_object == null)?"":
     ((_object instanceof String)?(String)_object :
      ((_object instanceof Class)? ((Class)_object).getName():_object.getClass().getName()));}

   //
   //   Returns the name of the method that logged this message.
   //

   public String getMethod() { return _method; }

   /*
    *   Returns the name of the thread that created this log message.
    */

   public String getThreadName() { return _threadName;}

   /**   Retreives an Exception associated with this log call, if it exists may be null.*/

  public Throwable getException() { return _exception; }

  public Object[] getSubstitutionArray() { return _substitutionArray; }

  /**
   *    Returns the event type of this message.
   */

  public int getEventType() { return _eventType; }

  /**
   *    Returns the date at which this message was generated.
   */

  public Date getEventDate() { return _eventDate; }

  /**
   *    Changes the String desription associated with this log message. It is the responsiblity of the
   *	caller to insure that this String is a valid format.
   *	<blockquote>  
   *    @param str String to be placed in the log column of this message.
   *   </blockquote>
   */

  public void setDescription(String str) { _description = str; }

  /**
   *    Declares whether this message has passed the LogMessageColumnFilter.
   */

  public void setPassedCommonFilter(boolean b) { _passedCommonFilter = b; }

  /**
   *    Returns true if this message has passed the LogMessageColumnFilter.
   */

  public boolean getPassedCommonFilter() { return _passedCommonFilter; }

  // -------------------------

  protected Vector parseMessage(String str) {
    // Delimiters are returned as tokens so spaces, quotes and the dash can drive the parse.
    StringTokenizer sT = new StringTokenizer(str,new StringBuffer(_delimToken).append(_quoteToken).append(_descToken).toString(),true);
    Vector v = new Vector();
    String token;
    String atomic = null;
    while (sT.hasMoreTokens()) {
      token = sT.nextToken();
      // Runs of spaces between elements are skipped.
      if (token.equals(_delimToken)) continue;
      //alright, we have a significant token
      if (token.equals(_quoteToken))
       atomic = getString(sT);
      else if (token.equals(_descToken))
       atomic = getDescription(sT);
      else
       atomic = getAtomicElement(sT,token);
      // Example: a b "c d" - e f gives a, b, c d and " e f". The leading space is kept from the
      // description.
      v.addElement(atomic);
    }
    return v;
  }

  /**
   *   Retrieves the next String composed of non-delimter characters
   *   from the StringTokenizer stream.  The first String argument
   *   fuels the logic that begins the iteration.
   */

  public String getAtomicElement(StringTokenizer sT, String str) {
    // Quote or dash tokens inside a word are appended to it. Only a space ends the element.
    StringBuffer sb = new StringBuffer(str);
    while (sT.hasMoreElements()) {
      str = sT.nextToken();
      if (str.equals(_delimToken)) return sb.toString();
      sb.append(str);
    }
    return sb.toString();
  }

  /*
   *   Retrieves the next String inclosed in quotes from the StringTokenizer
   *    stream.  If a quote mark is found but the end of the StringTokenizer's
   *    stream is found first, it takes that as the end of the string.
   */

  public String getString(StringTokenizer sT) {
    StringBuffer sb = new StringBuffer();
    String str ;
    while (sT.hasMoreElements()) {
      str = sT.nextToken();
      if (str.equals(_quoteToken)) return sb.toString();
      sb.append(str);
    }
    // An unterminated quote runs to the end of the input.
    return sb.toString();
  }

  /**
   * Takes everything left, spaces and quotes included, so the description is always the last
   * element.
   */
  public String getDescription(StringTokenizer sT) {
    StringBuffer sb = new StringBuffer();
    while (sT.hasMoreElements()) sb.append(sT.nextToken());
    return sb.toString();
  }

}
