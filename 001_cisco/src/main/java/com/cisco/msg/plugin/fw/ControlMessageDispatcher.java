package com.cisco.msg.plugin.fw;

import com.cisco.ics.util.QueueThread;
import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.msg.AdapterListenerCallback;
import com.cisco.msg.ExceptionListener;
import com.cisco.msg.MessageAdapter;
import com.cisco.msg.NoMatchException;
import com.cisco.msg.PluginException;
import com.cisco.msg.TabularMessage;
import com.cisco.msg.plugin.fw.cm.AddFilterCM;
import com.cisco.msg.plugin.fw.cm.CreateSubCM;
import com.cisco.msg.plugin.fw.cm.DeleteSubCM;
import com.cisco.msg.plugin.fw.cm.MatchFilterCM;
import com.cisco.msg.plugin.fw.cm.RemoveFilterCM;
import com.cisco.msg.plugin.fw.cm.RpcReplyCM;
import com.cisco.msg.plugin.fw.cm.SelectMatchFilterCM;
import com.cisco.msg.plugin.fw.cm.SyncFilterCM;
import com.cisco.msg.plugin.fw.cm.SyncSubCM;
import com.cisco.msg.util.Filter;
import com.cisco.msg.util.FilterNode;
import com.cisco.msg.util.Filter_Impl;
import com.cisco.msg.util.Trace;
import com.cisco.resource.messaging.MessagingErrorManager;

import java.util.Hashtable;
import java.util.Vector;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Topic;

/**
 * Dispatches/processes all ControlMessages on behalf of the enclosing
 * FirewallGatewayPlugin.  Implementation uses a QueueThread to handle
 * the actual ControlMessage queueing and translation.  The Object bucket
 * is used to contain a ControlMessageQueue, which contains a ControlMessage
 * as well as other needed bits to process it correctly.
 * 
 * This class is a low-overhead (thread_cnt = 1) dispatching class.
 * It translates the ControlMessages and applies them to the dynamic filter,
 * and delivers incoming TabularMessages to the registered ALCs.
 */
public class ControlMessageDispatcher extends QueueThread {

  /// Needed to map ALC's to CM ids
  private Hashtable _idToAlc = new Hashtable();

  /// maps each subscribed Destination to its ALC id
  private Hashtable _destToId = new Hashtable();

  /// Tracks ALC Subscriptions so that messages from the peer
  /// can be matched against them
  private Filter _ALCSubscriptions = null;

  /// name of the enclosing plugin
  private String _pluginName = null;

  /// ensures each request for an ALC gets a unique id.  These values
  /// will only be used locally and for the purposes of ensuring symmetric
  /// subscription deletion.
  private int _alcCounter = 0;

  /// handle back to the enclosing Gateway_skel
  private Gateway_skel _skeleton = null;

  /// Used for filtering tabular msgs based on typical criteria
  private Filter _dynFilterMgr = null;

  /// Used when this plugin encounters a problem or exception that needs
  /// to be transmitted back to the user code
  private ExceptionListener _eListener = null;

  /**
   * The constructor does not assert message_adapter, so a null is found only when getAdapter() is
   * called.
   */
  private MessageAdapter _adapter = null;

  /**
   * Called each time popAndTranslate() on a ControlMessageQueue
   * contained within the Object bucket is called.
   * Implemented to do exactly that.
   * @param object ControlMessageQueue object to pop and translate
   */
  protected void onPop(Object object) {
    try {
      // Any object that is not a ControlMessageQueue throws ClassCastException. The catch below
      // reports it, and so do any failures inside popAndTranslate.
      ControlMessageQueue cmq = ((ControlMessageQueue)object);
      cmq.popAndTranslate();
    } catch(Throwable t) {
      // Throwable is caught, Errors included, and reported instead of rethrown, so the failure
      // does not propagate out of onPop.
      MessagingErrorManager.Get().GatewayPluginInternalError(this,
                                                             "onPop",
                                                             t,
                                                             getPluginName(),
                                                             "Caught exception ");
    }
  }

