/*
 * Gates each remote call through a four-state lifecycle and forwards accepted calls to an
 * RmiDriverBase. A new object starts in STATE_REGISTER; register moves it to STATE_SETUP, where
 * setDeltaTime is accepted; execute(SET_MODE_RUN) moves it to STATE_RUN, where sendMessages,
 * getMessages and ping are accepted; terminate moves it to STATE_TERMINATE, which no method
 * leaves. After that, the guarded calls throw LinkTerminatedException carrying the stored reason.
 */
package com.cisco.io.net.rmi;

//
// Impl class (client and server side)
//--------------------------------------------------------------------------- 
public final class RmiTransportImpl extends java.rmi.server.UnicastRemoteObject implements
    RmiTransport {

  final static int STATE_REGISTER = 1;
  final static int STATE_SETUP = 2;
  final static int STATE_RUN = 3;
  final static int STATE_TERMINATE = 4;

  // Public functions [implementations]
  //--------------------------------------------------------------------------- 

  public void sendMessages(Object msg) throws java.rmi.RemoteException, LinkTerminatedException,
      ClientInWrongStateException, TransportInWrongStateException {
    // Termination is tested before the state check so a dead link reports its reason instead of a
    // plain wrong-state error.
    if (this.getInternalState() == STATE_TERMINATE) {
      throw new LinkTerminatedException(_terminationReason);
    }

    if (this.getInternalState() != STATE_RUN) {
      throw new ClientInWrongStateException();
    }

    _driver.receiveMessages(msg);
  }

  public Object[] getMessages() throws java.rmi.RemoteException, ClientInWrongStateException,
      TransportInWrongStateException {
    if (this.getInternalState() == STATE_TERMINATE) {
      throw new LinkTerminatedException(_terminationReason);
    }

    if (this.getInternalState() != STATE_RUN) {
      throw new ClientInWrongStateException();
    }

    return _driver.getMessages();
  }

  public Object execute(int request) throws java.rmi.RemoteException,
      IllegalArgumentException, ClientInWrongStateException, TransportInWrongStateException {
    // The null argument reaches the switch, so AUTH_VALIDATED needs the two-argument form.
    return execute(request, null);
  }

  public Object execute(int request, Object obj) throws java.rmi.RemoteException,
      IllegalArgumentException, ClientInWrongStateException, TransportInWrongStateException {
    Object retObj = null;

    switch (request) {
    case SEND_PASSWORD:
      retObj = _driver.getRemotePassword();
      break;
    case AUTH_VALIDATED:
      // obj must be a Boolean: null fails on unboxing with NullPointerException and any other type
      // with ClassCastException.
      boolean authValue = ((Boolean) obj).booleanValue();
      _driver.remotePasswordValidation(authValue);
      break;
    case SET_MODE_RUN:
      // SET_MODE_RUN refuses only a terminated link; it does not require STATE_SETUP, so REGISTER
      // or RUN also move straight to RUN.
      if (this.getInternalState() == STATE_TERMINATE) {
        throw new LinkTerminatedException(_terminationReason);
      }
      this.setInternalState(STATE_RUN);
      break;
    default:
      throw new IllegalArgumentException("Unknown command: " + request);
    }

    // Only SEND_PASSWORD yields a value; AUTH_VALIDATED and SET_MODE_RUN return null.
    return retObj;
  }

  public int ping(int timestamp) throws java.rmi.RemoteException, LinkTerminatedException,
      ClientInWrongStateException {
    if (this.getInternalState() == STATE_TERMINATE) {
      throw new LinkTerminatedException(_terminationReason);
    }

    if (this.getInternalState() != STATE_RUN) {
      throw new ClientInWrongStateException();
    }

    // The timestamp is echoed unchanged so the caller can match the reply to its request.
    return timestamp;
  }

  public long getCurrentTime() throws java.rmi.RemoteException {
    // Has no state check, so it answers in every state, including after termination.
    return System.currentTimeMillis();
  }

  public void setDeltaTime(long deltaTime) throws java.rmi.RemoteException,
      LinkTerminatedException, ClientInWrongStateException,
      TransportInWrongStateException {
    if (this.getInternalState() == STATE_TERMINATE) {
      throw new LinkTerminatedException(_terminationReason);
    }

    // Delta time is accepted only between register and SET_MODE_RUN.
    if (this.getInternalState() != STATE_SETUP) {
      throw new ClientInWrongStateException();
    }

    _driver.setDeltaTime(deltaTime);
  }

  public int getPollMode() throws java.rmi.RemoteException, LinkTerminatedException {
    if (this.getInternalState() == STATE_TERMINATE) {
      throw new LinkTerminatedException(_terminationReason);
    }

    return _driver.getPollMode();
  }

  public void register() throws java.rmi.RemoteException, LinkTerminatedException,
      ClientInWrongStateException, TransportInWrongStateException {
    if (this.getInternalState() == STATE_TERMINATE) {
      throw new LinkTerminatedException(_terminationReason);
    }

    if (this.getInternalState() != STATE_REGISTER) {
      throw new ClientInWrongStateException();
    }

    // The state changes only if registerClient returns, so a failed registration leaves
    // STATE_REGISTER in place and register can be called again.
    _driver.registerClient(this);
    this.setInternalState(STATE_SETUP);
  }

  public void register(com.cisco.io.net.IConnectionInfo info) throws java.rmi.RemoteException,
      LinkTerminatedException, ClientInWrongStateException, TransportInWrongStateException {

    if (this.getInternalState() == STATE_TERMINATE) {
      throw new LinkTerminatedException(_terminationReason);
    }

    if (this.getInternalState() != STATE_REGISTER) {
      throw new ClientInWrongStateException();
    }

    _driver.registerClient(this);
    _driver.setConnectionInfo(info);
    this.setInternalState(STATE_SETUP);
  }

  // Moves to the terminate state, remembers the reason and unregisters from the driver.
  public void terminate(String msg) {
    // No state guard here, so a repeated call overwrites the reason and asks the driver to
    // unregister again.
    _internalState = STATE_TERMINATE;
    _terminationReason = ((msg != null) ? msg : "Unknown");

    // try to unregister client (don't propagate the exception since it is dead already)
    try {
      _driver.unRegisterClient(this);
    } catch (Exception e) {
    }
  }

  // Private function
  //--------------------------------------------------------------------------- 

  private void setInternalState(int state) {
    _internalState = state;
  }

  private int getInternalState() {
    return _internalState;
  }

  // Constructor
  //--------------------------------------------------------------------------- 

  public RmiTransportImpl(RmiDriverBase drv) throws java.rmi.RemoteException {
    // Export happens inside the superclass constructor, on the driver's local port with its client
    // and server socket factories, before _driver is set on the next line.
    super(drv._localPort, drv._csf, drv._ssf);
    _driver = drv;
  }

  // Class Members
  //--------------------------------------------------------------------------- 

  // RMI driver base class
  private RmiDriverBase _driver = null;

  // internal state of the transport mode; starts by registering
  private int _internalState = STATE_REGISTER;

  // Serial version identifier
  final static long serialVersionUID = -5195850159453500374L;

  // Reason of termination when the transport goes to the terminate state
  private String _terminationReason = null;

}
