/*
 * Orders two Float values, with null before any number and two nulls equal, returning only -1, 0
 * or 1 so callers can test the sign.
 */
package com.cisco.ics.persist.util;

/**
 * Compares one float to another
 */
public final class FloatComparitor extends DatatypeComparitor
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
            float f1 = ((Float)o1).floatValue();
            float f2 = ((Float)o2).floatValue();

            // A NaN on either side fails both tests and yields 1, and 0.0f equals -0.0f here.
            if (f1 < f2)
            {
                result = -1;
            }
            else if (f1 == f2)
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
