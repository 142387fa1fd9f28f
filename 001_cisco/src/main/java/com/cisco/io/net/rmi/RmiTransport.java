package com.cisco.io.net.rmi;

import com.cisco.io.net.IConnectionInfo;

public interface RmiTransport extends java.rmi.Remote {
  // Commands for execute()
  public final static int SEND_PASSWORD = 1;
  public final static int AUTH_VALIDATED = 2;
  public final static int SET_MODE_RUN = 3;

  // return codes from getPollMode
  public static final int POLL_REQUIRED = 1;
  public static final int POLL_NOT_REQUIRED = 2;
  public static final int POLL_UNKNOWN = 3;

  // Property names
  public static final String PROP_ASYNCHRONOUS = "Asynchronous";
  public static final String PROP_LOCAL_PASSWORD = "LocalPassword";
  public static final String PROP_REMOTE_PASSWORD = "RemotePassword";
  public static final String PROP_LOCAL_PORT = "LocalPort";
  public static final String PROP_POLLING_HEARTBEAT = "PollingHeartbeatCount";
  public static final String PROP_CONNECT_ATTEMPTS = "ConnectionAttempts";
  public static final String PROP_MSG_BATCH_SIZE = "MsgBatchSize";
  public static final String PROP_DISABLE_AUTO_CONNECT = "DisableAutoConnect";
  public static final String PROP_SOCKET_TYPE = "SocketType";
  public static final String PROP_KEYSTORE_TYPE = "KeyStoreType";
  public static final String PROP_KEYSTORE = "KeyStore";
  public static final String PROP_KEYSTORE_PASSWORD = "KeyStorePassword";
  public static final String PROP_KEY_PASSWORD = "KeyPassword";
  public static final String PROP_TRUSTSTORE_TYPE = "TrustStoreType";
  public static final String PROP_TRUSTSTORE = "TrustStore";
  public static final String PROP_TRUSTSTORE_PASSWORD = "TrustStorePassword";
  public static final String PROP_SUNRMI_LOGLEVEL = "SunRmiLogLevel";

  public static final String PROP_TRUE = "true";
  public static final String PROP_FALSE = "false";

  // Public functions

  /**
   * Sends messages between server & client. Messages must implement the Serializable interface.
   * 
   * @param msg
   *            either a single Object or an array of Object
   * @exception RemoteException
   *                is thrown if any error occurs with the RMI subsystem
   * @exception LinkTerminatedException
   *                is thrown if the server detected an error on the client
   * @exception ClientInWrongStateException
   *                is thrown if the operation is not permitted due to the current state of the
   *                transport mode
   * @see #getMessages
   */
  public void sendMessages(Object msg) throws java.rmi.RemoteException;

  /**
   * Gets messages between server & client. Messages must implement the Serializable interface.
   * 
   * @return a single Object or an array of Object
   * @exception RemoteException
   *                is thrown if any error occurs with the RMI subsystem
   * @exception ClientInWrongStateException
   *                is thrown if the operation is not permitted due to the current state of the
   *                transport mode
   * @see #sendMessages
   */
  public Object[] getMessages() throws java.rmi.RemoteException;

  /**
   * Transfers information between server & client
   * 
   * @param cmdType
   *            specifies the type of parameter to return
   * @return the parameter value; could be null depending of the given command.
   * @exception RemoteException
   *                is thrown if any error occurs with the RMI subsystem
   */
  public Object execute(int cmdType) throws java.rmi.RemoteException;

  /**
   * Transfers information between server & client.
   * 
   * @param cmdType
   *            specifies the type of parameter to set
   * @param obj
   *            the parameter value
   * @exception RemoteException
   *                is thrown if any error occurs with the RMI subsystem
   */
  public Object execute(int cmdType, Object obj) throws java.rmi.RemoteException;

  /**
   * Returns an integer to allow for clients to determine if the transport mode is still connected.
   * 
   * @param timestamp
   *            some information to can be compared to know if the server was contacted
   * @exception RemoteException
   *                is thrown if any error occurs with the RMI subsystem
   * @exception LinkTerminatedException
   *                is thrown if the server detected an error on the client
   */
  public int ping(int timestamp) throws java.rmi.RemoteException;

  /**
   * Returns the current time of the computer (in millisecond).
   */
  public long getCurrentTime() throws java.rmi.RemoteException;

  /**
   * Sets the delta time for use in cross server messaging.
   * <p>
   * Allows client/server to cooperate in order to synch clocks. One side determines its internal
   * clock before and after the remote end gets back and the round-trip latency is factored in.
   * <p>
   * The timing is measured from the polling side, so the polled application should pass the delta
   * to local components who are sending messages.
   * <p>
   * For example, assume TCA is the polling side and some remote application is being polled. A
   * message arriving on at time 60.000 from TCA's internal clock arrives at the remote end at time
   * 59.000 on the remote clock. Thus deltaTime would be +1.000 since it needs to be added to the
   * received time to arrive at the real local time. The supplied deltaTime should be 1000 (and
   * should be added to the receive time).
   * <p>
   * This method can be called only from the registration handler.
   * 
   * @param deltaTime
   *            delta time value
   * @exception ClientInWrongStateException
   *                is thrown if the operation is not permitted due to the current state of the
   *                transport mode (only from registration)
   */
  public void setDeltaTime(long deltaTime) throws java.rmi.RemoteException;

  /**
   * Gets the poll mode of this transport mode.
   * 
   * @return POLL_REQUIRED, POLL_NOT_REQUIRED, or POLL_UNKNOWN based on whether heartbeat polling is
   *         required or not
   */
  public int getPollMode() throws java.rmi.RemoteException;

  /**
   * Notifies the transport mode that the application is ready. The call will block until there is
   * someone to talk to. For that reason, if the communication mode is not reliable or not
   * connected, the register call will be blocked indefinitely.
   * <p>
   * After this method returns, the tranport mode is in the SETUP mode.
   * 
   * @exception ClientInWrongStateException
   *                is thrown if the operation is not permitted due to the current state of the
   *                transport mode (already registered?)
   */
  public void register() throws java.rmi.RemoteException, TransportInWrongStateException;

  /**
   * Notifies the transport mode that the application is ready. In addition, the provided connection
   * information is set in the transport layer. The call will block until there is someone to talk
   * to. For that reason, if the communication mode is not reliable or not connected, the register
   * call will be blocked indefinitely.
   * <p>
   * After this method returns, the tranport mode is in the SETUP mode.
   * 
   * @param info
   *            the connection information that will be used
   * @exception RemoteException
   *                is thrown if any error occurs with the RMI subsystem
   * @exception LinkTerminatedException
   *                is thrown if the other side detected an error
   * @exception ClientInWrongStateException
   *                is thrown if the operation is not permitted due to the current state of the
   *                transport mode (already registered?)
   */
  public void register(IConnectionInfo info) throws java.rmi.RemoteException,
      TransportInWrongStateException;

  /**
   * The transport mode should be terminated and not attempt any communication anymore.
   * 
   * @param todo
   *            the reason of the termination
   */
  public void terminate(String todo) throws java.rmi.RemoteException;

}
