package com.cisco.msg;

import com.cisco.msg.util.Filter;
import com.cisco.msg.xml.XMLSpec;

import javax.jms.Destination;

/**
 * This is the base class which all AdapterPlugins extend.
 *
 * The lifecycle of the AdapterPlugin will be defined
 * by the MessageAdapter which it is a part of
 *
 */
public abstract class AdapterPlugin {
    
    /** 
     * Constructor which performs work that could throw an exception
     *
     * This constructor is expected to validate, configure, and open any 
     * external transport connections it needs to
     */
    public AdapterPlugin(MessageAdapter container,
                         PluginProps props, 
                         XMLSpec messageSpec,
                         Filter dynamicFilter, 
                         ExceptionListener jmsExceptionListener) 
        throws PluginException {
        
        // This constructor only stores its arguments and checks none of them for null. Subclasses
        // do the validation and open connections, and throw PluginException on failure.
        _adapter = container;
        _dynFilter = dynamicFilter;
        _eListener = jmsExceptionListener;
        _msgSpec = messageSpec;
        _props = props;
    }

    /** 
     * Publish a message to a destination
     */
    public abstract void
    publish(Destination destination, TabularMessage message)
        throws PluginException;

    /** 
     * Publish an array of message to a destination
     */
    public abstract void
    publish(Destination destination, TabularMessage[] messages)
        throws PluginException;

    /** 
     * Create a Subscription on a particular Destination
     */
    public abstract void
    createSubscription(Destination destination, 
                       AdapterListenerCallback callback)
        throws PluginException;
    
    /** 
     * Delete a Subscription on a particular Destination
     */
    public abstract void
    deleteSubscription(Destination destination)
        throws PluginException, NoMatchException;

    /** 
     * Start the AdapterPlugin.
     * When start() returns normally, the AdapterPlugin is expected to be fully operational and
     * ready to publish/subscribe messages
     */
    public abstract void
    start()
        throws PluginException;

    /** 
     * Stop the AdapterPlugin.
     * When stop() returns normally, the AdapterPlugin is expected to be unable to publish
     * messages.
     */
    public abstract void stop() throws PluginException;
    

    /** 
     * Unload the AdapterPlugin.  This method is advised to release external 
     * connections, wait for async publishing to finish, and any other clean up necessary
     * for unloading
     */
    public abstract void
    unload()
        throws PluginException;
    
    /**
     * Method which retrieves the statistics from the AdapterPlugin.
     */
    public abstract PluginStatistics getStatistics() throws PluginException;
    
    /**
     * External method to get the plugin's name
     */
    public final String getPluginName() {
        // Reads the name from the props, so it needs a non-null PluginProps from construction. It
        // is final so every plugin reports the name it was configured with.
        return getProps().getPluginName();
    }
    
    /**
     * Retrieve handle to the creating MessageAdapter
     */
    protected MessageAdapter getMessageAdapter() {
        return _adapter;
    }
    
    /**
     * Retrieve exception listener
     */
    protected ExceptionListener getExceptionListener() {
        // Returns the listener given at construction, which is null if none was supplied.
        return _eListener;
    }
    
    /**
     * Retrieve properties object for this plugin
     */
    protected PluginProps getProps() {
        return _props;
    }
    
    /**
     * retrieve the message specification
     */
    protected XMLSpec getMessageSpec() {
        return _msgSpec;
    }
    
    /**
     * retrieve the dynamic filter
     */
    protected Filter getDynamicFilter() {
        return _dynFilter;
    }
    
    // member data    
    private MessageAdapter _adapter = null;
    /**
     * These fields are set only in the constructor and have no setters, so they stay fixed for the
     * plugin's life.
     */
    private Filter _dynFilter = null;
    private ExceptionListener _eListener = null;
    private PluginProps _props = null;
    private XMLSpec _msgSpec = null;
}
