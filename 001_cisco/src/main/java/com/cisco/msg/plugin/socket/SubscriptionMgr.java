package com.cisco.msg.plugin.socket;

import com.cisco.ics.util.BitWrangler;
import com.cisco.ics.util.QueueThread;
import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.ics.util.log.trace.WLTraceMessage;
import com.cisco.msg.AdapterListenerCallback;
import com.cisco.msg.InvalidTopicCreatorException;
import com.cisco.msg.MessageAdapter;
import com.cisco.msg.NoMatchException;
import com.cisco.msg.PluginException;
import com.cisco.msg.PluginProps;
import com.cisco.msg.TabularMessage;
import com.cisco.msg.util.Filter;
import com.cisco.msg.util.FilterNode;
import com.cisco.msg.util.Filter_Impl;
import com.cisco.msg.util.Trace;
import com.cisco.msg.xml.MsgBodySpec;
import com.cisco.msg.xml.XMLSpec;
import com.cisco.resource.messaging.MessagingErrorManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Vector;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Topic;

/**
 Handles message subscriptions on incoming messages
*/
public final class SubscriptionMgr extends QueueThread
{

//------
//--- Constructors
//---

  /**
   topicCreator must be a fully qualified classname and must have a constructor that takes
   two parameters, a MessageAdapter and a PluginProps
  */

   public SubscriptionMgr(PluginProps props, MessageAdapter adapter, MessageTranslator translator,
                          XMLSpec xmlSpec, Filter subscriptions)
     throws PluginException
   {
     // Filters and fields are set before start() below, so onPop never runs against a half-built
     // manager.
     super(MODE_SINGLE_POP, "SubscriptionMgr", true, 6);
     Trace.assertTrue(adapter != null);
     Trace.assertTrue(subscriptions != null);
     Trace.assertTrue(props != null);
     Trace.assertTrue(translator != null);
     Trace.assertTrue(xmlSpec != null);

     _adapter       = adapter;
     _dynFilterMgr  = subscriptions;
     _props         = props;
     _translator    = translator;
     _xmlSpec       = xmlSpec;
     _pluginName    = props.getPluginName();

     // Filter for ALC subscriptions
     _ALCSubscriptions = new Filter_Impl("SubscriptionMgr - " + _pluginName);

     // The buffer is reused at the subscription step, where "*" is appended. For plugin P1 the
     // base is "CISCO.PLUGIN.SOCKET.P1.REPLY.". Replies then go to topics such as "...REPLY.0",
     // and the subscription is "...REPLY.*".
     StringBuffer replyTo = new StringBuffer();
     replyTo.append("CISCO.PLUGIN.SOCKET.");
     replyTo.append(_pluginName);
     replyTo.append(".REPLY.");

     _baseReplyToAddress = replyTo.toString();

     if (Trace.willTrace(this, WLTraceManager.LOCAL_DUMP))
       Trace.Trace(this, "init", WLTraceManager.LOCAL_DUMP, "###"+_baseReplyToAddress);

     // Assign a replyTo topic creator
     String topicCreatorStr = (String)props.getParams().get("topicCreator");
     // topicCreator is optional. Without it, onPop builds topics directly through the adapter.
     if(topicCreatorStr!=null)
       _topicCreator = loadCreator(topicCreatorStr);

     // Add a filter for all commands created by the socket plugin

     try
     {

       // The second argument is the refcount flag. Replies from any socket plugin are added
       // uncounted.
       subscriptions.addTopic(getAdapter().createTopic("CISCO.PLUGIN.SOCKET.*.REPLY.>"), false);
       // Add a filter for all actual reply messages directed at the socket plugin

       replyTo.append("*");

       // The buffer now ends in "*", so this covers every numbered reply topic of this plugin.
       subscriptions.addTopic(getAdapter().createTopic(replyTo.toString()), true);

       // Fire the sub mgr up
       start();

     }
     catch(JMSException ex)
     {
       // On failure the thread is not started and the constructor returns normally. Only the error
       // report records it.
       MessagingErrorManager.Get().SocketPluginInternalError(this, "<Constructor>", ex,
           _pluginName, "Attempt to create SubscriptionMgr failed setting up filters");
     }
  }

//------
//--- Public methods
//---

  /**
   Create a subscription from a ALC.
   Subscription destinations may be wild card topics.
  */
  public void createSubscription(Destination topic, AdapterListenerCallback ALC)
    throws PluginException
  {
    // Each topic may hold one callback. Duplicates are judged by the topic's equals and hashCode
    // in the Hashtable.
    Trace.assertTrue(!_activeALC.containsKey(topic));
    Trace.assertTrue(ALC != null);

    // Add the ALC to the hash
    _activeALC.put(topic, ALC);

    // Add to the filterMgr, refcount=true so that subscriptions
    // are counted and added/removed correctly
    _ALCSubscriptions.addTopic((Topic)topic, true, ALC);

  }

