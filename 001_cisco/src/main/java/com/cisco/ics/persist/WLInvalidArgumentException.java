package com.cisco.ics.persist;

/**
 * This spm WLPersistenceException indicates that execute was invoked with an invalid argument.  
**/
public class WLInvalidArgumentException extends WLPersistenceException 
{ 
    /**
     * There is no no-argument constructor, so a message is always required.
     */
    public WLInvalidArgumentException(String sss) {super(sss);} 
    public WLInvalidArgumentException(String sss, String sssss) {super(sss, sssss);} 
}
