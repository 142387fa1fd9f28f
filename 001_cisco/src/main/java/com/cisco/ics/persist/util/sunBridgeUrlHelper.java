package com.cisco.ics.persist.util;

import com.cisco.ics.persist.WLPersistenceException;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * This class is used to handle JDBC urls used by the Sun JDBC-ODBC bridge
 * driver.
 */
public class sunBridgeUrlHelper extends UrlHelper
{
   /**
    * Constructs a <tt>sunBridgeUrlHelper</tt> instance.
    */
   public sunBridgeUrlHelper()
   {
      // No port # needed for this driver
   }

   /**
    * This method composes a full URL from the host, port, and database name.
    */
   protected void composeUrl()
   {
      // Only the data source name is used. Name MyDsn gives jdbc:odbc:MyDsn, and host and port are
      // ignored.
      _url = "jdbc:odbc:" + _dbName;
   }

   /**
    * This method decomposes a full URL into the host, port, and database name.
    */
   protected void decomposeUrl()
   {
      // Sets only the name. Host and port keep their values, and a name containing ':' or '/' is
      // cut at that character.
      StringTokenizer tok = new StringTokenizer(_url, ":/");
      try
      {
         // "jdbc"
         tok.nextToken();

         // "odbc"
         tok.nextToken();

         // The ODBC data source name
         _dbName = tok.nextToken();
      }
      catch(NoSuchElementException ex)
      {
        throw
           new WLPersistenceException("Invalid URL format.  Expected " +
                                      "format is 'jdbc:odbc:<dbName>' got " +
                                      _url);
      }
   }
}
