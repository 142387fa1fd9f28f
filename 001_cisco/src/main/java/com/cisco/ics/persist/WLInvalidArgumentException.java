package com.cisco.ics.persist;

/**
 * This spm WLPersistenceException indicates that execute was invoked with an invalid argument.  
**/
public class WLInvalidArgumentException extends WLPersistenceException 
{ 
    /**
     * There is no no-argument constructor, so a message is always required.
     */
    public WLInvalidArgumentException(String errorcode) {super(errorcode);} 
    public WLInvalidArgumentException(String errorcode, String spmsg) {super(errorcode, spmsg);} 
}
