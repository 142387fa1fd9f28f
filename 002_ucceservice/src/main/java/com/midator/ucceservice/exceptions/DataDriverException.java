/*
 * Records a driver failure as plain strings: the driver name, the cause's class, its stack trace
 * rendered by Arrays.toString, and a message. The cause itself is not chained, so getCause returns
 * null.
 */
package com.midator.ucceservice.exceptions;

import Cisco.ics.cms.config.CmsException;

import java.util.Arrays;

public class DataDriverException extends Exception {

    String driverName;
    String className;
    String message;
    String stackTrace;

    public DataDriverException(String driverName, Exception e) {
        this.driverName = driverName;
        this.className = e.getClass().toString();
        this.stackTrace = Arrays.toString(e.getStackTrace());
        // A CmsException is rendered with toString, which includes its class name; other
        // exceptions use getMessage, which may be null.
        if (e instanceof CmsException) {
            this.message = e.toString();
        } else {
            this.message = e.getMessage();
        }
    }

    public String getClassName() {
        return className;
    }

    public String getDriverName() {
        return driverName;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public String getExceptionStackTrace() {
        return stackTrace;
    }
}
