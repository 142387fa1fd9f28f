package com.cisco.msg.plugin.fw;

import com.cisco.ics.util.configuration.WLConfigManager;
import com.cisco.ics.util.log.trace.WLTraceMessage;
import com.cisco.io.net.rmi.RmiDriverStatistics;
import com.cisco.msg.MessageException;
import com.cisco.msg.MsgWrapper;
import com.cisco.msg.MsgWrapperMgr;
import com.cisco.msg.TabularMessage;
import com.cisco.msg.TabularMessageMgr;
import com.cisco.msg.Topic_Impl;
import com.cisco.msg.util.Trace;
import com.cisco.resource.messaging.MessagingErrorManager;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Set;

import javax.jms.JMSException;
import javax.jms.Topic;

/**
 * Application interface for controlling and monitoring Gateway_stub objects.
 */
public final class GatewayAdministratorImpl implements GatewayAdministrator {

    /**
     * public singleton pattern accessor method.
     * 
     * @return The singleton instance of the GatewayAdministrator
     */
    public static GatewayAdministrator getSingleton() throws GatewayException {

        // Only the first caller builds the instance; later calls return it without locking.
        if (_instance == null) {
            // The lock is the Class object of the GatewayAdministrator interface, loaded by name
            // once and kept in gatewayAdministratorClass.
            synchronized (gatewayAdministratorClass == null ? (gatewayAdministratorClass = loadClass("com.cisco.msg.plugin.fw.GatewayAdministrator"))
                    : gatewayAdministratorClass) {
                if (_instance == null) {
                    _instance = new GatewayAdministratorImpl();
                }
            }
        }

        return _instance;
    }

    /**
     * Starts every gateway configured active (FirewallGateway.<name>.active=true) and keeps them
     * running until the JVM is stopped.
     */
    public static void main(String[] args) throws Exception {
        getSingleton().startup();
        Thread.currentThread().join();
    }

    /**
     * Starts up all gateways, in no particular order.
     */
    public void startup() throws GatewayException {
        // A GatewayException from one gateway leaves this loop, so gateways after it in iteration
        // order are not started.
        Iterator it = _gatewayStubs.values().iterator();
        while (it.hasNext()) {
            try {
                Gateway_stub g = (Gateway_stub) it.next();
                Trace.assertTrue(g != null);
                g.startup();
            } catch (NoSuchElementException e) {
            }
        }
    }

    /**
     * Looks up the name lower-cased, as saveGatewayStub stores it.
     */
    public void startup(String connectName) throws GatewayException,
            GatewayNotFoundException {
        Gateway_stub g = (Gateway_stub) _gatewayStubs.get(connectName.toLowerCase());
        if (g == null) {
            throw new GatewayNotFoundException();
        }

        g.startup();
    }

    public void shutdown() throws GatewayException {
        Iterator it = _gatewayStubs.values().iterator();
        while (it.hasNext()) {
            try {
                Gateway_stub g = (Gateway_stub) it.next();
                Trace.assertTrue(g != null);
                g.shutdown();
            } catch (GatewayException e) {
                // a failing gateway does not stop the others from shutting down
            }
        }
    }

    public void shutdown(String connectName) throws GatewayException,
            GatewayNotFoundException {
        Gateway_stub g = (Gateway_stub) _gatewayStubs.get(connectName.toLowerCase());
        if (g == null) {
            throw new GatewayNotFoundException();
        }

        g.shutdown();
    }

    /**
     * Keys are lower-cased names, as saveGatewayStub stores them, and the set is a view of the
     * map's keys rather than a separate set.
     */
    public Set getGatewayStubNames() {
        return _gatewayStubs.keySet();
    }

    public GatewayStatistics getGatewayStatistics(String connectName)
            throws GatewayException, GatewayNotFoundException {
        GatewayStatistics stats = null;
        // The name is lower-cased before lookup, so "GW1" finds a gateway configured as "gw1".
        if (_gatewayStubs.containsKey(connectName.toLowerCase())) {
            Gateway_stub g = (Gateway_stub) _gatewayStubs
                    .get(connectName.toLowerCase());
            return g.getStatistics();
        } else {
            throw new GatewayNotFoundException();
        }
    }