  /**
   * Reports an unexpected error from the QueueThread.
   */
  protected void onError(Throwable thrwbl) {
    MessagingErrorManager.Get().GatewayPluginInternalError(this,
                                                           "onError",
                                                           thrwbl,
                                                           getPluginName(),
                                                           "Unexpected call to onError().");
  }

  /**
   * Creates a low-overhead dispatching thread with following characteristics:
   *    thread_cnt      = 1
   *    name            = ControlMessageDispatcher(enclosing_plugin_name)
   *    add self        = true
   *    maximum enques  = 5
   * See the docs for QueueThread for more information about the "max_enques"
   * attribute.
   * Asserts that all enclosed data is valid (that is, not null).
   * Constructs its ALC subscription filter and clears the dynamic filter.
   * The Skeleton is used for handles back to the enclosing FirewallGatewayPlugin.
   * @param skeleton Handle back to the enclosing Gateway_skel
   * @param plugin_name String name of the enclosing FirewallGatewayPlugin.  
   *                    Cannot be null.
   * @param message_adapter MessageAdapter of the enclosing plugin
   * @param dynamic_filter Handle to Gateway_skel's single dynamic Filter
   * @param exception_listener Used for transmitting errors back to user code 
   * @throws PluginException propagates upwards
   */
  ControlMessageDispatcher(Gateway_skel skeleton,
                           String plugin_name,
                           MessageAdapter message_adapter,
                           Filter dynamic_filter,
                           ExceptionListener exception_listener) throws PluginException {

    /// init QT
    super(MODE_SINGLE_POP, "ControlMessageDispatcher("+plugin_name+")", true, Thread.NORM_PRIORITY);

    /// 
    /// input assertions and construction
    /// -----------------------
    Trace.assertTrue(skeleton != null, "Handle on skeleton is null");
    Trace.assertTrue(dynamic_filter != null, "Filter is null!");
    Trace.assertTrue(exception_listener != null, "Exception Listener is null");
    Trace.assertTrue(plugin_name != null, "Plugin name is null");

    // All fields are set before getFilter().clear() and start() below, because getFilter() asserts
    // on a null filter and the started queue thread may use these fields.
    _dynFilterMgr = dynamic_filter;
    _eListener = exception_listener;
    _pluginName = plugin_name;
    _skeleton = skeleton;
    _adapter = message_adapter;

    /// Construct _ALCSubscritions
    _ALCSubscriptions = new Filter_Impl("ControlMessageDispatcher - " + getPluginName());

    /// Guarantee that the dynamic filter is clear
    getFilter().clear();

    /// start the QT via QT.start()
    start();
  }

  /**
   * used for FirewallClient only.  Treated as a "shadow slave copy" of
   * createSubFromMessage.
   * @param sub_cm SyncSubCM filled with unsorted CreateSubCMs to sunscribe to
   * @param reply_cm Handle so a synchronous reply can be sent back to the Admin Filter
   * @return false if any subscription could not be added
   */
  boolean syncSubsFromMessage(SyncSubCM sub_cm, RpcReplyCM reply_cm) {
    /// Populate local filter
    CreateSubCM[] subs = sub_cm.getSubscriptions();

    /// by default clear the filter (even if no subscriptions are received)
    boolean ret_val = true;
    // The filter is cleared first, so a null or empty subscription array leaves it empty and
    // returns true. If a later add fails, only the entries added before that failure remain.
    getFilter().clear();

    if(subs != null && subs.length > 0) {
      for(int i = 0; i < subs.length; i++) {
        // Each call overwrites the reply status, so the reply carries the status of the last
        // subscription tried.
        ret_val = createSubFromMessage(subs[i], reply_cm);
        if(!ret_val) {
          ///
          /// Abandon attempt to sync subcriptions
          /// ---------------------------
          if(Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) {
            Trace.Trace(this,
                        "syncSubsFromMessage", 
                        WLTraceManager.INTERNAL_STATE, 
                        "Abandoning sub syncronization");
          }
          break;
        } /// end if(ret_val) 
      } /// end for(subs)
    } /// end if(subs null)
    // True for a null or empty array.
    return ret_val;
  }

