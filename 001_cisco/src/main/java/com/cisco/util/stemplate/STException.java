package com.cisco.util.stemplate;

/**
 * Class to create Smart Template exceptions.  It is to be used in place
 * of providing any additional processors to SAXParseException or SAXException.
 * Additional constants can be added for other subsequent processes.
 */
public class STException extends Exception {

    /**
     * Error raised before Xerces, for token definition issues.
     */
    public static final int TOKEN_NOT_MAPPABLE	= 1;

    /**
     * Error raised before Xerces, for opcode definition issues.
     */
    public static final int OPCODE_NOT_MAPPABLE	= 2;

    /**
     * Error to use for probable SAX issues.
     */
    public static final int UNEXPECTED_NODE_TYPE= 3;
 
    /** Current error number */
    protected int errorNumber = 0;
    
    /* Constructor, reflects message and number params. */
    public STException(String message, int errorNumber) {
	super(message);
	this.errorNumber = errorNumber;
    }

    /* Constructor, reflects message only. */
    public STException(String message) {
	// Number 0 means no error constant was given; the named constants start at 1. STParser also
	// throws 5, 22 and 23, which have no constant here.
	this(message, 0);
    }

    /**
     * Method to set current errorCode in exception.
     *
     * @param error		only use the constants given for errors.
     */
    public void setErrorNumber(int error) {
	// The value is stored as given and is not checked against the constants.
	errorNumber = error;
    }
    /** 
     * Method to get current errorCode from exception.
     *
     * @return		the errorCode assigned to this exception by the
     *			creation method.
     */
    public int getErrorNumber() {
	return errorNumber;
    }
}
