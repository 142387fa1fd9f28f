package com.cisco.msg.plugin.fw;

/**
 * Gateway Not Found Exception
 *
 */
public class GatewayNotFoundException extends GatewayException {
    /**
    * Constructor
    */
    public GatewayNotFoundException() {
        super("Firewall Gateway Not Found");
    }

    /**
    * Constructor
    * 
    * @param msg the error message 
    */
    public GatewayNotFoundException(String msg) {
        super(msg);
    }

    /**
    * Constructor
    * 
    * @param msg the error message 
    * @param msg2 the error sub message 
    */
    public GatewayNotFoundException(String msg, String msg2) {
        super(msg, msg2);
    }

    /**
    * Constructor
    *
    * @param msg the error message 
    * @param baseException an Exception to be wrapped in this gateway exception
    */
    public GatewayNotFoundException(String msg, Throwable baseException) {
        super(msg, baseException.getMessage());
    }
}
