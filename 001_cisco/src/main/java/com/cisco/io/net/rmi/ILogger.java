/*
 * CmsRmiDriver routes its logging through this interface: messages at a level, and errors with a
 * Throwable, optionally naming the source object.
 */
package com.cisco.io.net.rmi;

public interface ILogger {

    public void logErr(int errLevel, Throwable sourceCtr, String msg);
    public void log(int errLevel, String subTag, String msg);
    public void logErr(int errLevel, Throwable sourceCtr, Object src, String subTag, String msg);
    public void log(int errLevel, Object src, String subTag, String msg);
}
