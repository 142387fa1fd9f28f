package com.cisco.msg;

import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.ics.util.log.trace.WLTraceMessage;
import com.cisco.msg.util.Filter;
import com.cisco.msg.util.FilterNode;
import com.cisco.msg.util.Trace;
import com.cisco.resource.messaging.MessagingErrorManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Topic;

/*****
 * The PluginHelper handles interactions between the MessagingSubsystem
 * and the AdapterPlugin; intended to prevent threads that call the
 * AdapterPlugin from being locked up.  The PluginHelper also handles
 * cases where a Plugin is unavailable by storing messages and
 * processing them when the Plugin comes back on-line.
 */

public class PluginHelper extends Thread {
    /*****
     * Publish the input timed message
     */
    public void publish(Destination dest, TabularMessage timedMsg)
                   throws JMSException {

	// Throw exception if the plugin is not active
    	//
	if (isPluginDown()) throw new PluginDownException(getPluginName());

	// Make sure the message is filtered so that the plugin
        // will accept it.
	//
	if (!passFilterCheck(dest)) {
            // A rejected message is only traced. It is neither queued nor reported as
            // undeliverable, and the caller sees a normal return.
            if (Trace.willTrace(this,WLTraceManager.EXTERNAL_EVENT)) {
                Trace.Trace(this,"publish",
                            WLTraceManager.EXTERNAL_EVENT,
                            "Filter for "+getPluginName()+" rejected "
                            +timedMsg);
            }

	    // We do not keep track of messages here that are rejected.
	    // Should we?
	    //
	    return;
	}

	// Queue the publish and wake us if we're waiting
	//
        MsgHolder holder = new MsgHolder(dest,timedMsg);
        // The add and the notify share the queue lock that run() holds while it checks for an
        // empty queue and waits. So a holder added here is either seen by that check or wakes the
        // waiting thread.
        synchronized(_publishQ) {
            _publishQ.addElement(holder);
            _publishQ.notify();
        }
    }

    /*****
     * Publish the input timed messages on a destination
     */
    public void publish(Destination dest, TabularMessage[] timedMsgArray)
                   throws JMSException {

	// Throw exception if the plugin is not active
    	//
	if (isPluginDown()) throw new PluginDownException(getPluginName());

	// Make sure the message is filtered so that the plugin
        // will accept it.
	//
	if (!passFilterCheck(dest)) {
            // A filtered-out array is traced once per message but dropped as a whole, since the
            // filter is decided by destination only.
            if (Trace.willTrace(this,WLTraceManager.EXTERNAL_EVENT)) {
                for (int k=0; k < timedMsgArray.length; k++) {
                    Trace.Trace(this,"publish",
                                WLTraceManager.EXTERNAL_EVENT,
                                "Filter for "+getPluginName()+" rejected "
                                +timedMsgArray[k]);
                }
            }

	    // We do not keep track of messages here that are rejected.
	    // Should we?
	    //
	    return;
	}

	// Queue the publish and wake us if we're waiting
	//
        MsgHolder holder = new MsgHolder(dest,timedMsgArray);
        // The whole array stays in one holder, so the plugin later gets it in a single publish
        // call.
        synchronized(_publishQ) {
            _publishQ.addElement(holder);
            _publishQ.notify();
        }
    }

