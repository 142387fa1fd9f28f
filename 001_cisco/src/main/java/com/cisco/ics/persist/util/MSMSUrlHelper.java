package com.cisco.ics.persist.util;

import com.cisco.ics.persist.WLPersistenceException;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * This class is used to handle JDBC urls used by the "jdbc:microsoft:sqlserver" driver
 */
public class MSMSUrlHelper extends UrlHelper
{
   /**
    * Constructs a <tt>MSMSUrlHelper</tt> instance.
    */
   public MSMSUrlHelper()
   {
      // This port stays in effect until setPort or setUrl replaces it.
      this._port = 1433;
   }

   /**
    * This method composes a full URL from the host, port, and database name.
    */
   protected void composeUrl()
   {
      // The cursor and charset properties are always added. DatabaseName is appended last and only
      // when the name is non-empty, which is the order decomposeUrl relies on.
      _url = "jdbc:microsoft:sqlserver://" + _host + ":" + _port + ";SelectMethod=cursor;charset=Windows-1252";

      if(_dbName != null && !_dbName.equals(""))
         _url += ";DatabaseName=" + _dbName;
   }

   /**
    * This method decomposes a full URL into the host, port, and database name.
    */
   protected void decomposeUrl()
   {
      // Be careful when parsing the connection string.  You might have to
      // add additional bits if you add connection properties

      String tempPort;
      // ';' separates the port from the connection properties
      StringTokenizer tok = new StringTokenizer(_url, ":?&/;");

      // With '/' among the delimiters, "//" yields no empty token, so the host and port follow
      // "sqlserver" directly.
      try
      {
         tok.nextToken();// "jdbc"
         tok.nextToken();// "microsoft"
         tok.nextToken();// "sqlserver"

         _host = tok.nextToken();
         tempPort = tok.nextToken();
         try
         {
            _port = Integer.parseInt(tempPort);
            tempPort = null;
         }
         catch(NumberFormatException ex)
         {
            throw new WLPersistenceException("Invalid port number '" + tempPort +
                                             "'.  Please specify a valid"+
                                             " integer TCP/IP port number.");
         }

         // Look for the database name
         _dbName = null;
         while(tok.hasMoreTokens())
         {
            // Every remaining token overwrites _dbName, so only the last one counts. It becomes
            // null unless it contains "DatabaseName=". If there are no tokens, _dbName stays null.
            String dbName = tok.nextToken();
            if(dbName != null)
            {
               final String prefix = "DatabaseName=";
               String dbNameVal = null;
               if(dbName.indexOf(prefix) >= 0)
                  dbNameVal = dbName.substring(prefix.length());

               _dbName = dbNameVal;
            }
         }
      }
      catch(NoSuchElementException ex)
      {
         throw
            new WLPersistenceException("Invalid URL format.  Expected " +
                                       "format is 'jdbc:microsoft:sqlserver://machine-name:" +
                                       "1433;SelectMethod=cursor;charset=Windows-1252[;DatabaseName=<dbName>]' got " +
                                       _url);
      }
   }
}
