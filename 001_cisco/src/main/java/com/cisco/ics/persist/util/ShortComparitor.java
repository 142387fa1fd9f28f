/*
 * Orders two Short values, with null before any number and two nulls equal, giving a result of -1,
 * 0 or 1.
 */
package com.cisco.ics.persist.util;

/**
 * Compares one short to another
 */
public final class ShortComparitor extends DatatypeComparitor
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
            // Arguments of another type, such as an Integer, fail this cast with a
            // ClassCastException rather than being widened.
            short s1 = ((Short)o1).shortValue();
            short s2 = ((Short)o2).shortValue();

            if (s1 < s2)
            {
                result = -1;
            }
            else if (s1 == s2)
            {
                result = 0;
            }
            else
            {
                result = 1;
            }
        }

        return result;
    }
}