    /*****
     *
     * (1)  Register a subscriber for the input destination and
     *      message listener pair.
     * (2)  If the input destination matches an existing subscription's
     *      destination, append the input message listener to the listeners
     *      associated with this subscription.
     * (3)  Otherwise, create a new subscription for the input destination
     */
    public void createSubscription(SubscriptionWrapper wrapper)
		 throws JMSException,
		 	DuplicateSubscriptionException{

        // The duplicate check, the insert and all _pluginSubs changes run under the _appSubs lock.
        // deleteSubscription takes the same lock, so the two maps change together. Duplicates are
        // judged by SubscriptionWrapper equals/hashCode, since the wrapper is the Hashtable key.
        synchronized (_appSubs) {
	    // Check for duplicate
	    if (_appSubs.containsKey(wrapper))
		throw new DuplicateSubscriptionException(wrapper);

	    // Store subscription information for application
	    _appSubs.put(wrapper,wrapper);

	    // Ensure that there is a subscription that matches the app subscription
	    // on the plugin.  It may have already existed.
	    Destination dest = wrapper.getDestination();
	    AdapterListenerCallback cback = wrapper.getCallback();

	    // A JMSException from below, including one from a new subscription's addCallback, removes
	    // the application entry put above. Other throwables also remove it, and are reported and
	    // wrapped in SubscriptionNotCreatedException.
	    try {
		// Look for an existing plugin subscription for this destination
		PluginSubscription pluginSubscription =
			(PluginSubscription) _pluginSubs.get(dest);

		// One matched, append the callback to it
		if (_pluginSubs.containsKey(dest)) {
		    if (Trace.willTrace(this,WLTraceMessage.EXTERNAL_STATE)) {
		      Trace.Trace(this,"createSubscription",
				WLTraceMessage.EXTERNAL_STATE,
				"Plugin "+getPluginName()+" adding callback to pluginSubscription: "
			+ pluginSubscription + ", callback=" + cback);
		    }
		    // All application subscriptions on one destination share a single PluginSubscription.
		    // Each adds its callback, and the callback count later decides when deleteSubscription
		    // destroys it.
		    if (pluginSubscription != null) {
			pluginSubscription.addCallback(cback);
		    }
		    else {
			MessagingErrorManager.Get().InternalError(this,
				"createSubscription",
				(Throwable) null,
				"Found matching destination but PluginSubscription is null");
			throw new PluginException("Internal Error");
		    }
		}
		// Couldn't find a subscription to fit this bill, create a new one
		else {
		    // The new PluginSubscription is stored before its callback is added, so the failure
		    // path below has to take it out again.
		    pluginSubscription = new PluginSubscription(_plugin,dest);
		    if (Trace.willTrace(this,WLTraceMessage.EXTERNAL_STATE)) {
		      Trace.Trace(this,"createSubscription",
			     WLTraceMessage.EXTERNAL_STATE,
			     "Plugin "+getPluginName()+" created new pluginSubscription: "
				+ pluginSubscription + ", callback=" + cback);
		    }
		    _pluginSubs.put(dest,pluginSubscription);

		    // Add the callback to the subscription
		    try {
			pluginSubscription.addCallback(cback);
		    }
		    // For this failure case we will remove both the plugin and app subscriptions
		    catch(JMSException je) {
			// Drop the new plugin subscription so it is not left with no callbacks. The rethrow
			// then also removes the application entry in the outer catch.
			_pluginSubs.remove(dest);
			throw je;
		    }
		    catch(RuntimeException re) {
			_pluginSubs.remove(dest);
			throw re;
		    }

		}
	    }
	    // For this failure case we will remove the app subscription
	    catch(JMSException je) {
		_appSubs.remove(wrapper);
		throw je;
	    }

            catch(Throwable t) {
		_appSubs.remove(wrapper);
		MessagingErrorManager.Get().UnexpCreateSubFailure(this,
			"createSubscription", t, getPluginName());

                throw new SubscriptionNotCreatedException(
			"Unable to construct subscription.", t);
            }
	}
    }

