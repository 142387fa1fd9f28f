package com.cisco.msg.plugin.fw;

import com.cisco.msg.MessageException;

/**
 * The basic gateway exception class
 *
 */
public class GatewayException extends MessageException {

    /**
    * Constructor
    */
    public GatewayException(){
	super("Generic FirewallGateway Exception");
    }

    /**
    * Constructor
    *
    * @param msg the error message
    */
    public GatewayException(String msg){
	super(msg);
    }

    /**
    * Constructor
    *
    * @param msg the error message
    * @param msg2 the error sub message
    */
    public GatewayException(String msg, String msg2){
	super(msg, msg2);
    }

    /**
    * Constructor
    *
    * @param msg the error message
    * @param baseException an Exception to be wrapped in a 
    * gateway exception.
    */
    public GatewayException(String msg, Throwable baseException){
	super(msg,baseException.getMessage());
    }
}
