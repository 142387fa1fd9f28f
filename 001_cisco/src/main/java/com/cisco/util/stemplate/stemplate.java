/*
 * Defines the error codes used for smart-template logging, numbered 0 through 12 in sequence,
 * along with the name of the resource that holds their messages; SmartTemplateErrorManager
 * implements this interface so its logging methods can name the codes directly.
 */
package com.cisco.util.stemplate;

public interface stemplate
{

/*── statics ────────────────────────────────────────────────────────────────────
  ----------------------------------------------------------------------------*/

/** the name of the resource were szError may be found */
public static final String _resourceName = "stemplate";

/** keys for the string resources */

/*── constants ──────────────────────────────────────────────────────────────────
  ----------------------------------------------------------------------------*/


//#################################//
//###   Smart Template Errors   ###//
//#################################///


public static final short   NoClassNameError = 0;
public static final short    ClassCreationError = 1;

public static final short    SplitInputError = 2;

public static final short    StyleApplicationError = 3;

public static final short    SplitMapError = 4;

public static final short    BadIDError = 5;

public static final short    BadMethodError = 6;

public static final short    BadInputParameterError = 7;

public static final short    NoWLParameterError = 8;

public static final short    NoWLResultError = 9;

public static final short    TooManyWLResultsError = 10;

public static final short    WLExecuteError = 11;

/**
 * The highest code in use; each value from 0 to 12 is passed by exactly one
 * SmartTemplateErrorManager method, so the next free value is 13.
 */
public static final short    BadDBNameError = 12;

} /* stemplate */