    /**
     * Removes one application subscription and drops its callback from the destination's
     * PluginSubscription. That PluginSubscription is destroyed and forgotten once its last
     * callback is gone. Throws NoSuchSubscriptionException for a wrapper that is not registered,
     * including a second delete of the same wrapper.
     */
    public void deleteSubscription(SubscriptionWrapper wrapper)
	throws JMSException, NoMatchException {

	Destination dest = wrapper.getDestination();
	AdapterListenerCallback cback = wrapper.getCallback();

	if (Trace.willTrace(this,WLTraceMessage.EXTERNAL_STATE)) {
	    Trace.Trace(this,"deleteSubscription",
		    WLTraceMessage.EXTERNAL_STATE,
		    "Plugin "+getPluginName()+" deleting subscription for dest="
		    + dest + ", callback=" + cback);

	    // Dump all current application subscriptions
	    if (Trace.willTrace(this,WLTraceMessage.LOCAL_DUMP)) {
		int k = 0;
		Enumeration wrapperEnum = _appSubs.keys();
		while (wrapperEnum.hasMoreElements()) {
		    SubscriptionWrapper sw = (SubscriptionWrapper)
			    wrapperEnum.nextElement();
		    Trace.Trace(this,"deleteSubscription",
			    WLTraceMessage.LOCAL_DUMP,
			    "  [" + (k++) + "] " + sw.getDestination()
			    + "=" + sw.getCallback());
		}
	    }
	}

	synchronized (_appSubs) {
	    // Removing and testing the result checks and unregisters in one call.
	    if (_appSubs.remove(wrapper) == null) {
		if (Trace.willTrace(this,
		    WLTraceMessage.EXTERNAL_EVENT)) {
                    Trace.Trace(this,"deleteSubscription",
		    WLTraceMessage.EXTERNAL_EVENT,
		    "No such subscription: " + wrapper);
		}
		throw new NoSuchSubscriptionException(wrapper);
	    }

	    try {
		PluginSubscription ps = null;
		// Get the plugin subscription for this subscription
		ps = (PluginSubscription)
			_pluginSubs.get(dest);

		// If the subscription exists
		if (ps != null) {
		    // Remove the listener
		    ps.removeCallback(cback);
		    if (Trace.willTrace(this,WLTraceMessage.INTERNAL_STATE)) {
			Trace.Trace(this,
				"deleteSubscription",
				WLTraceMessage.INTERNAL_STATE,
				"Plugin "+getPluginName()+" removed callback from subscription: "
		    		+ ps + ", callback=" + cback);
		    }
		    // If there are no more wrappers requiring this subscription
		    // destroy it
		    if (ps.getCallbackCount() == 0) {
			// If destroy throws, the map entry is kept and the error goes to the catches below.
			// The application entry has already been removed by then.
			ps.destroy();
			_pluginSubs.remove(dest);
			if (Trace.willTrace(this, WLTraceMessage.INTERNAL_STATE)) {
			    Trace.Trace(this,
				    "deleteSubscription",
				    WLTraceMessage.INTERNAL_STATE,
				    "Plugin "+getPluginName()+" deleting pluginSubscription: " + ps);

			}
		    }
		}
	    }
	    // Pass JMS exceptions through unchanged
            catch(JMSException je) {
		// The application entry removed above is not put back when an exception passes through.
		throw je;
	    }
	    // Report anything else as a failed deletion
            catch(Throwable t) {
		MessagingErrorManager.Get().UnexpDeleteSubFailure(this,
			"deleteSubscription", t, getPluginName());
                throw new SubscriptionNotDeletedException(
			"Unable to delete subscription.", t);
	    }
	}
    }

    public AdapterPlugin getAdapterPlugin() {
	return _plugin;
    }

    public String getPluginName() {
	return _props.getPluginName();
    }

    /*****
     * Return true if the timeout to remain in the PLUGIN_DOWN state is
     * in the past, indicating that we should reject any open operation
     * requests and outstanding messages.
     */
    public boolean isDownTimeoutExpired() {
	boolean isExpired = false;

	// A zero deadline means no down timer is set. A new helper starts down with a zero deadline,
	// so it never expires until setPluginDown sets one.
	if ((_nextTimeout > 0) &&
	    (System.currentTimeMillis() >= _nextTimeout)) {
	    isExpired = true;
	}

	return isExpired;
    }

    /*****
     * Return true is the plugin is in PLUGIN_DOWN state (i.e. all
     * requests will be rejected).
     */
    public boolean isPluginDown() {
        // Starts true, so publish() throws PluginDownException and run() only polls until
        // the plugin reports up.
        return _stateDown;
    }

    /*****
     * Set the plugin in PLUGIN_DOWN state and set timer on remaining
     * in that state before rejecting all requests and messages.
     */
    public void setPluginDown() {
        // Example: a downTimeout of 60 seconds gives 60000 ms, so holders still queued are
        // rejected about a minute later unless setPluginUp runs first.
        _stateDown = true; 

	// Down timeout is configured in seconds
	long toTime = _props.getDownTimeout()*1000;
	// Calling this again while already down pushes the deadline forward.
	_nextTimeout = System.currentTimeMillis()+toTime;
    }

    /*****
     * Set the plugin in PLUGIN_UP state
     */
    public void setPluginUp() {
	_stateDown = false;
	// Clearing the deadline disables isDownTimeoutExpired.
	_nextTimeout = 0;
    }

