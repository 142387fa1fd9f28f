package com.cisco.ics.persist.util;

import com.cisco.ics.persist.WLPersistenceException;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * This class is used to handle JDBC urls used by the "mssqlserver4" driver.
 */
public class WeblogicMSUrlHelper extends UrlHelper
{
   /**
    * Constructs a <tt>WeblogicMSUrlHelper</tt> instance.
    */
   public WeblogicMSUrlHelper()
   {
      // This port stays in effect until setPort or setUrl replaces it.
      this._port = 1433;
   }

   /**
    * This method composes a full URL from the host, port, and database name.
    */
   protected void composeUrl()
   {
      // Name sales, host db1 and port 1433 give jdbc:weblogic:mssqlserver4:sales@db1:1433. Without
      // a name the result is jdbc:weblogic:mssqlserver4:db1:1433.
      _url = "jdbc:weblogic:mssqlserver4:";
      if(_dbName != null && !_dbName.equals(""))
         _url += _dbName + "@";

      _url += _host + ":" + _port;
   }

   /**
    * This method decomposes a full URL into the host, port, and database name.
    */
   protected void decomposeUrl()
   {
      // Be careful when parsing the connection string.  You might have to
      // add additional bits if you add connection properties

      String tempPort;
      // Splits on ':' only, so the name, '@' and host arrive as one token.
      StringTokenizer tok = new StringTokenizer(_url, ":");
      try
      {
         // "jdbc"
         tok.nextToken();
         // "weblogic"
         tok.nextToken();
         // "mssqlserver4"
         tok.nextToken();

         // Look for the database name
         String hostToken =  tok.nextToken();

         final String dbseparator = "@"; // between dbname and host
         // Splits at the first '@'. Text before it becomes the name and text after it becomes the
         // host.
         int dbLoc = hostToken.indexOf(dbseparator);
         // With no '@', _dbName is cleared.
         if (dbLoc < 0)
         {
            _dbName = null;
            _host = hostToken;
         }else{
            // The URL includes a database name, get it
            _dbName = hostToken.substring(0, dbLoc);

            // Skip to optional hostname part.
            _host = hostToken.substring(dbLoc + 1);
         }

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
      }
      catch(NoSuchElementException ex)
      {
         throw
            new WLPersistenceException("Invalid URL format.  Expected " +
                                       "format is 'jdbc:weblogic:mssqlserver4:[<dbName>@]<hots>:<port>"
                                       + "' got " + _url);
      }
   }
}
