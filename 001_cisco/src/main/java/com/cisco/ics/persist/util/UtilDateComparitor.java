/*
 * Orders two java.util.Date values by their millisecond timestamps, with null before any date and
 * two nulls equal, returning -1, 0 or 1.
 */
package com.cisco.ics.persist.util;

import java.util.Date;

/**
 * Compares one Date to another
 */
public final class UtilDateComparitor extends DatatypeComparitor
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
            // Only the millisecond counts are compared, so times of 1000 and 1001 give -1. A
            // non-Date argument fails this cast.
            long time1 = ((Date)o1).getTime();
            long time2 = ((Date)o2).getTime();

            if (time1 < time2)
            {
                result = -1;
            }
            else if (time1 == time2)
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