  /**
   * used to sync up dynamic filters by FirewallClient only
   * This is the shadow version of addFilterFromMessage.
   * @param sync_filter_cm SyncFilterCM received from FWAdmin to inspect
   * @param reply_cm RpcReplyCM returned for synchronous handling
   * @return false if any filter could not be added
   */
   boolean syncFilterFromMessage(SyncFilterCM sync_filter_cm, RpcReplyCM reply_cm) {
    // sync_filter_cm must be non-null, because getFilters is called on it before anything is
    // checked.
    AddFilterCM[] filters = sync_filter_cm.getFilters();

    /// by default, clear local dynamic filter before repopulating it
    getFilter().clear();
    boolean ret_val = true;

    if(filters != null && filters.length > 0) {
      for(int i = 0; i < filters.length; i++) {
        // Each call overwrites reply_cm's status, so after a break the reply holds status 1 from
        // the failed add.
        ret_val = addFilterFromMessage(filters[i], reply_cm);
        if(!ret_val) {
          break;
        }
      }
    }

    // True for a null or empty array. False means the filter holds only the filters added before
    // the failing one.
    return ret_val;
  }

  /**
   * Called to create a new subscription from within a ControlMessage
   * This ControlMessage is sent from a remote FirewallAdmin to the local
   * FirewallClient.  This call is synchronous so that a return value
   * can be sent back.
   * @param msg CreateSubCM received from FWAdmin directly
   * @param reply RpcReplyCM created by ControlMessageQueue for syncronous return
   * @return boolean true if anything is added to the dynamic filter
   */
  boolean createSubFromMessage(CreateSubCM msg, RpcReplyCM reply) {
    Topic t = null;
    boolean ret_val = true;

    try {
      t = (Topic)msg.getDestination();
      ret_val = (t != null);
    } catch(ClassCastException cce) {
      /// Destination is not a Topic
      ret_val = false;
      // The plugin name here comes from the skeleton rather than _pluginName.
      MessagingErrorManager.Get().GatewayPluginUnknownControlMessageWarning(this,
                                                                            "createSubFromMessage",
                                                                            getSkeleton().getPluginName(),
                                                                            "Control Message(" +
                                                                            msg +
                                                                            " contained Destination which was not understood");
      /// 1 = failure status
      reply.setReplyStatus(RpcReplyCM.REPLY_FAILURE);

      /// return
      return ret_val;
    }

    // A null destination gets here with ret_val false, and no reply status has been set before
    // this check.
    Trace.assertTrue(ret_val, "Topic within the CreateSubCM was null!");

    // Passes true as the match result. Status 0 marks success and 1 marks failure, the same codes
    // used by every handler in this class.
    ret_val = getFilter().addTopic(t,true);
    if(ret_val) {
      /// 0 = success status
      reply.setReplyStatus(RpcReplyCM.REPLY_SUCCESS);
      if(Trace.willTrace(this, WLTraceManager.CODE_MARKER)) {
        Trace.Trace(this, 
                    "createSubFromMessage", 
                    WLTraceManager.CODE_MARKER, 
                    "Created filter for " + t);
      }
    } else {
      ///
      /// notify FWAdmin of the failure
      /// ---------------------------
      reply.setReplyStatus(RpcReplyCM.REPLY_FAILURE);
      if(Trace.willTrace(this, WLTraceManager.CODE_MARKER)) {
        Trace.Trace(this, 
                    "createSubFromMessage", 
                    WLTraceManager.CODE_MARKER, 
                    "Unable to create filter for " + t);
      }
    }

    /// 
    /// return
    /// --------------------
    return ret_val;
  }

