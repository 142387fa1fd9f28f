package com.cisco.msg.xml;

/**
 *
 * XMLParsingException
 *
 * <p>Thrown when a particular file cannot be parsed into its object knowledge base.
 *
 */
public class XMLParsingException extends XMLException
{
  public XMLParsingException( String message, Throwable throwable)
  {
    super(message, throwable);
  }

  /**
   * Takes the cause as a stack trace string rather than a Throwable.
   */
  public XMLParsingException(String message, String throwableStackTraceString)
  {
   	super(message, throwableStackTraceString);
  }

  public XMLParsingException(String message)
  {
    super(message);
  }

  public XMLParsingException()
  {}
}  // End of XMLParsingException
