/*
 * Checked exception for log file parse failures, always carrying one fixed message.
 */
package com.cisco.ics.util.log;

public class LogFileParseException extends Exception  {
    // Constructors

    public LogFileParseException ()   {
        super("Error parsing log file");
    }
}
