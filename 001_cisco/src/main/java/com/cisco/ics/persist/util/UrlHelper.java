package com.cisco.ics.persist.util;

/**
 * This class is used to compose/decompose the db connection's JDBC url.
 */
public abstract class UrlHelper
{
   /**
    * This method will return whether or not the driver requires a db name
    * in the url or not.  Return false if it isn't needed and true if it is.
    * This will return false by default but can be overridden by the subclass
    * as appropriate.
    */
   public boolean isDbNameRequired()
   {
      return false;
   }

   /**
    * This method is used to get host portion of the url for a connection.
    */
   public String getHost()
   {
      // The value is whatever was last set or parsed. It is "" until then.
      return _host;
   }

   /**
    * This method sets the host to be used.
    */
   public void setHost(String host)
   {
      this._host = host;
   }

   /**
    * This method is used to get port portion of the url for a connection.
    */
   public int getPort()
   {
      return _port;
   }

   /**
    * This method sets the port to be used.
    */
   public void setPort(int port)
   {
      // No range check is made. Any int is written into the next composed URL.
      _port = port;
   }

   /**
    * This method is used to get database name portion of the url for a
    * connection.
    */
   public String getDbName()
   {
      return _dbName;
   }

   /**
    * This method sets the db name to be used.
    */
   public void setDbName(String dbName)
   {
      _dbName = dbName;
   }

   /**
    * This method gets the full URL made from the host, port, and optional
    * database name fields.
    */
   public String getUrl()
   {
      // The URL is rebuilt from the fields on every call, so setter changes show up on the next
      // call and any string given to setUrl is replaced.
      composeUrl();
      return _url;
   }

   /**
    * This method sets the full URL to use.  It also sets the host, port,
    * and db name based on the URL.
    */
   public void setUrl(String url)
   {
      // If decomposeUrl throws, _url still holds the new string, and fields parsed before the
      // failure keep their new values.
      _url = url;
      decomposeUrl();
   }

   /**
    * Concrete subclasses will compose a URL for the method that calls this.
    */
   protected abstract void composeUrl();

   /**
    * Concrete subclasses will decompose a URL and set the data
    * appropriately.
    */
   protected abstract void decomposeUrl();

   // The host name or IP address for the database system.
   protected String _host = "";

   // The TCP/IP port number on the host where the DB will listen.
   protected int _port = 0;

   // The URL
   protected String _url = "";

   // The database name
   protected String _dbName = "";
}
