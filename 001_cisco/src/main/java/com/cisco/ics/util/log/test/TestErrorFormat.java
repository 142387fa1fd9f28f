package com.cisco.ics.util.log.test;

import com.cisco.ics.util.log.trace.WLTraceManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * Verifies the format of error log entries.
 */
public class TestErrorFormat {
    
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
                // A line must pass the general check first, and only then this class's stricter
                // check. Either way a bad line is listed once.
                System.out.println("Verifying line: " + line);
                // the general format checker
                if(TestGeneralLogFormat.verifyEntry(line) == false) errors.addElement(line);
                else {
                    // call this class' checker
                    if(verifyEntry(line) == false) errors.addElement(line);
                    else System.out.println("Line valid.");
                }
                line = in.readLine();
            }
        }
        catch(IOException ioe) {
            // A read failure ends the scan. Lines already collected are kept, and this note is
            // added after them.
            errors.addElement("An IOException was thrown while parsing " + filename + ". It may not contain a valid EOF.");
        }
        finally {
            try { in.close(); } catch (IOException e) { }
        }
        return errors;
    }
    
    /**
     * A specific static entry verifier.
     * Look for a sequence of 10 leading tokens, followed by a " - " separator.
     * @param entry the log entry
     * @return if the entry is valid
     */
    protected static boolean verifyEntry(String entry) {
        
        // track our position in the string
        boolean inToken = false;
        boolean inQuotes = false;
        boolean foundDash = false;
        int tokenCount = 0;
        // Spaces close unquoted tokens. A quote not preceded by a backslash opens or closes a
        // quoted token. Any other character opens a token if none is open.
        for (int i = 0; i < entry.length(); i++) {
            char text = entry.charAt(i);
            // whitespace
            if (text == ' ') {
                // close the token
                if (inToken && (! inQuotes)) {
                    inToken = false;
                }
            // an unescaped quote
            } else if (text == '\"' && (i == 0 || entry.charAt(i-1) != '\\')) {
                // a quote inside an unquoted token is ignored
                if (!inToken || inQuotes) {
                    // Reached only at the start of a new token or inside a quoted one. A quote in
                    // the middle of an unquoted token is plain text.
                    if (inToken && inQuotes) {
                        // this quote ends a quoted token.
                        inToken = false; // end token
                        inQuotes = false; // quotes end
                    } else {
                        // Only reachable with both flags false. Any other state means the two
                        // flags are out of step.
                        if (inToken || inQuotes) {
                            // something bad happened!
                            throw new IllegalStateException("Bad parse state.");
                        }
                        // not in a token currently, this starts a token
                        // and the quotes are used as delimiters, not
                        // as part of the text.
                        inToken = true;
                        inQuotes = true;
                        // The opening quote counts the token, and spaces stay inside it until the
                        // closing quote.
                        tokenCount++;
                    }
                }
            } else {
                // check if this might be a dash token,
                // this should occur on the 11'th token.
                if ((tokenCount == _expectedTokenCount) && (i + 2 <= entry.length()) && (entry.substring((i-1), (i+2)).equals(new String(new char[] {' ','-',' '})))) {
                    // With 10 tokens counted, the characters around this one must read " - ". In
                    // "a b c d e f g h i j - msg" the scan stops at the dash, so the dash is
                    // never counted as an 11th token.
                    foundDash = true;
                    break;
                }
                // ordinary token text
                if (! inToken) {
                    // Any other character opens an unquoted token.
                    inToken = true; // new token
                    tokenCount++;
                }
            }
        }
        // The token count is traced only when INTERNAL_STATE tracing is on for InfGroup.
        if(WLTraceManager.Get().willTrace((testErrorFormatClass != null ? testErrorFormatClass : (testErrorFormatClass = classForName("com.cisco.ics.util.log.test.TestErrorFormat"))),WLTraceManager.InfGroup,WLTraceManager.INTERNAL_STATE))
            WLTraceManager.Get().Trace((testErrorFormatClass != null ? testErrorFormatClass : (testErrorFormatClass = classForName("com.cisco.ics.util.log.test.TestErrorFormat"))),WLTraceManager.InfGroup,WLTraceManager.INTERNAL_STATE,"verifyEntry","Total token count = " + tokenCount);
        // foundDash is set only when tokenCount is 10, and the loop then breaks, so foundDash
        // alone decides the result.
        if (tokenCount == _expectedTokenCount && foundDash) return true;
        return false;
    }
    protected static final int _expectedTokenCount = 10;
    /**
     * Lazily filled cache of this class's Class object for the trace calls.
     */
    static Class testErrorFormatClass;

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

}
