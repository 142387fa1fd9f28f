/*
 * Copies every entry of srch into dsth, creating dsth when it is null, and returns it; every key
 * in srch must be a String.
 */
package com.cisco.ics.util;

import java.util.Enumeration;
import java.util.Hashtable;

public class HashtableUtils {

    public static Hashtable addHashToHashtable( Hashtable dsth, Hashtable srch)
    {
        if( dsth == null ) {
            dsth = new Hashtable();
        }

        Enumeration e = srch.keys();
        while( e.hasMoreElements() )
        {
            String key = (String)e.nextElement();
            dsth.put( key, srch.get( key ) );
        }

        return dsth;
    }

}
