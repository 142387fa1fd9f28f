/*
 * Orders two Double values, with null sorting before any number and two nulls equal. The result is
 * always -1, 0 or 1 rather than a difference.
 */
package com.cisco.ics.persist.util;

/**
 * Compares one double to another
 */
public final class DoubleComparitor extends DatatypeComparitor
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
            double d1 = ((Double)o1).doubleValue();
            double d2 = ((Double)o2).doubleValue();

            // If either value is NaN, both tests fail and the result is 1; 0.0 and -0.0 compare
            // equal.
            if (d1 < d2)
            {
                result = -1;
            }
            else if (d1 == d2)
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
