package com.cisco.msg.plugin.socket;

import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.msg.AdapterListenerCallback;
import com.cisco.msg.AdapterPlugin;
import com.cisco.msg.ExceptionListener;
import com.cisco.msg.MessageAdapter;
import com.cisco.msg.NoMatchException;
import com.cisco.msg.PluginConfigException;
import com.cisco.msg.PluginDownException;
import com.cisco.msg.PluginException;
import com.cisco.msg.PluginProps;
import com.cisco.msg.PluginStatistics;
import com.cisco.msg.TabularMessage;
import com.cisco.msg.UnsupportedConversionException;
import com.cisco.msg.UnsupportedTypeException;
import com.cisco.msg.plugin.socket.dth.DatatypeHelperException;
import com.cisco.msg.util.Filter;
import com.cisco.msg.util.Trace;
import com.cisco.msg.xml.MsgBodySpec;
import com.cisco.msg.xml.XMLSpec;
import com.cisco.resource.messaging.MessagingErrorManager;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;

/**
 *
 * The Gateway messaging bus communicates internally using JMS.
 * Plugins must only interface with JMS types.
 *
 * <p>
 * An AdapterPlugin implementor needs to provide an implementation for;
 * <ul>
 *   <li>publish
 *   <li>createSubscription
 *   <li>deleteSubscription
 *   <li>start
 *   <li>stop
 * </ul>
 * <p>
 * Socket plugin that sends published messages to its peer through a
 * ConnectionServer.  Each published message is looked up in the XML
 * specification by its JMS type, translated to its wire form by the
 * MessageTranslator and then sent out.  Subscriptions are handled by the
 * SubscriptionMgr.
 * <p>
 * An XML specification must be passed in; the plugin fails to load without one.
 * <p>
 * The property names understood by this plugin are listed in
 * MediaRoutingPIMPluginProps.
 */
public class MediaRoutingPIMPlugin extends AdapterPlugin {

    /**
     * Publishes a TabularMessage to a topic.  The function attempts to convert
     * the message into a conveyance acceptable by the wire level
     * transport.  If that succeeds then the message is sent
     * through the "ConnectionServer" object.
     *
     *
     * @param routingKey The destination.
     * @param message The message to publish.
     * @throws PluginException on error in publication
     */
    public void publish (Destination routingKey,
                                 TabularMessage message)
        throws PluginException
    {
        MsgBodySpec spec;
        String msgType = null;
        MessageContainer msg = null;

        try {
            // The TabularMessage must also be a JMS Message. Its JMS type selects the XML body
            // spec.
            msgType = ((Message)message).getJMSType();
            spec = getMessageSpec().getMsgBodySpec(msgType);
            // An unknown type is reported as a warning first, then rejected.
            if (spec == null) {
                MessagingErrorManager.Get().UnknownTypeWarning(this, "publish",
                                getPluginName(), ((Message)message).getJMSType());
                throw new UnsupportedTypeException("Plugin " + getPluginName()
                                + " got a message of type " + msgType
                              + " that has no matching XML specification."
                              + " TM " + message);
            }

            // translate to physical form
            msg = _translator.translate(message, spec);

            // this is where we save away message contents for topic creator
            TopicCreator topicCreator = _subMgr.getTopicCreator();
            // The topic creator is optional. The message is saved before it is sent, and stays
            // saved even if the send fails.
            if (topicCreator != null) {
                topicCreator.saveTopic(message);
            }
            // A lost connection surfaces as PluginDownException rather than as a generic
            // PluginException.
            _connServer.sendMessage(msg);
        }
        catch (TranslationException te) {
            throw new UnsupportedTypeException("Failed to translate message "
                                + msgType
                                + " for wire transport", te);

        }
        catch (InvalidConnectionException ice) {
            throw new PluginDownException("Plugin " + getPluginName() 
                            + " lost connection to its peer", ice);
        }
        catch (UnsupportedTypeException ute) {
            // passed on as it is, so the unknown type is reported undeliverable as such
            throw ute;
        }
        catch (JMSException e) {
            throw new PluginException("Error accessing TabularMessage JMSType field",
                                e);
        }
    }


    /**
     * Publishes a TabularMessage[] to a topic.  All messages are first
     * translated into their wire form; only when all translations succeed
     * are they sent through the "ConnectionServer" object, one after another.
     *
     * @param routingKey The destination.
     * @param message The messages to publish.
     * @throws PluginException on error in translation or publication
     */
    public void publish (Destination routingKey,
                         TabularMessage[] message)
        throws PluginException
    {
        MsgBodySpec spec;
        // Every message is translated before any is sent, so one bad message means nothing goes
        // out. An empty array sends nothing.
        MessageContainer[] msgsPhysical = new MessageContainer[message.length];
        String msgType = null;

        // translate to internal type
        for (int i = 0; i < message.length; i++) {

            try {
                msgType = ((Message)message[i]).getJMSType();
                spec = getMessageSpec().getMsgBodySpec(msgType);

                if (spec == null) {
                    MessagingErrorManager.Get().UnknownTypeWarning(this, 
                                    "publish", getPluginName(), 
                                    ((Message)message[i]).getJMSType());
                    throw new UnsupportedTypeException("Plugin "
                                    + getPluginName()
                                    + " got a message of type "
                                    + msgType
                                    + " that has no matching XML specification."
                                    + " TM " + message[i]);
                }

                // translate to physical form
                msgsPhysical[i] = _translator.translate(message[i], spec);

            }
            catch (TranslationException te) {
                throw new UnsupportedTypeException("Failed to translate message "
                                + msgType
                                + " for wire transport", te);

            }
            catch (JMSException e) {
                throw new PluginException("Error accessing TabularMessage JMSType field",
                                e);
            }
        }

        // physical translations done, send out to wire
        TopicCreator topicCreator = _subMgr.getTopicCreator();
        // The sends are not atomic. If the connection drops partway, the earlier messages have
        // already gone out, and topics have been saved up to and including the failing one.
        for (int i = 0; i < message.length; i++) {
            if (topicCreator != null) {
                topicCreator.saveTopic(message[i]);
            }
            try {
                _connServer.sendMessage(msgsPhysical[i]);
            }
            catch (InvalidConnectionException ice) {
                throw new PluginDownException("Plugin " + getPluginName() 
                                + " lost connection to its peer", ice);
            }
        }
    }

