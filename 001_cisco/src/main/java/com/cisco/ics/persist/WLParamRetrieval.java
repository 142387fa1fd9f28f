/*
 * Declares typed read access to an ordered parameter list: each getter takes a position and
 * returns the value there as the named type.
 */
package com.cisco.ics.persist;

import java.util.Date;
import java.util.Properties;
import java.util.Vector;

/**
 * Functions to retrieve parameters by their position.
 */
public
interface WLParamRetrieval
{
    /**
     * Returns the parameter list as a Vector; every getter below takes a position index i.
     */
    public abstract Vector      getParamList();

    /**
     * Getters for primitive types, which cannot return null, come first; the getters for boxed
     * types start at get_Integer.
     */
    public abstract int           get_int( int i );
    public abstract byte       get_byte( int i );
    public abstract short     get_short( int i );
    public abstract float     get_float( int i );
    public abstract double   get_double( int i );
    public abstract char       get_char( int i );
    public abstract boolean   get_boolean(  int i );
    public abstract Integer       get_Integer( int i );
    public abstract Byte       get_Byte( int i );
    public abstract Short     get_Short( int i );
    public abstract Long       get_Long( int i );
    public abstract Float     get_Float( int i );
    public abstract Double   get_Double( int i );
    public abstract Character get_Character( int i );
    public abstract Boolean   get_Boolean(  int i );

    public abstract String    get_String( int i );
    public abstract Properties get_Properties( int i );
    public abstract Object     get_Object( int i );
    public abstract Date       get_Date( int i );
    public abstract ModelObjectRefPersistence get_ModelObjectRefPersistence( int i );
}
