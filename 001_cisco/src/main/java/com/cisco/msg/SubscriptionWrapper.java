package com.cisco.msg;

import javax.jms.Destination;

/**
 * SubscriptionWrapper is used in PluginAdapter as a wrapper to a client's
 * subscription information.
 */
public class SubscriptionWrapper {

  /**
   * Get the Destination object.
   * 
   * @return The Destination object for this SubscriptionWrapper
   */
  public Destination getDestination() {
    return _dest;
  }

  /**
   * Get the ListenerCallback object.
   * 
   * @return The associated ListenerCallback for this SubscriptionWrapper
   */
  public AdapterListenerCallback getCallback() {
    return _callback;
  }

  /**
   * Convert this SubscriptionWrapper to String representation used for error
   * messages.
   * 
   * @return This String version of the SubscriptionWrapper object
   */
  public String toErrorString() {
    // Unlike toString, this leaves out the wrapper's own identity and shows only its two members.
    StringBuffer sb = new StringBuffer();

    sb.append("Destination=");
    sb.append(this._dest);
    sb.append(", ListenerCallback=");
    sb.append(this._callback);

    return sb.toString();
  }

  public SubscriptionWrapper(Destination dest, AdapterListenerCallback cb) {
    _dest = dest;
    _callback = cb;
    StringBuffer sb = new StringBuffer();
    // dest must be a Topic_Impl, or this cast throws ClassCastException. A null dest or cb fails
    // here with NullPointerException.
    sb.append(((Topic_Impl) dest).getTopicName());
    sb.append(':');
    sb.append(cb.hashCode());
    // The hash is computed once from the topic name and the callback's hash. For example, topic
    // "a.b" with a callback hash of 42 gives "a.b:42".hashCode().
    _hashcode = sb.toString().hashCode();
  }

  /**
   * Returns the hashcode of a String made of the topic name of its Destination
   * and the hashcode of its ListenerCallback.
   */
  public int hashCode() {
    return _hashcode;
  }

  /**
   * Returns true only if the specified Object is a SubscriptionWrapper and has
   * the same Destination and ListenerCallback as this SubscriptionWrapper.
   * 
   * @param obj The Object to be compared for equality with this
   *          SubscriptionWrapper.
   * @return true if the obj is a SubscriptionWrapper and equal to this
   *         SubscriptionWrapper
   */
  public boolean equals(Object obj) {
    // Only the branch where both members are non-null on both sides can return true. Any null
    // member makes the result false, even when both sides are null.
    boolean result = false;

    if (obj instanceof SubscriptionWrapper) {
      SubscriptionWrapper sw = (SubscriptionWrapper) obj;
      // need to ensure we have members, otherwise return false
      if (this._dest != null && sw._dest != null) {
        // make sure ListenerCallback is valid on same bases
        if (this._callback != null && sw._callback != null) {
          result = this._dest.equals(sw._dest) && this._callback.equals(sw._callback);
        } else if ((this._callback == null && sw._callback != null)
            || (this._callback != null && sw._callback == null)) {
          // both object reference callbacks, but only one is null
          // means they can't be equal
          result = false;
        }
      } else if ((this._dest == null && sw._dest != null)
          || (this._dest != null && sw._dest == null)) {
        // they're not both null, but one is!
        result = false;
      }
      // otherwise both are null, so return false
    }
    // this wasn't a SubscriptionWrapper, so must return false
    return result;
  }

  /**
   * This method overrides the toString() method of the Object class and
   * provides a String representation of the SubscriptionWrapper.
   * 
   * @return a string representation of this SubscriptionWrapper object
   */
  public String toString() {
    return (super.toString() + '(' + _dest + "," + " " + _callback + ')');
  }

  /**************************************************
   * 
   * PRIVATE PART
   * 
   **************************************************/
  private Destination _dest = null;
  private AdapterListenerCallback _callback = null;
  private int _hashcode = 0;
}