  /**
   * Called in response to a received DeleteSubCM directed from
   * a remote FWAdmin.  If this call fails, make sure that 
   * reply_cm has its status set appropriately 
   * @param del_sub_cm DeleteSubCM received from FWAdmin
   * @param reply_cm RpcReplyCM created by calling ControlMessageQueue in popAndTranslate() 
   * @return boolean, true if subscription was actually removed
   */
  boolean deleteSubFromMessage(DeleteSubCM del_sub_cm, RpcReplyCM reply_cm) {
    boolean ret_val = true;

    /// get Topic from del_sub_cm
    Topic t = (Topic)del_sub_cm.getDestination();

    // The cast above has no ClassCastException handler, unlike createSubFromMessage, so a
    // non-Topic destination throws out of this method before any reply status is set.
    Trace.assertTrue(t != null, "Topic in the ControlMessage is null");
    // A false return gives status 1, and the filter is left as removeTopic left it.
    ret_val = getFilter().removeTopic(t);
    if(ret_val) {
      /// success
      reply_cm.setReplyStatus(RpcReplyCM.REPLY_SUCCESS);
      
      if(Trace.willTrace(this, WLTraceManager.CODE_MARKER)) {
        Trace.Trace(this, 
                    "deleteSubFromMessage", 
                    WLTraceManager.CODE_MARKER, 
                    "Deleted subscription for " + t);
      }
    } else {
      /// failure
      reply_cm.setReplyStatus(RpcReplyCM.REPLY_FAILURE);
      
      if(Trace.willTrace(this, WLTraceManager.CODE_MARKER)) {
        Trace.Trace(this, 
                    "deleteSubFromMessage", 
                    WLTraceManager.CODE_MARKER, 
                    "Unable to delete subscription for " + t);
      }
    }

    return ret_val;
  }

  /**
   * Called in response to a received AddFilterCM directed from
   * a remote FWAdmin.  If this call fails, make sure that 
   * reply_cm has its status set appropriately 
   * @param add_filter_cm AddFilterCM received from FWAdmin 
   * @param reply_cm RpcReplyCM created by calling ControlMessageQueue in popAndTranslate() 
   * @return boolean, true if subscription was actually added
   */
   boolean addFilterFromMessage(AddFilterCM add_filter_cm, RpcReplyCM reply_cm) {
    Topic t = add_filter_cm.getTopic();
    boolean should_match = add_filter_cm.getMatchResult();
    Object opt_arg = add_filter_cm.getArgument();

    Trace.assertTrue(t != null, "AddFilterCM contained a null Topic");
    // should_match and opt_arg are passed to the filter as received. A false return gives status 1
    // and nothing is added.
    boolean ret_val = getFilter().addTopic(t, should_match, opt_arg);
    if(ret_val) {
      /// success
      reply_cm.setReplyStatus(RpcReplyCM.REPLY_SUCCESS);

      if(Trace.willTrace(this, WLTraceManager.CODE_MARKER)) {
        Trace.Trace(this, 
                    "addFilterFromMessage", 
                    WLTraceManager.CODE_MARKER, 
                    "Added " + t + " to the dynamic filter");
      }
    } else {
      /// failure
      reply_cm.setReplyStatus(RpcReplyCM.REPLY_FAILURE);
      if(Trace.willTrace(this, WLTraceManager.CODE_MARKER)) {
        Trace.Trace(this, 
                    "addFilterFromMessage", 
                    WLTraceManager.CODE_MARKER, 
                    "Unable to add " + t + " to the dynamic filter");
      }
    }

    return ret_val;
  }

  /**
   * Called in response to a received RemoveFilterCM directed from a remote FWAdmin.
   * If this call fails, make sure the reply_cm has its status set appropriately.
   * @param rem_filter_cm RemoveFilterCM received from FWAdmin
   * @param reply_cm RpcReplyCM sent back to FWAdmin when this call is done.
   * @return boolean, true if the topic was actually removed
   */
  boolean removeFilterFromMessage(RemoveFilterCM rem_filter_cm, RpcReplyCM reply_cm) {
    Topic t = rem_filter_cm.getTopic();
    Trace.assertTrue(t != null, "RemoveFilterCM contained null topic");

    boolean ret_val = getFilter().removeTopic(t);
    if(ret_val) {
      /// success
      reply_cm.setReplyStatus(RpcReplyCM.REPLY_SUCCESS);

      if(Trace.willTrace(this, WLTraceManager.CODE_MARKER)) {
        Trace.Trace(this, 
                    "removeFilterFromMessage", 
                    WLTraceManager.CODE_MARKER, 
                    "Removed " + t + " from the dynamic filter");
      }
    } else {
      /// failure
      reply_cm.setReplyStatus(RpcReplyCM.REPLY_FAILURE);

      if(Trace.willTrace(this, WLTraceManager.CODE_MARKER)) {
        Trace.Trace(this, 
                    "removeFilterFromMessage", 
                    WLTraceManager.CODE_MARKER, 
                    "Unable to remove " + t + " from the dynamic filter");
      }
    }

    return ret_val;
  }

