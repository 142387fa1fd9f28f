/*
 * Orders two Boolean values for the shared comparator lookup. Null sorts before any value, two
 * nulls are equal, and false sorts before true. The result is only ever -1, 0 or 1.
 */
package com.cisco.ics.persist.util;

/**
 * Compares one boolean to another
 */
public final class BooleanComparitor extends DatatypeComparitor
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
            // A non-null argument that is not a Boolean fails this cast with a ClassCastException.
            boolean b1 = ((Boolean)o1).booleanValue();
            boolean b2 = ((Boolean)o2).booleanValue();

            if (b1 == b2)
            {
                result = 0;
            }
            else if (b1 == true)
            {
                result = 1;
            }
            else
            {
                result = -1;
            }
        }

        return result;
    }
}
