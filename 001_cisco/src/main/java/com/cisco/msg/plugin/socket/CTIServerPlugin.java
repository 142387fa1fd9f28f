package com.cisco.msg.plugin.socket;

import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.msg.ExceptionListener;
import com.cisco.msg.MessageAdapter;
import com.cisco.msg.PluginException;
import com.cisco.msg.PluginProps;
import com.cisco.msg.PluginStatistics;
import com.cisco.msg.util.Filter;
import com.cisco.msg.util.Trace;
import com.cisco.msg.xml.XMLSpec;
import com.cisco.resource.messaging.MessagingErrorManager;

/**
 * Socket plugin that uses a ConnectionClient component to connect
 * to the CTI server based on a set of predefined configuration parameters.
 */
public class CTIServerPlugin extends MediaRoutingPIMPlugin {

    /**
     * Constructor.
     *
     * @param parent The plugin's parent messaging object.
     * @param props Plugin specific configuration parameters.
     * @param xmlSpec The specification for the transport messages this plugin knows how to process.
     * @param filter for receiving data coming out of the socket connection.
     * @param exThr exception throw stategy for this plugin
     * @throws PluginException on error in loading or unsupported plugin type
     */
    public CTIServerPlugin(MessageAdapter parent,
                           PluginProps props,
                           XMLSpec xmlSpec,
                           Filter filter,
                           ExceptionListener exThr) throws PluginException {

        // MediaRoutingPIMPlugin builds the translator and subscription manager and rejects a null
        // XML spec, so by start() both _subMgr and _translator are set.
        super (parent, props, xmlSpec, filter, exThr);
    }

    /** Starts the plugin and tries to connect to the CTI server located at the configured hostnames and ports
      *
      * @throws PluginException Trouble starting the plugin - bad host, port, etc.
      */
    public void start() throws PluginException {
        try {
            // Builds the connecting client in place of the listening ConnectionServer. Its
            // constructor reads the hosts, ports and timeouts, so bad configuration fails here as
            // a PluginException before startup().
            _connServer = new ConnectionClient(getProps().getParams(), this, _subMgr,
                                                       _translator, getExceptionListener());
            _connServer.startup();
            if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE))
                Trace.Trace(this, "start", WLTraceManager.INTERNAL_STATE,
                            "Plugin " + getPluginName() + " has been started");
        }
        catch (PluginException e) {
          // The failure is reported to the error manager and also rethrown to the caller.
          MessagingErrorManager.Get().SocketPluginInternalError(this, "start", e, 
              getPluginName(), "Failed to start the plugin " + getPluginName());
            throw e;
        }
    }

    public PluginStatistics getStatistics() throws PluginException {
        // Valid only after start(), because _connServer is null until then and this class only
        // ever assigns a ConnectionClient to it. The host stays "" until the first connection is
        // made.
        ConnectionClient client = (ConnectionClient)_connServer;
        return new PluginStatistics(client.getServerHostName(), "");
    }

}
