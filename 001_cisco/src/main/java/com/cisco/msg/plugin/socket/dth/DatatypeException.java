/*
 * Base checked exception for this package's datatype errors. It carries an optional linked cause
 * and an optional error code, and toString appends both. The linked Throwable is kept in its own
 * field rather than passed to the Exception superclass, so getException returns it while getCause
 * returns null.
 */
package com.cisco.msg.plugin.socket.dth;

public class DatatypeException extends java.lang.Exception
{
    public DatatypeException() 
    {
        super("Generic Datatype Exception"); 
    }
    public DatatypeException(String message) { super(message); }
    public DatatypeException(String message, String errorCode)
    {
        super(message);
        _errorCode = errorCode;
    }
    public DatatypeException(String message, java.lang.Throwable e) 
    {
        super(message); 
        _linkedException = e;
    }

    /**
     * Gets the linked exception, if any
     */
    public java.lang.Throwable getException() { return _linkedException; }
    
    /** Get the wrapped error code */
    public String getErrorCode()
    {
        return _errorCode;
    }
    
    /** Includes linked Exception info in string */
    public String toString()
    {
        String returnVal; 
        returnVal = super.toString();

        if (_errorCode != null)
        {
            returnVal += " ErrorCode(" + _errorCode + ")";
        }        
        
        if (_linkedException != null)
        {
            returnVal += " : " + _linkedException;
        }
        
        return returnVal;
    }
    
    java.lang.Throwable _linkedException = null;
    String _errorCode = null;
}