  /**
   * use getDescription on local Filter
   * @param reply_cm RpcReplyCM that receives the description
   */
  void describeFilterFromMessage(RpcReplyCM reply_cm) {
    /// No way to fail here
    reply_cm.setReplyStatus(RpcReplyCM.REPLY_SUCCESS);
    // The description is taken when this runs, so filter changes made afterwards are not reflected
    // in it.
    reply_cm.setReply(getFilter().getDescription());
  }

  /**
   * use match on local Filter
   * @param match_filter_cm MatchFilterCM holding the topic to match
   * @param reply_cm RpcReplyCM that receives the match result
   */
  void matchFilterFromMessage(MatchFilterCM match_filter_cm, RpcReplyCM reply_cm) {
    reply_cm.setReplyStatus(RpcReplyCM.REPLY_SUCCESS);

    // The topic is not null-checked before it goes to match. Status is fixed at 0 because there is
    // no failure path.
    reply_cm.setReply(getFilter().match(match_filter_cm.getTopic()));
  }

  /**
   * Called to run a SelectMatch operation on the local Filter.
   * The result of the select match is returned inside the rpc_reply_cm.
   * @param select_filter_cm SelectMatchFilterCM to operate upon
   * @param rpc_reply_cm RpcReplyCM used for synchronous return.
   */
  void selectMatchFilterFromMessage(SelectMatchFilterCM select_filter_cm,
                                    RpcReplyCM rpc_reply_cm) {
    /// perform select match
    Topic topic = select_filter_cm.getTopic();
    // The reply is set before the status, but both are set before returning, and the status is
    // always 0.
    rpc_reply_cm.setReply(getFilter().selectMatch(topic));
    rpc_reply_cm.setReplyStatus(RpcReplyCM.REPLY_SUCCESS);
  }

  /**
   * Delivers a message from the slave to the ALC registered under the given id.
   * @param id Integer ALC id that tabular_msg is to be delivered to
   * @param tabular_msg TabularMessage to be delivered
   */
  void deliverMessageFromSlave(Integer id, TabularMessage tabular_msg) {
    // tabular_msg is not checked. Ids match by Integer value, so a message for a deleted
    // subscription is only traced and dropped.
    Trace.assertTrue(id != null, "ALC id cannot be null");

    /// look up the ALC for this id
    final AdapterListenerCallback alc = (AdapterListenerCallback)_idToAlc.get(id);

    /// deliver message only if subscription exists
    if(alc != null) {
      // Unlike deliverMessageFromPeer, an exception from onMsg is not caught here and goes to the
      // caller.
      alc.onMsg(tabular_msg);
    } else if(Trace.willTrace(this, WLTraceManager.EXTERNAL_EVENT)) {
        Trace.Trace(this,
                    "deliverMessageFromSlave",
                    WLTraceManager.EXTERNAL_EVENT,
                    null,
                    "Plugin " + getPluginName() + 
                    ", message received but no subscription exists to deliver it to.  " +
                    "TabMsg=" + tabular_msg);
    }
  }

