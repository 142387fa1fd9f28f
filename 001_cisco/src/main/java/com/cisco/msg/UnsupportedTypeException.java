package com.cisco.msg;

/**
 * An exception thown when the type being configured for is NOT supported.
 *
 * @see PluginException
 */
public class UnsupportedTypeException extends PluginException {

    public UnsupportedTypeException(String theMessage, Throwable nested) {
        super(theMessage, nested);
    }

    public UnsupportedTypeException(String theMessage, String className) {
        super(theMessage, className);
    }

    /**
     * WrapperDefinition passes the unrecognised repository name as this message, so the text names
     * the rejected file.
     */
    public UnsupportedTypeException(String theMessage) {
        super(theMessage);
    }

    public UnsupportedTypeException(){super();}
}
