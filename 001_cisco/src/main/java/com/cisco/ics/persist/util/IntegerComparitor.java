/*
 * Orders two Integer values, with null before any number and two nulls equal, returning -1, 0 or
 * 1.
 */
package com.cisco.ics.persist.util;

/**
 * Compares one int to another
 */
public final class IntegerComparitor extends DatatypeComparitor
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
            int i1 = ((Integer)o1).intValue();
            int i2 = ((Integer)o2).intValue();

            // Comparing with < instead of subtracting avoids overflow: for MIN_VALUE against 1 a
            // difference would wrap to a positive number, while this branch returns -1.
            if (i1 < i2)
            {
                result = -1;
            }
            else if (i1 == i2)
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
