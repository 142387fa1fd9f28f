package com.cisco.msg.plugin.socket;

/**
 * Placeholder for property names and constants used by the socket plugin.
 */
public interface MediaRoutingPIMPluginProps {

   
    // reply-to header name and value
    static final String DESTINATION_NAME = "topic";
    static final String SP_REPLY_TOPIC_BASE = "CISCO.PLUGIN.SOCKET.";  
    /**
     * The reply filter joins the two parts around "*" and ends with ">", giving
     * CISCO.PLUGIN.SOCKET.*.REPLY.>.
     */
    static final String SP_REPLY_TOPIC_BASE1 = ".REPLY.";  
    static final String SP_REPLY_TO_EXC_FILTER =
        SP_REPLY_TOPIC_BASE + "*" + SP_REPLY_TOPIC_BASE1 + ">";
    
   // General Plugin config params
   /**
    * Says how long to wait on blocking on read from the socket before giving up.  
    * Values are in seconds.
    */
   static final String SOCKET_READ_TIMEOUT     = "socketReadTimeout";
   /**
    * "0" becomes a socket read timeout of 0 ms, meaning wait forever.
    */
   static final String SOCKET_READ_TIMEOUT_DEFAULT = "0";
   
   
   /**
    * Says how long to wait for the application.start message after all of the connections are set up - 
    * Values are in seconds.
    */
   static final String WAIT_FOR_APP = "waitForApplication";
   static final String WAIT_FOR_APP_DEFAULT = "0";
   
   // ConnectionServer property names
   /**
     * The port number the ConnectionServer will listen on.
     * Plugin will listen for new connections on this port.  A default port of 5000 is
     * used if no value is set.
     */
    static final String SOCKET_PORT   = "port";
    /**
     * Used as the listening port when the "port" property is not set.
     */
    static final String SOCKET_PORT_DEFAULT = "5000";
    
   /**
    * The java class (implementing the MessageTransformer interface) that should be used 
    * to convert messages about to be sent to peer into other message types.
    */
   static final String MSG_TRANSFORM   = "messageTransformer";
   
   /**
    * This parameter holds the string-form class name that implements
    * the <code>TopicCreator</code> interface. This class is used 
    * to construct topics for return information using pre-determined
    * rules. 
    */
   static final String TOPIC_CREATOR    = "topicCreator";
    
   // public constants critical to operation that are not configurable
   static final int ACCEPT_SOCKET_TIMEOUT          = 0;    // 0 == infinite (sec). 
   /**
    * Passed to ServerSocket as its backlog: at most two incoming connections wait to be accepted.
    */
   static final int SERVER_LISTEN_BACKLOG         = 2;    // maximum number of queued incoming connections
   /**
    * The header's type field and length field are 4 bytes each, so together they take 8 bytes.
    */
   static final int HDR_MSG_TYPE_SIZE              = 4;
   static final int HDR_MSG_LENG_SIZE              = 4;
   
   // SocketPlugin constants HeartBeat/Fault distinctions
   static final int STATE_MACHINE_SLEEP     = 2000;   //milliseconds to sleep waiting for connection to appear - for a hearbeat pass
}
