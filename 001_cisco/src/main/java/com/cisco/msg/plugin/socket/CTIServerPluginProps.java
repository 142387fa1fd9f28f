package com.cisco.msg.plugin.socket;

/**
 * Placeholder for publically usable property names supported by the plugin.
 */
public interface CTIServerPluginProps {

   /**
    * Says how long to wait on blocking on read from the socket before giving up.  
    * Values are in seconds.
    */
   static final String SOCKET_READ_TIMEOUT     = "socketReadTimeout";
   /**
    * "0" becomes 0 ms for setSoTimeout, which means a read waits forever.
    */
   static final String SOCKET_READ_TIMEOUT_DEFAULT = "0";
   
   
   /**
    * Says how long to wait for the application.start message after all of the connections are set up - 
    * Values are in seconds.
    */
   static final String WAIT_FOR_APP = "waitForApplication";
   /**
    * "0" means the plugin does not wait for the application.start message.
    */
   static final String WAIT_FOR_APP_DEFAULT = "0";
   

   /**
    * The java class (implementing the MessageTransformer interface) that should be used 
    * to convert messages about to be sent to peer into other message types.
    */
   static final String MSG_TRANSFORM   = "messageTransformer";

   /**
    * The hostname of the primary CTI server 
    */
   static final String PRIMARY_HOST   = "primaryCtiServerHostname";
   
   /**
    * The hostname of the backup CTI server 
    */
   static final String BACKUP_HOST   = "backupCtiServerHostname";

   
  /**
    * The port number of the primary CTI server 
    */
   static final String PRIMARY_PORT   = "primaryCtiServerPort";
   
  /**
    * The port number of the backup CTI server 
    */
   static final String BACKUP_PORT   = "backupCtiServerPort";
   
   /**
    * Values are in seconds.
    */
   static final String RECONNECT_TIMEOUT = "reconnectTimeout";
   /**
    * The "5" seconds becomes 5000 ms: the pause after a failed connect attempt before the other
    * host is tried.
    */
   static final String RECONNECT_TIMEOUT_DEFAULT = "5";
   
}