    public PluginProps getPluginProps() {
	return _props;
    }

    /*****
     * Shutdown the PluginHelper thread (i.e. set the flag and
     * wake the thread in case it's waiting on _publishQ).
     */
    public void shutdown() {
        // Once woken, run() leaves its loop, deletes all subscriptions, and stops and unloads the
        // plugin. A thread in the one-second down-state sleep sees the flag when it wakes.
        synchronized(_publishQ) {
            _shutdown = true;
            _publishQ.notify();
        }
    }

    /*****
     * Start (or restart) the Plugin.  As after loadPlugin, this
     * PluginHelper stays in the PLUGIN_DOWN state until the plugin reports up.
     */
    public void startPlugin() throws PluginException {
        _plugin.start();
    }

    /*****
     * Stop the plugin.  If successful, move this PluginHelper
     * to a PLUGIN_DOWN state.
     */
    public void stopPlugin() throws PluginException {
        // A failed stop leaves the state unchanged. A successful one starts the down timer.
        _plugin.stop();
	setPluginDown();
    }

    public PluginStatistics getPluginStatistics() throws PluginException {
	return _plugin.getStatistics();
    }

    public Filter getDynamicFilters() {
	return _dynFilters;
    }

    public Filter getStaticFilters() {
	return _staticFilters;
    }

    /*****
     * Run by the PluginHelper thread.  Guts of it revolve around
     * a periodic check of the PLUGIN_DOWN state and corresponding
     * timer.  If in the PLUGIN_UP state the work is to pull off
     * publish requests and apply them to the plugin.
     */
    public void run() {

        while (!_shutdown) {
            // If we're in the DOWN state
            if (isPluginDown()) {

                // ... and if the timer has run out...
                if (isDownTimeoutExpired()) {
		    // ...then reject all messages and requests to open
		    rejectMessages();
                }

                // Sleep before checking the state again
                try {
                    // The down deadline is polled once a second, so rejection can lag it by up to
                    // a second. Holders already queued stay until the timeout rejects them or the
                    // plugin is set up again.
                    Thread.currentThread().sleep(1000);
                } catch(InterruptedException ie) {
		    // We tried; next time!
                }
                continue;
            }

	    // We're in the UP state: pull off one 'Publishing' request
	    // and apply it
	    //
	    if (!_publishQ.isEmpty()) {
		MsgHolder holder = null;
		// The holder is removed before publishing, so a failed holder is retried only if requeue
		// puts it back. One holder per pass lets the loop recheck shutdown and the down state
		// before each publish.
		synchronized(_publishQ) {
		    try {

			// get the head of the queue without removing it
			holder = (MsgHolder)_publishQ.elementAt(0);

			// Remove this element from the _publishQ so it isn't
			// reprocessed should there be a problem.
			_publishQ.removeElementAt(0);
		    }
		    // Sanity check for a race condition (empty vector)
		    catch(ArrayIndexOutOfBoundsException e) {
		        MessagingErrorManager.Get().InternalError(this,
		    	        "run", e,
		    	        "Error processing _publishQ: "+_publishQ.size());
			holder = null;
		    }
        	}

		// The plugin is called outside the queue lock, so publish() callers never wait on a slow
		// plugin.
		try {
		    if (holder != null) {
			Destination dest = holder.getDestination();
			if (holder.isArray()) {
			    TabularMessage[] timedMsgArray = holder.getMessages();
			    _plugin.publish(dest,timedMsgArray);
			}
			else {
			    TabularMessage timedMsg = holder.getMessage();
			    _plugin.publish(dest,timedMsg);
			}
		    }
		}
		// The plugin says it can't process messages right
		// now, so put the message back at the head of the queue.
		catch(PluginDownException pe) {
		    // The helper's own state is not changed here. The requeued holder is retried on the
		    // next pass until the plugin accepts it or the helper is set down.
		    if (Trace.willTrace(this,
			WLTraceMessage.EXTERNAL_EVENT)) {
			Trace.Trace(this,
				    "run",
				    WLTraceMessage.EXTERNAL_EVENT,
				    "Requeuing message after plug-in "
				    +getPluginName()+" rejected "
				    +"via a PluginDownException");

		    }

		    // Requeue the failed message
		    requeue(holder);
		}
		// The plugin received a message with a type it doesn't
		// recognize.  Report as undeliverable.
		catch(UnsupportedTypeException ute) {
		    // An unsupported type is final: every message in the holder is reported with code 1
		    // and the holder is dropped.
		    if (Trace.willTrace(this,
			WLTraceMessage.EXTERNAL_EVENT)) {
			Trace.Trace(this,
				    "run",
				    WLTraceMessage.EXTERNAL_EVENT,
				    ute,
				    "Got UnsupportedTypeException when publishing "
				    +"event on plugin: "
				    +getPluginName());
		    }

		    // Report as undeliverable (unsupported type) to
		    // prevent infinite recycling
		    undeliverable(holder,
			1,
			((MessageException) ute).toString());
		}
		catch(Throwable t) {
		    // Any other failure, including an Error from the plugin, drops the holder after
		    // reporting each message with code 3, and the thread keeps running.
		    MessagingErrorManager.Get().UnexpPublishFailure(this,
			"run", t, getPluginName());
		    // Report as undeliverable (unexpected failure) to
		    // prevent infinite recycling
		    undeliverable(holder,
			3,
			t.toString());
		}
		// Back to the top, so shutdown and the down state are rechecked before the next holder.
		continue;
	    }

            // Wait for something to publish as long as the
            // plugin isn't 'down' and we're not shutting
            // down
	    //
            synchronized (_publishQ) {
                // The emptiness check is repeated under the lock, so a holder added since the
                // unlocked check is not missed. setPluginDown does not notify, so a thread waiting
                // here keeps waiting until a publish or shutdown.
                if (_publishQ.isEmpty()) {
                    try {
                        _publishQ.wait();
                    } catch(InterruptedException ie) {
			// If we're waking up because the queue is non-empty,
			// then we'll get to the top of the loop and pick up
			// the  top of the queue.  Otherwise, if we're waking
                        // up to shutdown, then we'll get to the shutdown
			// block of code.
                    }
                }
            }
        }

        // Breaking out of loop -- destroy stuff and shutdown
        try {
            // Subscriptions are removed while the plugin still runs, then it is stopped and
            // unloaded. A failure skips the remaining steps and is swallowed, so the thread always
            // ends.
            deleteAllSubscriptions();
            _plugin.stop();
	    _plugin.unload();
        } catch(Throwable t) { }
    }