  /**
   * Delivers messages from the Peer to every ALC whose subscription
   * matches the message's destination.
   * @param tabular_msg TabularMessage to be delivered
   */
  void deliverMessageFromPeer(TabularMessage tabular_msg) {
    Trace.assertTrue(tabular_msg != null, "TabularMessage is null");

    /// Find out who subscribes to this destination
    Destination dest = null;
    try {
      // The cast assumes every TabularMessage is a JMS Message. If getJMSDestination throws, the
      // error is reported and dest stays null, and that null is still passed to match below.
      dest = ((Message)tabular_msg).getJMSDestination();
    } catch(JMSException jmse) {
      MessagingErrorManager.Get().GatewayPluginInternalError(this,
                                                             "deliverMessageFromPeer",
                                                             jmse,
                                                             getPluginName(),
                                                             "TabularMessage contains no valid Destionation");
    }

    ///
    /// Test subscriptions against Destination
    /// ---------------------------
    Vector vect = _ALCSubscriptions.match((Topic)dest);

    // A null or empty match result means no ALC subscribes to this destination, and the message is
    // only traced.
    if(vect != null && !vect.isEmpty()) {
      FilterNode curr = null;
      for(int i = 0; i < vect.size(); i++) {
        try {
          // Each element is handled inside its own try, so a bad cast or an exception from one
          // ALC's onMsg does not stop delivery to the rest. ALCs are called in the order match
          // returns them.
          curr = ((FilterNode)vect.elementAt(i));

          ///
          /// pull out the opt arg, it MUST be an ALC
          /// ---------------------------
          final AdapterListenerCallback alc = (AdapterListenerCallback)curr.getOptArg();

          // The opt arg is the ALC that createSubscription stored with addTopic, so a null here
          // means the node was added some other way.
          if(alc != null) {
            alc.onMsg(tabular_msg);
          } else if(Trace.willTrace(this, WLTraceManager.EXTERNAL_EVENT)) {
              Trace.Trace(this,
                          "deliverMessageFromPeer",
                          WLTraceManager.EXTERNAL_EVENT,
                          null,
                          "Plugin " + getPluginName() + 
                          ", FilterNode had null AdapterListenerCallback!" +
                          ", FilterNode=" + curr);
          }
        } catch(Throwable t) {
          /// failures for one ALC are reported and the others still get the message
          MessagingErrorManager.Get().GatewayPluginInternalError(this,
                                                                 "deliverMessageFromPeer",
                                                                 t,
                                                                 getPluginName(),
                                                                 "Caught exception delivering message to listener");
        }
      }
    } else if(Trace.willTrace(this, WLTraceManager.EXTERNAL_EVENT)) {
        Trace.Trace(this,
                    "deliverMessageFromPeer",
                    WLTraceManager.EXTERNAL_EVENT,
                    null,
                    "Plugin " + getPluginName() + 
                    ", message received but no subscription exists to deliver it to.  " +
                    "TabMsg=" + tabular_msg);
    }
  }

  /**
   * This creates a subscription, and assigns it a local id.
   * The ALC is cached under its id, added to the ALC subscription filter,
   * and the subscription is passed on to the active connection.
   * @param dest destination to subscribe to.  Must be non-null
   * @param alc AdapterListenerCallback to deliver messages with.  Must be non-null
   * @exception PluginException if the active connection throws an exception
   */
  public void createSubscription(Destination dest, AdapterListenerCallback alc) throws PluginException {
    /// make sure we don't have active subscription for msg
    Trace.assertTrue(!_destToId.containsKey(dest));
    // dest itself is not asserted non-null, and the duplicate check above uses _destToId only.
    // Both checks come before any table or counter changes.
    Trace.assertTrue(alc != null);

    // Post-increment, so ids run 0, 1, 2 and so on. Ids are never reused after a delete, and after
    // Integer.MAX_VALUE the counter wraps to Integer.MIN_VALUE.
    Integer id = new Integer(_alcCounter++);

    /// add (id, new_alc)
    _idToAlc.put(id, alc);

    /// dest, id
    _destToId.put(dest, id);
     
    /// Time to put the sub into the dispatching filter
    _ALCSubscriptions.addTopic((Topic)dest, true, alc);

    // The id tables and the ALC filter are updated before the active connection is called, so if
    // that call throws PluginException the local entries stay in place.
    if(Trace.willTrace(this, WLTraceManager.METHOD_CALL)) {
      Trace.Trace(this, "createSubscription", 
                  WLTraceManager.METHOD_CALL, 
                  "The Firewall Gateway plugin " +
                  getSkeleton().getPluginName() +
                  " has created subscription for " + dest);
    }
    /// pass this id in to the connection so the message comes back with this id
    getSkeleton().getActiveConnection().createSubscription(dest, id);
  }

