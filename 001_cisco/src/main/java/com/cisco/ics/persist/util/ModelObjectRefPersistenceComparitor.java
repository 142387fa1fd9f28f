package com.cisco.ics.persist.util;

import com.cisco.ics.persist.ModelObjectRefPersistence;

/**
 * This class is used to do the comparison of one ModelObjectRefPersistent to another
 */
public class ModelObjectRefPersistenceComparitor extends DatatypeComparitor
{
   /**
    * Nulls sort first and two nulls are equal. Otherwise the order is whatever compareTo of the
    * first argument returns. Both must be ModelObjectRefPersistence.
    */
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
         // Let the ModelObjectRefPersistence instances compare themselves.
         result = ((ModelObjectRefPersistence)o1).compareTo((ModelObjectRefPersistence)o2);
      }

      return result;
   }
}
