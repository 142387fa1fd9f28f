package com.cisco.ics.persist.util;

import com.cisco.ics.persist.WLPersistenceException;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * This class is used to handle JDBC urls used by the Oracle "thin" driver.
 */
public class OracleUrlHelper extends UrlHelper
{
   /**
    * Constructs an <tt>OracleUrlHelper</tt> instance.
    */
   public OracleUrlHelper()
   {
      // This port stays in effect until setPort or setUrl replaces it.
      this._port = 1521;
   }

   /**
    * composeUrl always appends the name, so a URL cannot be built without one.
    */
   public boolean isDbNameRequired()
   {
      return true;
   }

   /**
    * This method composes a full URL from the host, port, and database name.
    */
   protected void composeUrl()
   {
      // Host db1, port 1521 and name orcl give jdbc:oracle:thin:@db1:1521:orcl.
      _url = "jdbc:oracle:thin:@" + _host + ":" + _port + ":" + _dbName;
   }

   /**
    * This method decomposes a full URL into the host, port, and database name.
    */
   protected void decomposeUrl()
   {
      // Be careful when parsing the connection string.  You might have to
      // add additional bits if you add connection properties

      String tempPort;
      // With '@' and '/' as delimiters, both ...thin:@db1:1521:orcl and ...thin:@//db1:1521/orcl
      // yield host db1, port 1521 and name orcl. If the name is absent, _dbName is set to "".
      StringTokenizer tok = new StringTokenizer(_url, ":/@");
      try
      {
         // "jdbc"
         tok.nextToken();

         // "oracle"
         tok.nextToken();

         // "thin"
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
         if(tok.hasMoreElements())
            _dbName = tok.nextToken();
         else
            _dbName = "";
      }
      catch(NoSuchElementException ex)
      {
         throw
            new WLPersistenceException("Invalid URL format.  Expected " +
                                       "format is 'jdbc:oracle:thin:@<host>:<port>" +
                                       ":<dbName>' got " + _url);
      }
   }
}