    public RmiDriverStatistics getRmiDriverStatistics(String connectName)
            throws GatewayException, GatewayNotFoundException {
        RmiDriverStatistics stats = null;
        if (_gatewayStubs.containsKey(connectName.toLowerCase())) {
            Gateway_stub g = (Gateway_stub) _gatewayStubs
                    .get(connectName.toLowerCase());
            return g.getRmiStatistics();
        } else {
            throw new GatewayNotFoundException();
        }
    }

    public int getGatewayState(String connectName) throws GatewayException,
            GatewayNotFoundException {
        int state = 3;

        if (_gatewayStubs.containsKey(connectName.toLowerCase())) {
            Gateway_stub g = (Gateway_stub) _gatewayStubs
                    .get(connectName.toLowerCase());
            state = g.getState();
        } else {
            throw new GatewayNotFoundException();
        }

        return state;
    }

    // ----------
    // Package methods
    // ----------

    /**
     * Accessor method to get the TabularMessageMgr associated with this
     * administrator.
     */
    /*package m-p*/TabularMessageMgr getTmManager() {
        return _tmManager;
    }

    /**
     * Creates a TabularMessage of the given message type. Wraps the
     * TabularMessage created by the TabularMessageMgr if a wrapper is
     * available.
     * 
     * @param messageType
     *            The type of the message
     * @return a TabularMessage
     */
    /*m-p*/TabularMessage createMessage(String messageType) throws MessageException,
            NullPointerException, JMSException {
        if (messageType == null || messageType.length() == 0)
            throw new NullPointerException("MessageType cannot be null.");

        TabularMessage msg = null;

        try {
            // Create the TabularMessage
            msg = _tmManager.create(messageType, null);

            // Create the MsgWrapper object
            MsgWrapper wrapper = _wrapperMgr
                    .createWrapper(messageType, msg);

            // If a wrapper was returned, we have to use the wrapped object for
            // a reference.
            if (wrapper != null) {
                // The caller gets the wrapper in place of the bare message whenever createWrapper
                // returns non-null.
                msg = wrapper;
            }
        } catch (JMSException e) {
            // JMSException reaches the caller unchanged; any other failure is reported and wrapped
            // in a MessageException.
            throw e;
        } catch (Throwable t) {
            MessagingErrorManager.Get().TabMsgCreateFailure(this, "createMessage",
                    t);
            throw new MessageException(
                    "Unable to construct the TabularMessage object.", t);
        }

        return (msg);
    }

    /**
     * Create a topic by the name specified.
     * 
     * @param name
     *            name of the topic
     * @return Topic
     */
    /*m-p*/static Topic createTopic(String name) throws JMSException,
            NullPointerException {
        if (name == null || name.length() == 0)
            throw new NullPointerException("Name cannot be null.");

        return new Topic_Impl(name);
    }

    // ----------
    // Private Methods
    // ----------

