package com.cisco.ics.persist.util;

/**
 * This class is used to do the comparison of one base datatype to another
 **/
public abstract class DatatypeComparitor
{

    /**
     * Compares its two arguments for order.  Returns a negative integer,
     * zero, or a positive integer as the first argument is less than, equal
     * to, or greater than the second.<p>
     *
     * For base type values, the comparison is done in the expected way,
     * such as 1.2 < 3.0.<p>
     *
     * @param o1 The first object to compare
     * @param o2 The second object to compare
     * @return a negative integer, zero, or a positive integer as the first
     *         argument is less than, equal to, or greater than the second.
     **/
    public abstract int compare(Object o1, Object o2);

    /**
     * Finds the right comparison class for the given datatype id, or null
     * if there is none.
     **/
    public static DatatypeComparitor find(int sysDatatypeID)
    {
        // Returns one shared instance per type, so every caller uses the same object and
        // comparators must keep no per-call state.
        DatatypeComparitor result = null;

        // Ids come in pairs that share one comparator, such as 1 and 9 or 4 and 13. Ids 12, 18 and
        // 19 stand alone. Any id not listed, such as 2, 3, 10 or 11, falls to default and returns
        // null, so callers must check before calling compare.
        switch (sysDatatypeID)
        {
            case 1:
            case 9:
                result = _booleanComparitor;
                break;
            case 4:
            case 13:
                result = _doubleComparitor;
                break;
            case 5:
            case 14:
                result = _floatComparitor;
                break;
            case 6:
            case 15:
                result = _integerComparitor;
                break;
            case 7:
            case 16:
                result = _longComparitor;
                break;
            case 8:
            case 17:
                result = _shortComparitor;
                break;
            case 12:
                result = _utilDateComparitor;
                break;
            case 18:
                result = _stringComparitor;
                break;
            case 19:
                result = _modelObjectRefPersistenceComparitor;
                break;
            default:
                break;
        }

        return result;
    }

    // The cache of comparator instances.
    private static DatatypeComparitor _booleanComparitor            = new BooleanComparitor();
    private static DatatypeComparitor _doubleComparitor             = new DoubleComparitor();
    private static DatatypeComparitor _floatComparitor              = new FloatComparitor();
    private static DatatypeComparitor _integerComparitor            = new IntegerComparitor();
    private static DatatypeComparitor _shortComparitor              = new ShortComparitor();
    private static DatatypeComparitor _longComparitor               = new LongComparitor();
    private static DatatypeComparitor _utilDateComparitor           = new UtilDateComparitor();
    private static DatatypeComparitor _stringComparitor             = new StringComparitor();
    private static DatatypeComparitor _modelObjectRefPersistenceComparitor = new ModelObjectRefPersistenceComparitor();
}
