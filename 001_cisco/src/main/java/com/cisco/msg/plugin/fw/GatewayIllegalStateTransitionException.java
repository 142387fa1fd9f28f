package com.cisco.msg.plugin.fw;

import com.cisco.msg.PluginException;

/**
* Illegal state exception class
*
*
*/
public class GatewayIllegalStateTransitionException extends
        PluginException {

    /**
    * Constructor
    */
    public GatewayIllegalStateTransitionException() {
    }

    /**
    * Constructor
    *
    * @param msg the error message
    */
    public GatewayIllegalStateTransitionException(String msg) {
        super(msg);
    }

    /**
    * Constructor
    *
    * @param msg the error message
    * @param msg2 the error sub message
    */
    public GatewayIllegalStateTransitionException(String msg, String msg2) {
        super(msg, msg2);
    }

    /**
    * Constructor
    *
    * @param msg the error message
    * @param baseException an Exception to be wrapped in this gateway exception
    */
    public GatewayIllegalStateTransitionException(String msg,
            Throwable baseException) {
        super(msg, baseException);
    }
}