    /*****
     * Construct a PluginHelper that provides a single-threaded entry
     * point to the Plugin.  This uses a Vector to queue messages waiting
     * to be handed off to the Plugin.
     *
     * No Plug-in method should be called for methods that are called when
     * the plugin is 'down'. This ensures that the plugin wont be able to
     * do anything in these states. These methods must throw exceptions if
     * the plugin is not up.
     *
     */

    public PluginHelper(AdapterPlugin plugin,
	    		PluginProps props,
			MessageAdapter adapter,
			AdvisoryMessagePublisher advisory,
			Filter staticFilters,
			Filter dynamicFilters) {

	// Make sure that the parameters are reasonable before
	// doing anything
	if (plugin == null)
	    Trace.assert_(this,"<constructor>","null AdapterPlugin param");
	if (props == null)
	    Trace.assert_(this,"<constructor>","null PluginProps param");
	if (adapter == null)
	    Trace.assert_(this,"<constructor>","null MessageAdapter param");
	if (advisory == null)
	    Trace.assert_(this,"<constructor>","null AdvisoryMessagePublisher param");
	if (staticFilters == null)
	    Trace.assert_(this,"<constructor>","null staticFilters param");
	if (dynamicFilters == null)
	    Trace.assert_(this,"<constructor>","null dynamicFilters param");

	// All fields are set before start() below launches run() on the new thread.
	_adapter = adapter;
	_advisory = advisory;
	_dynFilters = dynamicFilters;

	_plugin = plugin;
	_props = props;

	_staticFilters = staticFilters;

	// Run slightly above normal priority
	//
	setPriority(6);

	// Name it so we're recognizable in thread dumps
	setName("PluginHelper(" + _props.getPluginName() + ")");

	// Start it up
	//
	start();

    }