  /**
   * Deletes the subscription for the given destination.
   * First, removes the destination from the cache, asserting that it is present
   * and that its id -> ALC is also present.  Signals NoMatch if a cache item
   * is not present.  Upon successful removal, the subscription is deleted
   * from the ALC filter and the active connection.
   * @param dest Destination to delete subscription for.  Must be non-null
   * @exception PluginException if the active connection throws an exception
   * @exception NoMatchException if subscription could not be deleted
   */
  public void deleteSubscription(Destination dest) throws PluginException, NoMatchException {
    AdapterListenerCallback alc = null;
    Trace.assertTrue(dest != null);

    /// remove (dest,id) from the cache
    Integer id = (Integer)_destToId.remove(dest);

    /// verify the integrity of my table
    if(id == null) {
      if(Trace.willTrace(this, WLTraceManager.EXTERNAL_EVENT)) {
          Trace.Trace(this,
                      "deleteSubscription",
                      WLTraceManager.EXTERNAL_EVENT,
                      null,
                      "Plugin " + getPluginName() + " - attempt to delete subscription failed." + 
                      " No matching destination found: " + dest);
      }
      // Nothing else has changed when the id is missing, because the remove above found no entry.
      throw new NoMatchException("ALC id not found for " + dest);
    }

    // By this point the dest entry is already gone from _destToId, so throwing here still leaves
    // that entry removed.
    alc = (AdapterListenerCallback)_idToAlc.remove(id);
    if(alc == null) {
      if(Trace.willTrace(this, WLTraceManager.EXTERNAL_EVENT)) {
          Trace.Trace(this,
                      "deleteSubscription",
                      WLTraceManager.EXTERNAL_EVENT,
                      null,
                      "Plugin " + getPluginName() + " - attempt to delete subscription failed." + 
                      " No matching destination found: " + dest);
      }
      throw new NoMatchException("ALC not found for " + dest);
    }

    /// time to delete the sub from the matching filter
    _ALCSubscriptions.removeTopic((Topic)dest);

    // Both tables and the ALC filter are cleared before the active connection is called, so a
    // PluginException from the connection leaves the local subscription removed.
    if(Trace.willTrace(this, WLTraceManager.METHOD_CALL)) {
      Trace.Trace(this, "stop", WLTraceManager.METHOD_CALL, 
                  "The Firewall Gateway plugin " +
                  getSkeleton().getPluginName() +
                  " has deleted subscription for " + dest);
    }
    /// pass the deletion on to the active connection
    getSkeleton().getActiveConnection().deleteSubscription(dest);
  }

  /** package protected
   * Returns the destination to ALC id table (the live table, not a copy).
   */
  Hashtable takeSubTableSnapshot() {
    // Callers get the live Hashtable. Later creates and deletes show up in it, and anything a
    // caller changes changes this dispatcher's state.
    return _destToId;
  }

  /** package protected
   * Used to get a handle into the Gateway_skel.
   */
  Gateway_skel getSkeleton() {
    // Checked on every call, not only at construction.
    Trace.assertTrue(_skeleton != null, "Dispatcher's handle to skeleton is invalid");
    return _skeleton;
  }

  /** package protected
   * Used to get a handle into the ExceptionListener.
   */
  ExceptionListener getExceptionListener() {
    Trace.assertTrue(_eListener != null, "Exception Listener handle is null");
    return _eListener;
  }

  /** 
   * package protected
   * Used to get a handle into the local Filter.
   */
  Filter getFilter() {
    Trace.assertTrue(_dynFilterMgr != null, "Dispatcher's handle to dynamic filter is invalid");
    return _dynFilterMgr;
  }


  /**
   * package protected
   * Used to get the plugin name of this local dispatcher
   */
  String getPluginName() {
    /// plugin name is deliberately not asserted
    return _pluginName;
  }

  /**
   * package protected
   * Used to get a handle into the local MessageAdapter.
   */
  MessageAdapter getAdapter() {
    // This is the only place the adapter is checked for null.
    Trace.assertTrue(_adapter != null, "MessageAdapter handle is invalid");
    return _adapter;
  }

  public String toString() {
    // Returns the name of whichever thread is calling, which is not always the dispatcher thread.
    // The trace and error calls here pass this object in.
    return Thread.currentThread().getName();
  }
}
