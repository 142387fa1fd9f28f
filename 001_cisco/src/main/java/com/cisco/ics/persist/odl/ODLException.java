package com.cisco.ics.persist.odl;

/**
 * Unchecked, so callers need not declare it.
 */
public class ODLException extends RuntimeException
{
    /**
     * Constructor
     *
     * @param   message String that gives details of the exception
     */

    public ODLException (String message)
    {
        super(message);
    }
}