    /*****
     * Report as undeliverable all messages that are waiting
     * in the publish queue.
     */
    private void rejectMessages() {
	// Atomically remove all items on the queue
	//
	Vector msgs = null;
	MsgHolder uMsg = null;
        // The snapshot and clear happen under the lock, and advisories are sent after it is
        // released, so publish() callers are not held up by advisory work.
        synchronized (_publishQ) {
            msgs =(Vector) _publishQ.clone();
	    _publishQ.removeAllElements();
	}

	// Report each message as undeliverable (down timeout expired)
	//
	Enumeration msgEnum = msgs.elements();
	while (msgEnum.hasMoreElements()) {
	    uMsg = (MsgHolder)msgEnum.nextElement();

	    if (uMsg != null) {
		undeliverable(uMsg,
			2,
			"");
	    }
	}
    }

    /*****
     * Report a Holder as undeliverable.
     */
    private void undeliverable(MsgHolder holder, int code, String detail) {
	// An array holder produces one advisory per message.
	if (holder.isArray()) {
	    TabularMessage[] msgArray = holder.getMessages();
	    for (int i=0; i < msgArray.length; i++) {
	        _advisory.createUndeliverable(
		    getPluginName(),
		    code,
		    detail,
		    msgArray[i]);
	    }
	}
	else {
	    _advisory.createUndeliverable(
	        getPluginName(),
	        code,
		detail,
		holder.getMessage());
	}
    }

    /*****
     * Insert message back into the queue if message is not
     * accepted by plugin.
     */
    private void requeue(MsgHolder holder) {
	// Put the msg at the front of the queue
	//
	synchronized(_publishQ) {
	    _publishQ.ensureCapacity(_publishQ.size()+1);
	    _publishQ.insertElementAt(holder,0);
	}
    }

    /*****
     * Apply the dynamic filters before the static.  Selects the criteria that are
     * the closest match to the destination then returns the
     * result of that match's getMatchResult(); passes if nothing matches.
     */
    private boolean passFilterCheck(Destination dest) {
	// Find the best match from the dynamic filters
	//
	boolean passedTest = true;

	// dest is cast to Topic, so any other Destination type fails here with ClassCastException. A
	// dynamic match wins outright. Static filters are used only when no dynamic node matches, and
	// with no match in either the message passes.
	FilterNode selectedCriteria = _dynFilters.selectMatch((Topic)dest);
	if (selectedCriteria == null) {
            FilterNode critNode = _staticFilters.selectMatch((Topic)dest);
            if (critNode != null) {
                selectedCriteria = critNode;
            }
	}
    	if (selectedCriteria != null) {
	    passedTest = selectedCriteria.getMatchResult();
    	}

	return passedTest;
    }

    /**
     * Each entry goes through deleteSubscription, so plugin subscriptions are destroyed as their
     * callback counts reach zero. Per-entry JMS failures are ignored so the rest are still tried.
     */
    private void deleteAllSubscriptions() {
        Enumeration wrapperEnum = _appSubs.keys();
        while (wrapperEnum.hasMoreElements()) {
            SubscriptionWrapper wrapper = (SubscriptionWrapper)
                                 wrapperEnum.nextElement();
            try {
                deleteSubscription(wrapper);
	    } catch(NoMatchException nme) {
	    } catch (JMSException je) {
	    }
	}
    }

    public static final int DEFAULT_CAPACITY = 100;

    private AdvisoryMessagePublisher _advisory = null;
    private MessageAdapter _adapter = null;
    /**
     * Keys and values are the same SubscriptionWrapper.
     */
    private Hashtable _appSubs = new Hashtable();
    private Filter _dynFilters = null;
    private Hashtable _filters = new Hashtable();
    private long _nextTimeout = 0;
    private AdapterPlugin _plugin = null;
    /**
     * Destination to the single PluginSubscription shared by all callbacks on it.
     */
    private Hashtable _pluginSubs = new Hashtable();
    /**
     * Starts with room for 100 holders and grows by 10. Capacity is not a limit on queue length.
     */
    private Vector _publishQ =
		new Vector(DEFAULT_CAPACITY /*capacity*/,
			   10       /*incr*/);
    private PluginProps _props = null;
    /**
     * Written under the queue lock, and tested at the top of each run() pass.
     */
    private volatile boolean _shutdown = false;

    private Filter _staticFilters = null;

    private volatile boolean _stateDown = true;
}
