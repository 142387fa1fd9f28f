/*
 * Orders two Strings with null before any text. Non-null pairs use String.compareTo, so the result
 * can be any int and the order is case-sensitive, by UTF-16 code unit.
 */
package com.cisco.ics.persist.util;

/**
 * Compares one String to another
 */
public final class StringComparitor extends DatatypeComparitor
{
    public int compare(Object o1, Object o2)
    {
        int result = 0;

        if (o1 == null && o2 == null)
        {
            result = 0;
        }
        else if (o1 == null)
        {
            result = -1;
        }
        else if (o2 == null)
        {
            result = 1;
        }
        else
        {
            result = ((String)o1).compareTo((String)o2);
        }

        return result;
    }
}
