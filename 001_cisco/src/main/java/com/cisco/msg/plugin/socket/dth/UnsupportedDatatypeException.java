package com.cisco.msg.plugin.socket.dth;

/**
	 DatatypeHelper Exception that is used when a type is either not supported
	 or should not be supported.
**/
public class UnsupportedDatatypeException extends DatatypeHelperException
{
    /**
       create an UnsupportedDatatypeException with a message and a cause
       
       @param message the exception message
       @param cc the cause
    **/
    public UnsupportedDatatypeException(String message, Throwable cc)
    {
	// All constructors only delegate. Since the class adds no state, callers can tell it apart
	// from other DatatypeHelperExceptions by type alone.
	super (message, cc);
    }

    /**
       create an UnsupportedDatatypeException with a message and a cause
       
       @param message the exception message
       @param cc the cause
    **/
    public UnsupportedDatatypeException(String message, String cc)
    {
	// This form takes the cause as a String, not a Throwable, and passes it straight to the
	// superclass.
	super (message, cc);
    }

    /**
       create an UnsupportedDatatypeException with a message
       
       @param message the exception message
    **/
    public UnsupportedDatatypeException(String message)
    {
	super(message); 
    }
  
    /**
       create an UnsupportedDatatypeException
    **/
    public UnsupportedDatatypeException()
    {
	super(); 
    }
    
}