  /**
   Delete a subscription by matching pattern.
   Subscription destinations should be identical topics in order to remove
   subscriptions correctly
  */
  public void deleteSubscription(Destination topic)
    throws PluginException, NoMatchException
  {
    // Preliminary assert
    Trace.assertTrue(topic != null);

    // Removal needs a topic equal to the one subscribed. An unknown topic is traced only, never
    // thrown.
    if(_activeALC.containsKey(topic))
    {
      // Remove the ALC's subscriptions from the filter mgr
      _activeALC.remove(topic);
      _ALCSubscriptions.removeTopic((Topic)topic);
    }
    else if(Trace.willTrace(this, WLTraceMessage.EXTERNAL_EVENT))
    {
      Trace.Trace(this, "deleteSubscription", WLTraceMessage.EXTERNAL_EVENT, null,
        "Plugin "+_pluginName+" - attempt to delete subscription failed."+
        " No matching destination found: "+topic);
    }
  }


//------
//--- Accessors
//---

  public TopicCreator getTopicCreator()
  {
     return _topicCreator;
  }

//------
//--- Overridden methods
//---

  /**
   Invoked by the QueueThread super-class.

   @param popped expected to be a MessageContainer
  */
  protected void onPop(Object popped)
  {
    TabularMessage message = null;
    int type = 0;

    // Every exception is caught and reported here, so a bad message never ends the queue thread.
    // An object that is not a MessageContainer lands in the ClassCastException branch.
    try
    {
        MessageContainer msgCont = (MessageContainer)popped;

        type = msgCont.getType();
        // With no spec, message stays null and nothing is delivered.
        MsgBodySpec spec = _xmlSpec.getMsgBodySpec(type);


        // Do we have a complete xml spec or not?
        if(spec != null)
        {
          // ...then translate the message
          message = _translator.translate(msgCont,spec);
        }
        else
        {
          // ...then report an error
          MessagingErrorManager.Get().UnknownTypeWarning(this, "onPop", _pluginName, type);

          // ...then trace an error
          if(Trace.willTrace(this, WLTraceMessage.EXTERNAL_EVENT))
          {
            Trace.Trace(this, "onPop", WLTraceMessage.EXTERNAL_EVENT, null,
              "Plugin "+_pluginName+" got a message of type "+type+" that has no matching XML specification."+
              " HexDump: "+BitWrangler.hexDump(msgCont.getPayload()));
          }
        }

        // ...are we ok to deliver to subscriptions?
        if(message != null)
        {
          // ...if so get the deliver topic from the xml spec
          String topic = spec.getOptParam("topic");

          // ...if there is a deliver topic specified then create a destination and deliver
          if(topic != null)
          {

            // Setup a replyTo if it is a command
            if(spec.isCommand())
              setupReplyTo(message);

            // Create the topic
            Topic jmsTopic = null;
            // A configured TopicCreator takes precedence. It sees the message after its replyTo
            // has been set.
            if(_topicCreator != null)
              jmsTopic = _topicCreator.createTopic(topic, message);
            else
              jmsTopic = getAdapter().createTopic(topic);
            
            // Set the topic into the tabular message header
            getAdapter().updateHeaderFields(message, jmsTopic);

            // Deliver to subscriptions
            deliverToSubscriptions(message);

          }
          else
            MessagingErrorManager.Get().MissingXMLSpecParamError(this, "onPop", _pluginName, type, "topic");
        }
      }

    catch(ClassCastException ex)
    {
      MessagingErrorManager.Get().SocketPluginInternalError(this, "onPop", ex,
        _pluginName, "Attempt to process MessageContainer failed (1).");
    }
    catch(TranslationException ex)
    {
      MessagingErrorManager.Get().SocketPluginTranslationError(this, "onPop", ex, _pluginName, type);
    }
    catch(JMSException ex)
    {
      MessagingErrorManager.Get().SocketPluginInternalError(this, "onPop", ex,
        _pluginName, "Attempt to process MessageContainer failed (2).");
    }
    catch(Throwable ex)
    {
        ex.printStackTrace();
      MessagingErrorManager.Get().SocketPluginInternalError(this, "onPop", ex,
        _pluginName, "Attempt to process MessageContainer failed (3).");
    }
  }

  protected void onError(Throwable ex)
  {
    MessagingErrorManager.Get().SocketPluginInternalError(this, "onError", ex,
      _pluginName, "Unexpected call to onError().");
  }


//------
//--- Private methods
//---