    /**
     * Process the gateway definitions from the configuration. For each found
     * active gateway, instantiate a Gateway_stub object and a
     * GatewayStubProps object with its initialization properties.
     * 
     * @throws GatewayException
     *            if the configuration manager cannot be initialized or no
     *            gateway properties were found
     */
    private void processGatewayEntries() throws GatewayException {
        String groupName = null, appKey = null;

        try {
            // Called only for its side effect of initialising the configuration manager before
            // property tables are read.
            WLConfigManager.getSingleton();
        } catch (IOException ioe) {
            throw new GatewayException(
                    "Configuration Manager unable to initialize", ioe);
        }

        // get all the connections' properties as a hashtable
        appKey = "FirewallGateway";
        Hashtable appTable = WLConfigManager.getPropertyTable(appKey);
        // With no gateway groups configured the error is reported and construction fails, so no
        // singleton is created.
        if (appTable.size() == 0) {
            // Compose the message
            String detail = new StringBuffer().append(
                    "No properties were found for the Gateway_stubs"
                            + " in property directory ").append(
                    WLConfigManager.getPropDir()).toString();

            MessagingErrorManager.Get().GatewayPluginInternalError(this,
                    "processGatewayEntries", null,
                    "", detail);

            throw new GatewayException(detail);
        }

        if (Trace.willTrace(this, WLTraceMessage.INTERNAL_STATE)) {
            // Log the key-value pairs loaded into the table
            for (Enumeration e1 = appTable.keys(); e1.hasMoreElements();) {
                groupName = (String) e1.nextElement();

                Trace.Trace(this, "processGatewayEntries",
                        WLTraceMessage.CLASS_DUMP, new StringBuffer().append(
                                groupName).append(" ").append(appTable.get(groupName))
                                .toString());
            }
        }

        // For all groups...
        for (Enumeration e2 = appTable.keys(); e2.hasMoreElements();) {
            boolean isActive = false;

            // ...cycle through looking for active connections...
            groupName = (String) e2.nextElement();
            Properties props = (Properties) appTable.get(groupName);

            if (Trace.willTrace(this, WLTraceMessage.INTERNAL_STATE)) {
                Trace
                        .Trace(this, "processGatewayEntries",
                                WLTraceMessage.INTERNAL_STATE, new StringBuffer()
                                        .append("Found Gateway_stub: ").append(groupName)
                                        .toString());
            }

            if (Trace.willTrace(this, WLTraceMessage.CLASS_DUMP)) {
                Trace.Trace(this, "processGatewayEntries",
                        WLTraceMessage.CLASS_DUMP, props.toString());
            }

            String activeStr = props.getProperty("active");
            if (activeStr != null && !activeStr.equals("")) {
                // Boolean.valueOf gives true only for "true" in any letter case; a missing, empty
                // or other value leaves the gateway inactive.
                isActive = Boolean.valueOf(activeStr).booleanValue();
            }

            // ... and create the _gateways for just those.
            if (isActive) {
                // A gateway that fails to build is reported and skipped; the remaining groups are
                // still processed.
                try {
                    GatewayStubProps props1 = new GatewayStubProps(
                            groupName, props);
                    // register the gateway in the instance Map
                    saveGatewayStub(groupName,
                            new Gateway_stub(this, props1));
                } catch (Exception ex) {
                    MessagingErrorManager.Get().AdapterLoadFailure(this,
                            "processGatewayEntries", ex, groupName);
                }
            } else {
                if (Trace.willTrace(this, WLTraceMessage.EXTERNAL_STATE)) {
                    Trace.Trace(this, "processGatewayEntries",
                            WLTraceMessage.CODE_BRANCH, new StringBuffer().append(
                                    "Skipping Gateway_stub: ").append(groupName)
                                    .toString());
                }
            }
        }
    }

    /**
     * Private constructor A private constructor enforces a singleton pattern.
     */
    private GatewayAdministratorImpl() throws GatewayException {
        super();

        // Get the configuration information.
        processGatewayEntries();

        // Create the various factories used in the object creation.
        createTmManager();
        createMsgWrapperMgr();

    }

    /**
     * Create a tabular message manager.
     */
    private void createTmManager() throws GatewayException {
        // Create the tabular message manager
        String mgrClassName = "com.cisco.msg.TabularMessageMgr_Impl";
        try {
            _tmManager = (TabularMessageMgr) Class.forName(mgrClassName)
                    .newInstance();
        } catch (Throwable t) {
            MessagingErrorManager.Get().TmMgrCreateFailure(this, "createTmManager",
                    t, mgrClassName);
            throw new GatewayException(
                    "Unable to load TabularMessage manager object.", t);
        }
    }

    /**
     * Registers a gateway stub under its lower-cased name.
     * 
     * @param connectName
     *            name of the gateway
     * @param gw_stub
     *            the gateway stub
     */
    private void saveGatewayStub(String connectName, Gateway_stub gw_stub) {
        String lcName = connectName.toLowerCase();
        _gatewayStubs.put(lcName, gw_stub);
    }

    /**
     * Creates a TM wrapper factory.
     */
    private void createMsgWrapperMgr() {
        // Create the MsgWrapperMgr class
        _wrapperMgr = MsgWrapperMgr.create();
    }
    
    
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so callers need
     * not declare it.
     */
    static Class loadClass(String className) {
        Class gridClass = null;
        try {
            gridClass = Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
        return gridClass;
    }


    //**********
    // Private data
    //**********

    /* Single, static instance of the administrator */
    private static volatile GatewayAdministratorImpl _instance = null;

    /* TabularMessageMgr object */
    private TabularMessageMgr _tmManager = null;

    /* MsgWrapperMgr object */
    private MsgWrapperMgr _wrapperMgr = null;

    /* hashmap to hold all active gateways */
    private HashMap _gatewayStubs = new HashMap();
    // ------------

    static Class gatewayAdministratorClass;

}
