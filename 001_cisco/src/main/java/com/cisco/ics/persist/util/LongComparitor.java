/*
 * Orders two Long values the same way as the other comparators: null first, two nulls equal, and a
 * result of -1, 0 or 1.
 */
package com.cisco.ics.persist.util;

/**
 * Compares one long to another
 */
public final class LongComparitor extends DatatypeComparitor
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
            long l1 = ((Long)o1).longValue();
            long l2 = ((Long)o2).longValue();

            // The explicit tests matter because a long difference would not fit the int return
            // type; for example, 5000000000 against 0 gives 1 here.
            if (l1 < l2)
            {
                result = -1;
            }
            else if (l1 == l2)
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
