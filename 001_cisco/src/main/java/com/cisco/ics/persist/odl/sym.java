package com.cisco.ics.persist.odl;

/** CUP generated class containing symbol constants. This class encloses various
    constants used in the {@link java_cup.runtime runtime} library to implement the
    shift/reduce parsing algorithm.  They are intended to be imported by the
    generated {@link com.cisco.ics.persist.odl.parser parser}, and its associated
    action class, and access names internally as
    <code>sym</code><em>name</em>.  The values of the constants range from 0 to
    the number of terminals minus one.
 */
public class sym {
 /* terminals */
 public static final int BEGIN = 2;
 public static final int EQUALS = 7;
 public static final int STRING = 16;
 public static final int CODE = 3;
 public static final int COMMA = 4;
 public static final int EOF = 0;
 public static final int FILTER = 8;
 public static final int OUTPUT = 12;
 public static final int INPUT = 10;
 public static final int SORT = 15;
 public static final int error = 1;
 public static final int OPCODE = 11;
 public static final int IMPORT = 9;
 public static final int INTEGER = 17;
 public static final int PARAM = 13;
 public static final int END = 6;
 public static final int DOT = 5;
 public static final int SEMICOLON = 14;
}
