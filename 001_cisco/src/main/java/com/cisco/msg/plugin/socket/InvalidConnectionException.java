package com.cisco.msg.plugin.socket;

import com.cisco.msg.PluginException;

/**
 * Raised when sending to the peer. publish turns it into a PluginDownException.
 */
public class InvalidConnectionException 
      extends PluginException 
{

   /**
    * @param errStr Error message
    * @param currentException Exception that triggered this exception
    */
   public InvalidConnectionException(String errStr, Throwable currentException) {
      super(errStr, currentException);
   }
      
   /**
    * @param errStr Error message
    * @param extra Extra information to add to the error message
    */
    public InvalidConnectionException(String errStr, String extra) {
        super(errStr, extra);
    }

    /**
     * @param errStr Error message
     */
    public InvalidConnectionException(String errStr) {
        super(errStr);
    }

    /**
     * Creates an exception without a message or cause.
     */
    public InvalidConnectionException() {
    }
}
