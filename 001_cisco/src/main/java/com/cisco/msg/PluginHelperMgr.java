package com.cisco.msg;

import com.cisco.msg.util.Filter;
import com.cisco.msg.util.Trace;

import java.util.Enumeration;
import java.util.Hashtable;

/*****
 * Keeps track of the PluginHelper for each loaded plugin, both by
 * plugin name and by plugin instance.
 */

public class PluginHelperMgr {

    /**
     * The cached array is replaced, never changed, on each create or delete, so a caller's array
     * does not change after it is returned.
     */
    public PluginHelper[] getPluginList() {
	return _validPlugins;
    }

    /*****
     * Construct a PluginHelper and return a pointer to it so that the caller
     * can get access to a public interface point to the adapter
     *
     * Will throw a PluginAlreadyLoadedException if the specified plugin name
     * already exists.
     */
    public synchronized PluginHelper create(AdapterPlugin plugin,
				PluginProps props,
				MessageAdapter adapter,
				AdvisoryMessagePublisher advisory,
				Filter staticFilters,
				Filter dynamicFilters)
			throws PluginException {

	Trace.assertTrue(plugin != null);
	Trace.assertTrue(props != null);
	Trace.assertTrue(adapter != null);
	Trace.assertTrue(advisory != null);
	Trace.assertTrue(staticFilters != null);
	Trace.assertTrue(dynamicFilters != null);

	// Ensure that the Plugin instance has not been
	// registered under another name.
	//
	String pluginName;
	// Names are keyed lower-cased, so names differing only in case collide. The exception still
	// reports the name as given.
	pluginName = props.getPluginName().toLowerCase();

        PluginHelper pluginHelper = null;
	// Refused if either the name or the instance is already registered, which keeps the two maps
	// one-to-one.
	if ((_helperByName.get(pluginName) == null) &&
	    (_helperByPlugin.get(plugin) == null)) {
            // The constructor starts the helper's thread, so it is running before it is entered in
            // the maps.
            pluginHelper = new PluginHelper(plugin,
			props,
			adapter,
			advisory,
			staticFilters,
			dynamicFilters);

            _helperByName.put(pluginName,pluginHelper);
	    _helperByPlugin.put(plugin,pluginHelper);
	    // Update the cached list of plugins
	    updatePluginList();
	}
	else {
	    throw new PluginAlreadyLoadedException(props.getPluginName());
	}
	return pluginHelper;
    }

    /*****
     * Remove the PluginHelper from the list and destroy it
     */
    public void delete(String pluginName)
	 throws PluginException {

	// Check to see if the plugin is already in the list
	// and destroy its PluginHelper (which will be destroying
	// its Plugin)
	//
	Trace.assertTrue(pluginName != null);

	PluginHelper helper = null;
	synchronized(this) {
	    PluginHelper ph;
	    String lname = pluginName.toLowerCase();

	    ph = (PluginHelper) _helperByName.get(lname);
	    if (ph == null) {
		throw new NoSuchPluginException(pluginName);
	    }

	    // Remove the PluginHelper from the list and destroy it
	    // (which will be destroying its Plugin)
	    //
	    _helperByName.remove(lname);
	    _helperByPlugin.remove(ph.getAdapterPlugin());
	    helper = ph;

	    // Update the cached list of plugins
	    updatePluginList();
	}

	// Shutdown the PluginHelper thread.  Do this after
	// recalculating all the plugin's lists.
	//
	if (helper != null) {
	    // Runs outside the lock. The helper thread tears down the subscriptions and plugin on its
	    // own, and delete returns without waiting for it.
	    helper.shutdown();
	}

	return;
    }

    public PluginHelper lookup(PluginProps props) {
	Trace.assertTrue(props != null);
	PluginHelper h;

	String lname = props.getPluginName().toLowerCase();
	h = (PluginHelper) _helperByName.get(lname);
	return h;
    }

    public PluginHelper lookup(AdapterPlugin plugin) {
	Trace.assertTrue(plugin != null);

	PluginHelper h = (PluginHelper) _helperByPlugin.get(plugin);
	return h;
    }

    public PluginHelper lookup(String pluginName) {
	Trace.assertTrue(pluginName != null, "plugin name is null");

	PluginHelper h;

	String lname = pluginName.toLowerCase();
	h = (PluginHelper) _helperByName.get(lname);
	return h;
    }

    /*****
     * Used to determine whether the plugin is down (all requests are
     * rejected) or up
     *
     * @exception NullPointerException If there is no plugin with the
     *			specified name.
     */
    boolean isPluginDown(String pluginName)
	 throws NullPointerException {

	Trace.assertTrue(pluginName != null, "plugin name is null");

	PluginHelper ph;
	String lname = pluginName.toLowerCase();
	ph = (PluginHelper) _helperByName.get(lname);
	// A missing plugin is reported as a NullPointerException carrying the PluginHelper class name.
	if (ph == null) {
	    NullPointerException nulle =
		    new NullPointerException(PluginHelper.class.getName());
	    throw nulle;
	}
	return ph.isPluginDown();
    }

    /***** PRIVATE METHODS *****/

    private void updatePluginList() {

	PluginHelper validPlugins[];

	int i=0;
	int count = _helperByName.size();
	validPlugins = new PluginHelper[count];

	// Recalculate the list of plugins
	Enumeration ph = _helperByName.elements();
	while (ph.hasMoreElements()) {
	    PluginHelper h = (PluginHelper)ph.nextElement();
	    validPlugins[i++] = h;
	}

	// Atomically reset the _validPlugins pointer
	_validPlugins = validPlugins;
    }

    private Hashtable _helperByName = new Hashtable();
    private Hashtable _helperByPlugin = new Hashtable();

    private volatile PluginHelper _validPlugins[] = new PluginHelper[0];
}
