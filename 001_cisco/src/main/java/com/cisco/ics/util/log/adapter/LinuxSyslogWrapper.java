package com.cisco.ics.util.log.adapter;

/**
 * JNI wrapper around the native syslog call
 */


public class LinuxSyslogWrapper {

    static {
	// Throws UnsatisfiedLinkError if the library is not found on java.library.path.
	System.loadLibrary("LinuxSyslogWrapper");
    }

    public native void syslog(int logType, String string);

}
