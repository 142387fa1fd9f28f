package com.cisco.msg;

import com.cisco.msg.util.Trace;
import com.cisco.resource.messaging.MessagingErrorManager;

import java.util.Vector;

import javax.jms.Destination;
import javax.jms.JMSException;

/**
 * PluginsSubscription is a simple object used by PluginAdapter to track the
 * number of Callbacks that have registered an interest in an AdapterPlugin i.e.
 * attached themselves to the plugin.
 */
public class PluginSubscription implements AdapterListenerCallback {

  /**
   * Add a client callback for receiving TabularMessages. If the
   * PluginSubscription is not valid, an IllegalStateException will be thrown.
   * 
   * @param cb The associated client callback
   * @exception com.cisco.msg.AdapterException If the callback is already
   *          added
   * @throws javax.jms.JMSException
   */
  public void addCallback(AdapterListenerCallback cb) throws JMSException {
    // addCallback and removeCallback reject a call on a destroyed subscription with an
    // IllegalStateException; add also rejects a callback already attached.
    if (cb == null) {
      Trace.assert_(this, "addCallback", "null ListenerCallback param");
    }
    if (!_valid) {
      throw new javax.jms.IllegalStateException("Plugin subscription is not valid.");
    }
    // The duplicate check, the add and the shadow rebuild happen under one lock, so two threads
    // cannot both add the same callback.
    synchronized (_activeCallbacks) {
      if (_activeCallbacks.contains(cb)) {
        // duplicate subscription detected
        MessagingErrorManager.Get().InternalError(this, "addCallback", null,
            "Internal Error: Duplicate callback found in " + "PluginSubscription.");
        throw new com.cisco.msg.AdapterException(
            "Internal Error: Duplicate callback found in " + "PluginSubscription.");
      }

      // create new subscription
      _activeCallbacks.addElement(cb);

      // onMsg iterates the shadow array without taking this lock, so a new callback gets messages
      // only once a fresh array has been built here.
      regenerateShadow();
    }
  }

  /**
   * Drop this Plugin Subscription from the plugin to which it is attached.
   * 
   * @throws javax.jms.IllegalStateException if !_valid
   */
  public void destroy() throws JMSException {
    // _valid is cleared before the plugin is told, so this object stays unusable even if
    // deleteSubscription throws, and a second destroy throws.
    if (!_valid) {
      throw new javax.jms.IllegalStateException("Plugin subscription is not valid.");
    }
    _valid = false;
    _plugin.deleteSubscription(_dest);
    _activeCallbacks.removeAllElements();
  }

  /**
   * Returns the number of callbacks that have attached to this plugin.
   * 
   * @return The number of ListenerCallback objects associated with this
   *         PluginsSubscription.
   */
  public int getCallbackCount() {
    return (_activeCallbacks.size());
  }

  /**
   * Removes a ListenerCallback from this PluginSubscription. If the
   * <code>PluginSubscription</code> is not valid, an IllegalStateException
   * will be thrown
   * 
   * @param callback The callback to be removed
   * @exception com.cisco.msg.NoSuchSubscriptionException If no client callback
   *          is removed.
   * @throws javax.jms.JMSException
   */
  public void removeCallback(AdapterListenerCallback callback) throws JMSException {
    if (callback == null) {
      Trace.assert_(this, "removeCallback", "null ListenerCallback param");
    }
    if (!_valid) {
      throw new javax.jms.IllegalStateException("Plugin subscription is not valid.");
    }

    // removeElement drops the first element equal to the callback; false means the callback was
    // not attached.
    synchronized (_activeCallbacks) {
      if (_activeCallbacks.removeElement(callback) == false) {
        MessagingErrorManager.Get().InternalError(this, "createMessage", null,
            "Internal Error: No callback found in PluginSubscription.");
        throw new com.cisco.msg.NoSuchSubscriptionException(
            "Internal Error: No callback found in PluginSubscription.");
      }

      regenerateShadow();
    }
  }

  /**
   * Receives a message for all of the attached listeners. The receipt of each
   * message is wrapped indepedently and an exception thrown from one callback
   * should not effect the delivery to another.
   * 
   * @param tm The received message.
   */
  public void onMsg(TabularMessage tm) {
    // The field is read once, so the whole delivery pass uses one array. regenerateShadow only
    // ever swaps in a new array and never edits the old one.
    AdapterListenerCallback[] shadowList = _shadowCallbacks;
    int i, len = shadowList.length;
    AdapterListenerCallback cb;
    for (i = 0; i < len; i++) {
      if ((cb = shadowList[i]) != null) {
        try {
          // Locking each callback means a callback never runs two onMsg calls at once through this
          // path, even when several threads deliver to it.
          synchronized (cb) {
            cb.onMsg(tm);
          }
        } catch (Throwable t) {
          // Throwable is caught, Errors included, so one failing callback cannot stop delivery to
          // the callbacks after it.
          MessagingErrorManager.Get().UnhandledCallbackException(this, "onMsg", t, cb);
        }
      }
    }
  }

  /**
   * This method overrides the toString() method of Object and provides a
   * String representation of a PluginSubscription.
   * 
   * @return a string representation of a PluginSubscription
   */
  public String toString() {
    return super.toString() + '(' + _dest + ')';
  }

  /**
   * Construct a new PluginSubscription bound to a specific Plugin.
   * 
   * @param p The Plugin this PluginSubscription will control
   * @param dest The Destination for the subscription
   */
  public PluginSubscription(AdapterPlugin p, Destination dest) throws JMSException {
    if (p == null) {
      Trace.assert_(this, "<constructor>", "null AdapterPlugin param");
    }
    if (dest == null) {
      Trace.assert_(this, "<constructor>", "null Destination param");
    }

    // The fields are set before createSubscription hands this object to the plugin, because the
    // plugin may call onMsg right away.
    _dest = dest;
    _plugin = p;
    _plugin.createSubscription(_dest, this);
  }

  /**
   * Regenerates the linear list for all AdapterListenerCallback objects
   * associated for this PluginSubscription. This is called whenever the
   * population of subscribers changes.
   */
  private void regenerateShadow() {
    // A new array is built on every change. With three callbacks attached it has length 3 and
    // holds them in the Vector's order.
    AdapterListenerCallback[] shadowList = new AdapterListenerCallback[_activeCallbacks.size()];

    _activeCallbacks.copyInto(shadowList);
    _shadowCallbacks = shadowList;
  }

  private Vector _activeCallbacks = new Vector();
  /**
   * It starts as an empty array rather than null, so a message that arrives before any addCallback
   * reaches no one instead of failing.
   */
  private volatile AdapterListenerCallback[] _shadowCallbacks = new AdapterListenerCallback[0];
  private Destination _dest = null;
  private AdapterPlugin _plugin = null;
  /**
   * Only destroy clears this flag, and nothing sets it back.
   */
  private boolean _valid = true;
}
