/*
 * Splits a text file into named property sections and returns them as a table from section name to
 * Properties. A trimmed line that starts with the marker, by default "[", opens a section. Other
 * lines are collected as text and loaded into that section's Properties when the next header or
 * the end of the file is reached. Lines are traced as they are read, and a read error yields null.
 */
package com.cisco.ics.persist;

import com.cisco.ics.util.Trace;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

public class WLPersistencePropertyReader extends BufferedReader {
    public WLPersistencePropertyReader(FileReader fr) {
        super(fr);
        this._table = new Hashtable();
        this._trace = Trace.getSingleton();
    }

    /**
     * The given pattern replaces the default "[" marker, but the header name is still taken by
     * stripping one character from each end of the line.
     */
    public WLPersistencePropertyReader(FileReader fr, String pattern) {
        super(fr);
        this._pattern = pattern;
        this._table = new Hashtable();
        this._trace = Trace.getSingleton();
    }

    /**
     * Reads from the current position to the end of the stream. It fills the instance's _table, so
     * a second call adds to the sections read before.
     */
    public final Hashtable readProperties() {
        String line  = null;
        String identity = null;
        int indx;

        // Holds the body lines of the current section, newline-separated, in the text form that
        // Properties.load parses.
        String ntbuffer = "";
        Properties props = new Properties();
        String method = "readProperties";

        try {
        /* Read file line by line */
        do {
            line = super.readLine();
            _trace.print( 0,
                8,
                _class,
                method,
                "Read in line " + line );
            if ( line == null ) {
                /* Reached End of File */
                _trace.print(0,
                            8,
                            _class,
                            method,
                            "Reached last line" );
                _trace.print( 0,
                            8,
                            _class,
                            method,
                            "Saving " + ntbuffer );
                // A null identity here means no header was ever seen, so the buffered lines are
                // dropped and an empty table is returned.
                if ( identity != null )
                    ((Properties)_table.get(identity)).load(
                            new ByteArrayInputStream(ntbuffer.getBytes()));
                return _table;
            }

            // Trimming lets indented headers be recognised and removes the surrounding whitespace
            // from body lines before they are parsed.
            String trimmedLine = line.trim();
            /* Check for delimiter character */
            indx = trimmedLine.indexOf( _pattern );
            // Only a marker at position 0 counts; a marker later in the line leaves it as an
            // ordinary body line.
            if ( indx == 0 ) {
                /* Found in position 0 */
                _trace.print( 0,
                    8,
                    _class,
                    method,
                    "Found delimiter character in position " +
                            String.valueOf(indx));
                // Store previously read properties if any
                if ( identity != null ) {
                    /* Save previous #properties so can read in next block */
                     _trace.print(0,
                                8,
                                _class,
                                method,
                                "Saving " + ntbuffer );
                     ((Properties)_table.get(identity)).load(
                         new ByteArrayInputStream(ntbuffer.getBytes()));
                     // The buffer is cleared only after a section is saved, so lines read before
                     // the first header stay in it and are loaded into the first section.
                     ntbuffer = "";
                }

                // Find the identity between the delimiters "[ ]"
                identity = trimmedLine.substring( 1,(trimmedLine.length()) -1 );
                _trace.print(0,
                            8,
                            _class,
                            method,
                            "Cached identity " + identity );
                // Need to record the name of the block(onlyonce per block)
                _table.put(identity, new Properties() );
            } else {
                // Line not detected as #properties key
                // Save it to ntbuffer, so can continue to read until next terminator found
                ntbuffer = ntbuffer + trimmedLine + "\n";
            }
        } while (true);
        } catch (IOException ioe) {
            _trace.print(0,
                        3,
                        _class,
                        method,
                        "Error reading property file");
            // Null is returned instead of the partly filled table.
            return null;
        }
    }
    private String _pattern = new String( "[" );
    private FileReader fr = null;
    private Hashtable _table = null;
    private static Class _class = null;
        private
    Trace _trace = null;
    static Class _propertyReaderClass;
static {
        // _propertyReaderClass is still null when this runs, so the class is always looked up by
        // name here.
        _class = (_propertyReaderClass == null)
                 ? (_propertyReaderClass = classForName(
                         "com.cisco.ics.persist.WLPersistencePropertyReader"))
                         : _propertyReaderClass;
}
/**
 * Turns the checked ClassNotFoundException into an error so the static initializer can call it.
 */
static Class classForName(String className) {
    try {
       return Class.forName(className);
    } catch (ClassNotFoundException ex) {
        throw new NoClassDefFoundError(ex.getMessage());
    }
}
}
