package com.cisco.ics.util.log.test;

import com.cisco.ics.util.log.trace.WLTraceManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Verifies the general format of log entries.
 */
public class TestGeneralLogFormat {
    
    /**
     * Utility to test if a specific log file
     * is properly formatted.
     * @param filename the filename to test
     * @return the lines that failed verification, plus a note if reading failed
     * @throws FileNotFoundException if the filename is invalid
     */
    public static Vector verifyLogFile(String filename) throws FileNotFoundException {
        // Failing lines are collected in file order. An empty file gives an empty vector.
        Vector errors = new Vector();
        BufferedReader in = new BufferedReader(new FileReader(filename));
        try {
            String line = in.readLine();
            while(line != null) {
                System.out.println("Verifying line: " + line);
                // Only the general check runs here. TestErrorFormat adds its own check on top of
                // this one.
                if(verifyEntry(line) == false) errors.addElement(line);
                else System.out.println("Line valid.");
                line = in.readLine();
            }
        }
        catch(IOException ioe) {
            // A read failure ends the scan. Lines already collected are kept, and this note is
            // added after them.
            errors.addElement("An IOException was thrown while parsing " + filename + ". It may not contain a valid EOF.");
        }
        finally {
            try {
                in.close();
            }
            catch(IOException ioe) {
                // nothing more to report once the scan is done
            }
        }
        return errors;
    }

    /**
     * The general entry verifier.
     * Tests if the first token is a verifiable date.
     * Tests if the second token is a verifiable time.
     * Tests if the third token is a verifiable log type.
     * @return if the entry is valid
     */
    protected static boolean verifyEntry(String entry) {
        
        // Tokens are split on spaces only. Runs of spaces yield no empty tokens, and tabs and
        // quotes stay inside a token.
        StringTokenizer tokens = new StringTokenizer(entry, " ");
    	if (tokens.countTokens() < 3) 
    		return(false);
        // Fewer than three tokens fails before any parsing. Since &= does not short-circuit, all
        // three checks run and each failure is traced.
        boolean result = true;
        // check for a valid date token
        result &= verifyDate(tokens.nextToken());
        // check for a valid time token
        result &= verifyTime(tokens.nextToken());
        // check for a valid log type token
        result &= verifyType(tokens.nextToken());
        return result;
    }
    
    /**
     * Tests if a string contains a valid time.
     * @return if the string is a valid time
     */
    public static boolean verifyTime(String time) {
        // Expects 24-hour time with milliseconds, e.g. 14:05:09.123. parse(String) needs only the
        // leading part to match, so trailing text after a valid time is accepted.
        DateFormat tf = new SimpleDateFormat("HH:mm:ss.SSS");
        // With leniency off, out-of-range fields such as 25:00:00.000 are rejected instead of
        // rolling over.
        tf.setLenient(false);
        try {
            tf.parse(time);
        } catch(ParseException pe) {
            // The failure is traced only when EXTERNAL_STATE tracing is on. The result is false
            // either way.
            if(WLTraceManager.Get().willTrace(testGeneralLogFormatClass != null ? testGeneralLogFormatClass : (testGeneralLogFormatClass = classForName("com.cisco.ics.util.log.test.TestGeneralLogFormat")),WLTraceManager.InfGroup,WLTraceManager.EXTERNAL_STATE))
                WLTraceManager.Get().Trace(testGeneralLogFormatClass != null ? testGeneralLogFormatClass : (testGeneralLogFormatClass = classForName("com.cisco.ics.util.log.test.TestGeneralLogFormat")),WLTraceManager.InfGroup,WLTraceManager.EXTERNAL_STATE,"verifyTime","Failed: bad time:" + time);
            return false;
        }
        return true;
    }
    
    /**
     * Tests if a string contains a valid date.
     * @return if the string is a valid date
     */
    protected static boolean verifyDate(String date) {
        // Expects month/day/year, e.g. 02/28/2001.
        DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
        // With leniency off, 02/30/2001 is rejected instead of rolling over into March.
        df.setLenient(false);
        try {
            df.parse(date);
        } catch(ParseException pe) {
            if(WLTraceManager.Get().willTrace(testGeneralLogFormatClass != null ? testGeneralLogFormatClass : (testGeneralLogFormatClass = classForName("com.cisco.ics.util.log.test.TestGeneralLogFormat")),WLTraceManager.InfGroup,WLTraceManager.EXTERNAL_STATE))
                WLTraceManager.Get().Trace(testGeneralLogFormatClass != null ? testGeneralLogFormatClass : (testGeneralLogFormatClass = classForName("com.cisco.ics.util.log.test.TestGeneralLogFormat")),WLTraceManager.InfGroup,WLTraceManager.EXTERNAL_STATE,"verifyDate","Failed: bad date:" + date);
            return false;
        }
        return true;
    }
    
    /**
     * Tests if a string is a valid log type.
     * @param logType the string to test
     * @return if the string is a valid log type
     */
    protected static boolean verifyType(String logType) {
        // no check yet; every type passes
        
        if(WLTraceManager.Get().willTrace(testGeneralLogFormatClass != null ? testGeneralLogFormatClass : (testGeneralLogFormatClass = classForName("com.cisco.ics.util.log.test.TestGeneralLogFormat")),WLTraceManager.InfGroup,WLTraceManager.EXTERNAL_STATE))
            WLTraceManager.Get().Trace(testGeneralLogFormatClass != null ? testGeneralLogFormatClass : (testGeneralLogFormatClass = classForName("com.cisco.ics.util.log.test.TestGeneralLogFormat")),WLTraceManager.InfGroup,WLTraceManager.EXTERNAL_STATE,"verifyType","Passed.");
        // Always returns true, so the third token never decides the outcome.
        return true;
    }
    
    /** Replacement for Class.forName(). */
    static Class classForName(String className) {
    	try {
    		// Wraps the checked ClassNotFoundException in an unchecked error, so the lookup can
    		// sit inside an expression.
    		return (Class.forName(className));
    	} catch (ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }
    /**
     * Lazily filled cache of this class's Class object for the trace calls.
     */
    static Class testGeneralLogFormatClass;
}