  private void deliverToSubscriptions(TabularMessage message)
    throws JMSException
  {
    // A tabmsg can only contain one destination, but the filters use topics
    Topic topic = (Topic)((Message)message).getJMSDestination();

    // Now match this topic to the Filter topics
    Vector matches = _ALCSubscriptions.match(topic);

    // Did we find anything in this search?
    if(matches == null || matches.isEmpty())
    {
      // ...then report this out
      if(Trace.willTrace(this, WLTraceMessage.EXTERNAL_EVENT))
      {
        Trace.Trace(this, "deliverToSubscriptions", WLTraceMessage.EXTERNAL_EVENT, null,
          "Plugin "+_pluginName+", message received but no subscription exists to deliver it to.  "+
          "TabMsg="+message);
      }
    }
    else
    {
      // ...there was at least one match so deliver to the ALC
      for(int i=0; i<matches.size(); i++)
      {
          // Each callback has its own catch, so one failing subscriber does not stop delivery to
          // the rest.
          try
          {
            // Extract the FilterNode
            FilterNode node = (FilterNode)matches.elementAt(i);

            // Get the ALC of this FilterNode
            AdapterListenerCallback ALC = (AdapterListenerCallback)node.getOptArg();

            // If the ALC is valid, callback, else trace an error
            if(ALC != null)
              ALC.onMsg(message);
            else if(Trace.willTrace(this, WLTraceMessage.EXTERNAL_EVENT))
            {
              Trace.Trace(this, "deliverToSubscriptions", WLTraceMessage.EXTERNAL_EVENT, null,
                "Plugin "+_pluginName+", FilterNode had null AdapterListenerCallback!"+
                ", FilterNode="+node);
            }
          }
          catch(Throwable t)
          {
            MessagingErrorManager.Get().SocketPluginInternalError(this, "deliverToSubscriptions", t,
              _pluginName, "Attempt to deliver message to callback failed.");
          }
      }
    }
  }

  // Assemble a topic and tag it as the replyTo() for a message
  private void setupReplyTo(TabularMessage message)
    throws JMSException
  {
    StringBuffer replyTo = new StringBuffer();
    replyTo.append(_baseReplyToAddress);
    // Each command gets a fresh numeric suffix. The int counter turns negative after
    // Integer.MAX_VALUE.
    replyTo.append(_replyID++);
    Topic temp = getAdapter().createTopic(replyTo.toString());
    ((Message)message).setJMSReplyTo(temp);
  }


  private MessageAdapter getAdapter()
  {
     return _adapter;
  }

  private MessageTranslator getTranslator()
  {
     return _translator;
  }

  /**
   * The named class needs a public constructor taking (MessageAdapter, PluginProps) and must be a
   * TopicCreator. Any other case ends in InvalidTopicCreatorException.
   */
  private TopicCreator loadCreator(final String CREATOR_SPEC)
    throws PluginException
  {
    Constructor constructor = null;
    Object      instance  = null;
    TopicCreator         spec  = null;

    if (CREATOR_SPEC == null  ||  CREATOR_SPEC.length() == 0)
      throw new InvalidTopicCreatorException(CREATOR_SPEC);

    try
    {
      Class cls = Class.forName(CREATOR_SPEC);
      // Both parameter classes are looked up once and kept in the static fields.
      constructor =
        cls.getConstructor(new Class[] {messageAdapterClass == null ? (messageAdapterClass = loadClass( "com.cisco.msg.MessageAdapter")) : messageAdapterClass, pluginPropsClass == null ? (pluginPropsClass = loadClass( "com.cisco.msg.PluginProps")) : pluginPropsClass});

      instance = constructor.newInstance(new Object[]{_adapter, _props});

      // A ClassCastException here is wrapped by the Throwable catch below.
      spec     = (TopicCreator)instance;
    }
    catch (InvocationTargetException ex)
    {
      // A PluginException thrown by the creator's constructor is passed on unchanged. Anything
      // else is wrapped.
      if (ex.getTargetException() instanceof PluginException)
        throw (PluginException)ex.getTargetException();

      throw new InvalidTopicCreatorException(CREATOR_SPEC, ex.getTargetException());
    }
    catch (Throwable ex)
    {
      throw new InvalidTopicCreatorException(CREATOR_SPEC, ex);
    }

    return spec;
  }

//------
//--- Static methods
//---

  static Class loadClass(String className)
  {
    // The missing class surfaces as NoClassDefFoundError. loadCreator's Throwable catch wraps it.
    try { return Class.forName(className);}
    catch (ClassNotFoundException ex)
    {throw new NoClassDefFoundError(ex.getMessage());}
  }

  //------
  //--- Private member data
  //---

  private MessageAdapter        _adapter      = null;
  private Hashtable             _activeALC    = new Hashtable();
  private Filter                _ALCSubscriptions   = null;
  private String                _baseReplyToAddress = null;
  private Filter                _dynFilterMgr = null;
  private String                _pluginName = null;
  private PluginProps           _props = null;
  private int                   _replyID = 0;
  private TopicCreator          _topicCreator = null;
  private MessageTranslator     _translator = null;
  private XMLSpec               _xmlSpec = null;

  static Class messageAdapterClass;
  static Class pluginPropsClass;
}
