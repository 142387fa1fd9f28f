package com.cisco.ics.persist.util;

import com.cisco.ics.persist.WLPersistenceException;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * This class is used to handle JDBC urls used by the JConnect driver
 */
public class jConnectUrlHelper extends UrlHelper
{
   /**
    * Constructs a <tt>jConnectUrlHelper</tt> instance.
    * @param url the URL to use.
    */
   public jConnectUrlHelper(String url)
   {
      // Parses at once, so a malformed URL makes the constructor throw. A URL without a name
      // leaves the name as "".
      setUrl(url);
   }

   /**
    * Constructs a <tt>jConnectUrlHelper</tt> instance.
    * @param host the host name or IP address.
    * @param port the port to connect to.
    * @param dbName the database name to use.
    */
   public jConnectUrlHelper(String host, int port, String dbName)
   {
      // Skips the 4100 default. _url stays "" until getUrl composes it.
      setHost(host);
      setPort(port);
      setDbName(dbName);
   }

   /**
    * Constructs a <tt>jConnectUrlHelper</tt> instance.
    */
   public jConnectUrlHelper()
   {
      // This port stays in effect until setPort or setUrl replaces it.
      this._port = 4100;
   }

   /**
    * This method composes a full URL from the host, port, and database name.
    */
   protected void composeUrl()
   {
      // Host db1, port 4100 and name sales give jdbc:sybase:Tds:db1:4100/sales. A null or empty
      // name leaves off the "/sales" part.
      _url = "jdbc:sybase:Tds:" + _host + ":" + Integer.toString(_port);
      if(_dbName != null && !_dbName.equals(""))
         _url += "/" + _dbName;
   }

   /**
    * This method decomposes a full URL into the host, port, and database name.
    */
   protected void decomposeUrl()
   {
      // Be careful when parsing the connection string.  You might have to add
      // additional bits if you add connection properties

      String tempPort;
      // '/' is a delimiter so the name after the port becomes its own token. If it is absent,
      // _dbName is set to "".
      StringTokenizer tok = new StringTokenizer(_url, ":/");
      try
      {
         // "jdbc"
         tok.nextToken();

         // "sybase"
         tok.nextToken();

         // "Tds"
         tok.nextToken();

         // The host name
         _host = tok.nextToken();

         // The port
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
         if(tok.hasMoreTokens())
            _dbName = tok.nextToken();
         else
            _dbName = "";
      }
      catch(NoSuchElementException ex)
      {
         throw
            new WLPersistenceException("Invalid jConnect URL format.  " +
                                       "Expected format is 'jdbc:sybase:Tds:" +
                                       "<host>:<port>[/<dbName>]' got " + _url);
      }
   }
}
