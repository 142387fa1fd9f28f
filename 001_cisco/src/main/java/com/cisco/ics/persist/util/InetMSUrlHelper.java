package com.cisco.ics.persist.util;

import com.cisco.ics.persist.WLPersistenceException;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * This class is used to handle JDBC urls used by the "inetdae7" driver
 */
public class InetMSUrlHelper extends UrlHelper
{
   /**
    * Constructs a <tt>InetMSUrlHelper</tt> instance.
    */
   public InetMSUrlHelper()
   {
      // This port stays in effect until setPort or setUrl replaces it.
      this._port = 1433;
   }

   /**
    * This method composes a full URL from the host, port, and database name.
    */
   protected void composeUrl()
   {
      // Host db1, port 1433 and name sales give jdbc:inetdae7:db1:1433?sql7=true&database=sales. A
      // null or empty name leaves off the database part.
      _url = "jdbc:inetdae7:" + _host + ":" + _port + "?sql7=true";
      if(_dbName != null && !_dbName.equals(""))
         _url += "&database=" + _dbName;
   }

   /**
    * This method decomposes a full URL into the host, port, and database name.
    */
   protected void decomposeUrl()
   {
      // Be careful when parsing the connection string.  You might have to
      // add additional bits if you add connection properties

      String tempPort;
      // Splitting on ':', '?' and '&' turns that URL into jdbc, inetdae7, db1, 1433, sql7=true and
      // database=sales.
      StringTokenizer tok = new StringTokenizer(_url, ":?&");
      try
      {
         // "jdbc"
         tok.nextToken();

         // "inetdae7"
         tok.nextToken();

         _host = tok.nextToken();
         tempPort = tok.nextToken();
         try
         {
            _port = Integer.parseInt(tempPort);
         }
         catch(NumberFormatException ex)
         {
            throw
               new WLPersistenceException("Invalid port number '" + tempPort +
                                          "'.  Please specify a valid"+
                                          " integer TCP/IP port number.");
         }

         // Look for the database name
         String dbName = null;
         // If the URL ends at the port, dbName stays null and so does _dbName.
         if(tok.hasMoreTokens())
         {
            dbName = tok.nextToken();

            // check if it is the sql7 property value, only for inetdae7
            if(dbName != null && dbName.indexOf("sql7=") >= 0)
            {
               // Steps past the sql7 token to reach the database property.
               if(tok.hasMoreTokens())
                  dbName = tok.nextToken();

            }
         }
         if(dbName != null)
         {
            final String prefix = "database=";
            // A last token without "database=", such as a lone sql7=true, clears the name to null.
            _dbName = null;
            if(dbName.indexOf(prefix) >= 0)
               _dbName = dbName.substring(prefix.length());
         }
         else
            _dbName = null;
      }
      catch(NoSuchElementException ex)
      {
         throw
            new WLPersistenceException("Invalid URL format.  Expected " +
                                       "format is 'jdbc:inetdae:<host>:<port>" +
                                       "[?database=<dbName>]' got " + _url);
      }
   }
}