    /**
     * Creates a subscription.
     *
     * @param key the destination to subscribe to.
     * @param rec the callback that will be called when a new message arrives.
     * @throws PluginException error in creating subscription
     */
    public void createSubscription (Destination key,
                                    AdapterListenerCallback rec)
        throws PluginException
    {
        _subMgr.createSubscription(key, rec);
    }

    /**
     * Deletes a subscription.
     *
     * @param key the destination to unsubscribe from.
     * @throws PluginException error in deleting subscription
     * @see #createSubscription
    */
    public void deleteSubscription (Destination key)
        throws PluginException,
                       NoMatchException
    {
        _subMgr.deleteSubscription(key);
    }

    /**
     * Starts the plugin and its connection server.
     *
     * @throws PluginException Trouble starting the plugin - bad port, etc.
     */
    public void start() throws PluginException {
        try {
            // A new server is built on every start. Subclasses override start() to build their own
            // kind of connection.
            _connServer = new ConnectionServer(getProps().getParams(), this, _subMgr,
                                                       _translator, getExceptionListener());
            _connServer.startup();
            if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE))
                Trace.Trace(this, "start", WLTraceManager.INTERNAL_STATE, 
                            "Plugin " + getPluginName() + " has been started");
        }
        catch (PluginException e) {
          MessagingErrorManager.Get().SocketPluginInternalError(this, "start", e, 
              getPluginName(), "Failed to start the plugin " + getPluginName());
            throw e;
        }
    }

    /**
     * Shuts down the connection server of this plugin.
     *
     * @throws PluginException if the plugin has already been stopped
     */
    public void stop() throws PluginException {
        try {
            // A null _connServer (never started, or already stopped) throws NullPointerException,
            // which is reported as a PluginException. A second stop() therefore fails.
            _connServer.shutdown();
        }
        catch(NullPointerException e) {
            throw new PluginException("ConnectionServer has already been shutdown", e);
        }
        // Cleared so that a later stop() reports that the server is already shut down.
        _connServer = null;
        if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE))
            Trace.Trace(this, "stop", WLTraceManager.INTERNAL_STATE, 
                        "Plugin " + getPluginName() + " has been stopped");
    }

    /**
     * Nothing to clean up for this plugin.
     *
     * @throws PluginException on error in unloading this plug-in.
     */
    public void unload() throws PluginException {}

    /**
     * Returns statistics for a given plugin.
     *
     * @see PluginStatistics
     * @throws PluginException in querying plugin statistics.
     */
    public PluginStatistics getStatistics() throws PluginException {
        // Empty statistics. CTIServerPlugin overrides this to report the server host.
        return new PluginStatistics();
    }

    /**
     * Constructor.
     *
     * @param parent The plugin's parent messaging object.
     * @param props Plugin specific configuration parameters.
     * @param xmlSpec The specification for the transport messages this plugin knows how to process.
     * @param filter for receiving data coming out of the socket connection.
     * @param exThr exception throw stategy for this plugin
     * @throws PluginException if this does not work
     */
    public MediaRoutingPIMPlugin(MessageAdapter parent,
                                 PluginProps props,
                                 XMLSpec xmlSpec,
                                 Filter filter,
                                 ExceptionListener exThr) throws PluginException {

        super(parent, props, xmlSpec, filter, exThr);

        // The XML spec is required because the translator and the subscription manager are both
        // built from it.
        if (xmlSpec == null) {
            MessagingErrorManager.Get().NoXmlSpecProvidedError(this, "<init>", 
                            getPluginName());
            throw new PluginConfigException("Plugin " + getPluginName()
                            + " : Missing XML Specification");
        }
        try {
          _translator = new MessageTranslator(getMessageSpec(), getMessageAdapter());
        }
        catch (DatatypeHelperException e) {
            throw new PluginException("Failed to initialize MessageTranslator "
                            + "properly", e);
        }
        catch (UnsupportedConversionException e) {
            throw new PluginException("Failed to create MessageTranslator", e);
        } 

        // Built after the translator because SubscriptionMgr takes it as an argument.
        _subMgr = new SubscriptionMgr(getProps(), getMessageAdapter(), _translator, 
                                                      getMessageSpec(), getDynamicFilter());
    }

    /**
     * Null until start() and again after stop().
     */
    protected ConnectionServer _connServer = null;
    protected SubscriptionMgr _subMgr = null;
    protected MessageTranslator _translator = null;
}
