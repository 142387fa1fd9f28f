/*
 * Implements the adapter that sits between clients and a set of plug-ins loaded by reflection. It
 * builds tabular messages through a configurable manager, sends each publish, subscribe and
 * unsubscribe request to every registered plug-in helper, and treats the request as done when at
 * least one target accepts it. The constructor creates the message manager, then the advisory
 * publisher, then loads every configured plug-in; each plug-in gets a message spec, a dynamic
 * filter and this object as its exception listener. Plug-in up, down and undeliverable reports
 * become advisory messages. Every public operation checks the _active flag, which stopAdapter
 * clears after unloading the plug-ins; nothing here sets it back.
 */
package com.cisco.msg;

import com.cisco.ics.util.log.trace.WLTraceMessage;
import com.cisco.msg.util.Filter;
import com.cisco.msg.util.Filter_Impl;
import com.cisco.msg.util.Trace;
import com.cisco.msg.xml.XMLDuplicateDefinitionException;
import com.cisco.msg.xml.XMLException;
import com.cisco.msg.xml.XMLParsingException;
import com.cisco.msg.xml.XMLSpec;
import com.cisco.msg.xml.XMLSpecMgr;
import com.cisco.resource.messaging.MessagingErrorManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Topic;

/**
 * Serves both as the control surface for plug-ins and as the ExceptionListener handed to each
 * plug-in's constructor, so plug-in status reports come back to this object.
 */
public class MessageAdapter_Impl extends MessageAdapter
  implements PluginControl, ExceptionListener {

    private static Class _class = MessageAdapter_Impl.class;

    /**
     * Starts true and is cleared only by stopAdapter; once false, every API method below throws
     * AdapterStoppedException.
     */
    private boolean _active = true; 
    private AdvisoryMessagePublisher _advisoryPublisher = null;
    private MessageAdapterProps _maProps = null;
    /**
     * Holds one PluginHelper per loaded plug-in; publish and the subscription calls iterate over
     * its list, and the plug-in control methods look up helpers by name or instance.
     */
    private PluginHelperMgr _helperMgr = new PluginHelperMgr();
    /**
     * Set once by createTmManager in the constructor, before the advisory publisher is built,
     * because the publisher is given this manager.
     */
    private TabularMessageMgr _tmManager = null;

  /**********************
   * Message Adapter API
   **********************/

  public TabularMessage createMessage(String messageType)
    throws JMSException, NoSuchMessageTypeException, NullPointerException {
      // An empty type name is rejected the same way as null, with a NullPointerException rather
      // than NoSuchMessageTypeException.
      if(messageType == null || messageType.length() == 0) {
	throw new NullPointerException("MessageType cannot be null.");
      }

      TabularMessage msg = null;

      try {
	// The manager creates the raw message; if the wrapper manager has a wrapper registered for
	// this type, the wrapper is returned to the caller instead and the raw message stays inside
	// it.
	msg = _tmManager.create(messageType, null);

	// If there's an assoicated wrapper let's use it
	MsgWrapper wrapper = 
	  _maProps.getMsgWrapperMgr().createWrapper(messageType, msg);

	if(wrapper != null) {
	  if(Trace.willTrace(this, 
			     WLTraceMessage.INTERNAL_STATE)) {
	    Trace.Trace(this,
			"createMessage",
			WLTraceMessage.INTERNAL_STATE,
			"Created a wrapper for " + messageType);
	  }
	  msg = wrapper;
	} else {
	  if(Trace.willTrace(this, 
			     WLTraceMessage.INTERNAL_STATE)) {
	    Trace.Trace(this,
			"createMessage",
			WLTraceMessage.INTERNAL_STATE,
			"No wrapper created for " + messageType);
	  }
	}
      } catch(javax.jms.JMSException e) {
	// Pass JMS Exceptions thru
	throw e;
      } catch(Throwable e) {
	// Any failure other than a JMSException, including a runtime error from the manager or the
	// wrapper factory, is reported to the error manager and rethrown as a MessageException that
	// keeps the cause.
	MessagingErrorManager.Get().TabMsgCreateFailure(this,
							"createMessage",
							e);

	throw new MessageException("Unable to construct the TabularMessage object." , e);
      }

      return msg;
    }

    /*---------------------*/ 

    public Topic createTopic(String topicName)
        throws JMSException, NullPointerException {
      // An empty name is rejected the same way as null.
      if(topicName == null || topicName.length() == 0) {
	throw new NullPointerException("Name cannot be null.");
      }

        return new Topic_Impl(topicName);
    }

    /*---------------------*/

    public void updateHeaderFields(
				   TabularMessage message,
				   Destination destination
				   )
        throws JMSException {
   
      ((Message)message).setJMSDestination(destination);
      ((Message)message).setJMSTimestamp(System.currentTimeMillis());
      
      // Make the underlying message read-only
      if(message instanceof MsgWrapper) {
	// The manager created the inner message, not the wrapper, so the writeable flag is cleared on
	// the unwrapped message; the wrapper itself is not passed in.
	_tmManager.setWriteable(((MsgWrapper)message).getWrappedMessage(),
				false);
      } else {
	_tmManager.setWriteable(message,
				false);	
      }
    }

    /*---------------------*/ 

    protected void publish(Destination destination, TabularMessage message)
      throws JMSException, NullPointerException {

      // Argument and state checks come before any change, so a rejected call leaves the message's
      // headers and writeable flag untouched.
      if(destination == null) {
	throw new NullPointerException(Destination.class.getName());
      }
      if(message == null) {
	throw new NullPointerException(TabularMessage.class.getName());
      }
      
      if(!_active)
        throw new AdapterStoppedException();   

      verifyMessageContents(message);
      // Headers are stamped and the message made read-only before any plug-in sees it; this holds
      // even when no plug-in accepts it afterwards.
      updateHeaderFields(message, destination);

      int numSuccess = 0;
      PluginHelper current = null;
      PluginHelper[] helperList = _helperMgr.getPluginList();

      // Delivery goes to every helper rather than stopping at the first success. A
      // PluginDownException is only traced. Any other Throwable is reported and the loop goes on.
      // For example, with three plug-ins of which two are down, numSuccess ends at 1 and the call
      // returns normally.
      for(int i=0; i < helperList.length; i++) {
	try {
	  current = helperList[i];
	  current.publish(destination, message);
	  ++numSuccess;
        } 
	catch(PluginDownException e) {
	  if(Trace.willTrace(this, WLTraceMessage.INTERNAL_STATE)) {
	    Trace.Trace(
			this,
			"publish",
			WLTraceMessage.INTERNAL_STATE,
			e,
			"Unable to publish message to plug-in: " +
			current.getPluginName()
                        );        
	  }
	}
        catch(Throwable e) {	  
	  MessagingErrorManager.Get().UnexpPublishFailure(this, 
							  "publish", 
							  e, 
							  current.getPluginName());
	}
      }
      
      // With no loaded plug-ins the loop never runs, so the publish always ends in
      // UndeliveredMessageException.
      if(numSuccess == 0) {
	throw new UndeliveredMessageException("No plug-in accepted message.", 
					      message);
      }

    }

    /*---------------------*/ 

    protected void publish(Destination destination,
			   TabularMessage[] messageArray)
      throws JMSException, NullPointerException {
      
      if(destination == null) {
	throw new NullPointerException(Destination.class.getName());
      }
      
      // An empty array is rejected the same way as a null one.
      if(messageArray == null || messageArray.length == 0) {
	throw new NullPointerException(TabularMessage.class.getName());
      }
      
      if(!_active)
        throw new AdapterStoppedException();
      
      // Every message is checked before any header is touched, so an exception from a check leaves
      // the whole batch unchanged.
      for(int i=0; i < messageArray.length; i++) {
	verifyMessageContents(messageArray[i]);
      }

      // Important: do the updates individually.
      for(int i = 0; i < messageArray.length; i++) {
	// Each message gets its own call, so each one is stamped with its own timestamp and has its
	// writeable flag cleared separately.
	updateHeaderFields(messageArray[i], destination);
      }

      int numSuccess = 0;
      PluginHelper current = null;
      PluginHelper[] helperList = _helperMgr.getPluginList();

      for(int i=0; i < helperList.length; i++) {
	try {
	  current = helperList[i];
	  // The whole array goes to each helper in one call; the count is per plug-in, not per
	  // message, so one accepting plug-in is enough to return normally.
	  current.publish(destination, messageArray);
	  ++numSuccess;
        } 
	catch(PluginDownException e) {
	  if(Trace.willTrace(this, WLTraceMessage.INTERNAL_STATE)) {
	    Trace.Trace(
			this,
			"publish",
			WLTraceMessage.INTERNAL_STATE,
			e,
			"Unable to publish message to plug-in: " +
			current.getPluginName()
                        );        
	  }
	}
	catch(Throwable e) {	  
	  MessagingErrorManager.Get().UnexpPublishFailure(this, 
							  "publish", 
							  e, 
							  current.getPluginName());
	}
      }
      
      if(numSuccess == 0) {
	throw new UndeliveredMessageException("No plug-in accepted message.", 
					      messageArray);
      }

    }

    /*---------------------*/ 

    protected void createSubscription(
				      Destination destination,
				      AdapterListenerCallback listenerCallback
				      )
        throws JMSException, NullPointerException {

      if(destination == null) {
	throw new NullPointerException(Destination.class.getName());
      }
      if(listenerCallback == null) {
	throw new NullPointerException(AdapterListenerCallback.class.getName());
      }

      if(!_active)
        throw new AdapterStoppedException();

      // One wrapper pairs the destination and callback and is shared by the advisory publisher and
      // every helper. deleteSubscription builds an equal pair to find the same subscription again.
      SubscriptionWrapper subData = 
	new SubscriptionWrapper(
                                destination,
                                listenerCallback
                                );
 
      int numSuccess = 0;
      
      PluginHelper current = null;
     
      // Advisory destinations are served by the advisory publisher itself and count as one
      // success. A subscription to such a destination can therefore succeed with no plug-ins
      // loaded. A DuplicateSubscriptionException from this step is not caught and ends the call
      // before any plug-in is asked.
      if(setupAdvisorySub(subData))
	++numSuccess;
	
      PluginHelper[] helperList = _helperMgr.getPluginList();
      // Each plug-in's failure is handled on its own. Down plug-ins and JMSExceptions are only
      // traced; other Throwables are reported. Either way, the other plug-ins are still asked.
      for(int i=0; i < helperList.length; i++) {
	try {
	  current = helperList[i];
	  current.createSubscription(subData);
	  ++numSuccess;
        } catch(PluginDownException e) {
	  if(Trace.willTrace(this, WLTraceMessage.INTERNAL_STATE)) {
	    Trace.Trace(
			this,
			"createSubscription",
			WLTraceMessage.INTERNAL_STATE,
			e,
			"Plug-in " + 
			current.getPluginName() + 
			" is down.  Unable to create subscription:" +
			subData.toString()
                        );        
	  }
	}
	catch(javax.jms.JMSException e) {
	  if(Trace.willTrace(this, WLTraceMessage.INTERNAL_STATE)) {
	    Trace.Trace(
			this,
			"createSubscription",
			WLTraceMessage.INTERNAL_STATE,
			e,
			"Unable to create subscription to plug-in " + 
			current.getPluginName() +
			" Subscription=" + 
			subData.toString()
                        );        
	  }
	}
        catch(Throwable e) {	  
	  MessagingErrorManager.Get().UnexpCreateSubFailure(this, 
							    "createSubscription", 
							    e, 
							    current.getPluginName());
	}
      }
      
      // Thrown only when neither the advisory publisher nor any plug-in took the subscription.
      if(numSuccess == 0) {
	throw new SubscriptionNotCreatedException("No plug-in accepted subscription.");
      }
    }

    /*---------------------*/ 

    protected void deleteSubscription(
				      Destination destination,
				      AdapterListenerCallback listenerCallback
				      )
        throws JMSException, NoMatchException, NullPointerException {      

      if(destination == null) {
	throw new NullPointerException(Destination.class.getName());
      }
      if(listenerCallback == null) {
	throw new NullPointerException(AdapterListenerCallback.class.getName());
      }

      if(!_active)
        throw new AdapterStoppedException();

      SubscriptionWrapper subData = 
	new SubscriptionWrapper(
                                destination,
                                listenerCallback
                                );
 
      int numSuccess = 0;

      PluginHelper current = null;
      
      // Removal is tried at the advisory publisher first. It counts as a success only when the
      // publisher actually held the subscription.
      if(deleteAdvisorySub(subData))
	++numSuccess;

      PluginHelper[] helperList = _helperMgr.getPluginList();
      for(int i=0; i < helperList.length; i++) {
	try {
	  current = helperList[i];
	  current.deleteSubscription(subData);
	  ++numSuccess;
        } catch(PluginDownException e) {
	  if(Trace.willTrace(this, WLTraceMessage.INTERNAL_STATE)) {
	    Trace.Trace(
			this,
			"deleteSubscription",
			WLTraceMessage.INTERNAL_STATE,
			e,
			"Plug-in " + 
			current.getPluginName() + 
			" is down.  Unable to delete subscription:" +
			subData.toString()
                        );        
	  }
	}
        catch(NoSuchSubscriptionException nssee) {
	  // Ignore
        } catch(javax.jms.JMSException e) {
	  if(Trace.willTrace(this, WLTraceMessage.INTERNAL_STATE)) {
	    Trace.Trace(
			this,
			"deleteSubscription",
			WLTraceMessage.INTERNAL_STATE,
			e,
			"Unable to delete subscription to plug-in " + 
			current.getPluginName() +
			" Subscription=" + 
			subData.toString()
                        );        
	  }
	}
        catch(Throwable e) {	  
	  MessagingErrorManager.Get().UnexpDeleteSubFailure(this, 
							    "deleteSubscription", 
							    e, 
							    current.getPluginName());
	}
      }

      // No target held the subscription, so the error names the destination and callback that were
      // not found.
      if(numSuccess == 0) {
	throw new NoSuchSubscriptionException(destination + 
					      ", " + 
					      listenerCallback
                                              );
      }

    }

    /*****************
     * Plug-in API
     *****************/ 

    public void loadPlugin(String pluginName) 
      throws 
	AdapterStoppedException,
	PluginException {

      if(!_active)
        throw new AdapterStoppedException();

      PluginProps pluginProps = null;
      try {
	// Props are looked up by name, and the helper manager is then asked by props whether this
	// plug-in is already registered. Loading the same plug-in twice fails with
	// PluginAlreadyLoadedException.
	pluginProps = _maProps.getPluginProps(pluginName);
	
	//See if it's already active.
        PluginHelper current = _helperMgr.lookup(pluginProps);

        if(current != null) {
          if(Trace.willTrace(this, WLTraceMessage.EXTERNAL_EVENT)) {
            Trace.Trace(this, "loadPlugin",
                        WLTraceMessage.EXTERNAL_EVENT,
                        "Cannot load plug-in: "+pluginProps.getPluginName()
                        +"  Plug-in already active."
			);
          }
	  
          throw new PluginAlreadyLoadedException(pluginProps.getPluginName());
        }
	
        if(Trace.willTrace(this, WLTraceMessage.METHOD_CALL)) {
          Trace.Trace(this, "loadPlugin", 
                      WLTraceMessage.METHOD_CALL,
                      "Loading plug-in: "+pluginProps.getPluginName()
                      );
        }

	verifyFilters(pluginProps);

	// Find the plug-ins message meta data
	XMLSpec metaDataSpec = findSpec(pluginProps);

	// Two separate filters are built and their names are the plug-in name plus a suffix. The
	// static one is filled from configuration after the helper exists. The dynamic one is also
	// given to the plug-in's constructor.
	Filter_Impl staticFilter = new Filter_Impl(pluginProps.getPluginName()+
			       "- static");
	Filter_Impl dynamicFilter = new Filter_Impl(pluginProps.getPluginName()+
			       "- dynamic");


	AdapterPlugin plugin = createPlugin(pluginProps, 
					    metaDataSpec, 
					    this, 
					    dynamicFilter);
	// The helper is registered before the static filters are set up and the plug-in is started.
	// The inner try removes it again if either step fails, so a failed load leaves no
	// half-registered helper behind.
	_helperMgr.create(plugin, 
			  pluginProps, 
			  this,
			  _advisoryPublisher, 
			  staticFilter,
			  dynamicFilter
			  );
	try {
	  setupStaticFilters(staticFilter, pluginProps);
	  plugin.start();
	} catch(Throwable t) {
	  _helperMgr.delete(pluginProps.getPluginName());
	  // The rethrown Throwable reaches the outer handlers below, where a PluginException is passed
	  // through and anything else is reported and wrapped.
	  throw t;
	}
      } catch(PluginException e) {
	if(Trace.willTrace(this, WLTraceMessage.CODE_BRANCH)) {
	  Trace.Trace(this,
		      "loadPlugin",
		      WLTraceMessage.METHOD_CALL,
		      e,
		      "Failure to load plug-in: "+pluginName
		      );
	}

	throw e;
      } catch(Throwable e) {
	e.printStackTrace();
	MessagingErrorManager.Get().PluginLoadFailure(this, 
						      "loadPlugin", 
						      e, 
						      pluginName);

        // Every non-PluginException failure, such as a spec parse error, reaches the caller as
        // UnableToLoadPluginException with the original cause attached.
        throw new UnableToLoadPluginException(pluginName, e);
      }
    }

    /*---------------------*/

    public void unloadPlugin(String pluginName) 
      throws 
	AdapterStoppedException,
	PluginException { 

      if(!_active)
        throw new AdapterStoppedException();

      // Removal is entirely up to the helper manager; this method adds only the stopped-adapter
      // check.
      _helperMgr.delete(pluginName);
    }

    /*---------------------*/

    public void startPlugin(String pluginName) 
      throws
	AdapterStoppedException, 
	PluginException {
  
      if(!_active)
        throw new AdapterStoppedException();

      // The plug-in must already be loaded. The result of a missing name depends on
      // Trace.assertTrue, and then on the call on a null helper. The same precondition holds for
      // stopPlugin, isPluginDown and getPluginStatistics.
      PluginHelper current = _helperMgr.lookup(pluginName);
      Trace.assertTrue(current != null);
      current.startPlugin();
    }

    /*---------------------*/ 

    public void stopPlugin(String pluginName) 
      throws
	AdapterStoppedException, 
	PluginException {

      if(!_active)
        throw new AdapterStoppedException();

      PluginHelper current = _helperMgr.lookup(pluginName);
      Trace.assertTrue(current != null);
      current.stopPlugin();
    }

    /*---------------------*/

    public boolean isPluginDown(String pluginName)
        throws AdapterStoppedException{

      if(!_active)
        throw new AdapterStoppedException();

      PluginHelper current = _helperMgr.lookup(pluginName);
      Trace.assertTrue(current != null);
      boolean isDown = current.isPluginDown();
      return isDown;
    }

    /*---------------------*/

    public PluginStatistics getPluginStatistics(String pluginName)
        throws
	AdapterStoppedException, 
	PluginException {
  
      if(!_active)
        throw new AdapterStoppedException();

      PluginHelper current = _helperMgr.lookup(pluginName);
      Trace.assertTrue(current != null);
      PluginStatistics stats = current.getPluginStatistics();
      return stats;
    }

    /**********************
     * Exception Listener
     **********************/ 

    public void pluginDown(
			   AdapterPlugin plugin,
			   int subcode, 
			   String linkedExceptionMsg,
			   Properties connectInfo
			   ) { 
   
      // A report from a plug-in with no helper, for example one whose helper was already removed,
      // still produces the advisory message; only the down flag update is skipped.
      PluginHelper current = _helperMgr.lookup(plugin);
      
      if(current != null)
	current.setPluginDown();

      String name = plugin.getPluginName();
      
      _advisoryPublisher.createPluginDown(
					  name, 
					  subcode, 
					  linkedExceptionMsg, 
					  connectInfo 
					  );
    }            

    /*---------------------*/ 

    public void pluginUp(
			 AdapterPlugin plugin,
			 int subcode) {

      // Marks the helper up again if it is known; the up advisory is published either way.
      PluginHelper current = _helperMgr.lookup(plugin);
      
      if(current != null)
	current.setPluginUp();

      String name = plugin.getPluginName();

      _advisoryPublisher.createPluginUp(
					name, 
					subcode
					);
    }      

    /*---------------------*/ 

    public void undeliverable(AdapterPlugin plugin, 
			      int subcode, 
			      String linkedExceptionMsg, 
			      TabularMessage undeliverableMsg) {

      String sourcePluginName = plugin.getPluginName();

      // Forwards the plug-in's report unchanged to the advisory publisher; no helper state
      // changes.
      _advisoryPublisher.createUndeliverable(
					     sourcePluginName, 
					     subcode, 
					     linkedExceptionMsg, 
					     undeliverableMsg
					     );
    }

    /**********************
     * Adapter - Impl
     **********************/
    static MessageAdapter_Impl create(MessageAdapterProps maProps)
      throws AdapterException {
      return new MessageAdapter_Impl(maProps);
    }

    void stopAdapter() 
      throws AdapterException {
	// Each non-null helper is removed by name before the flag is cleared. The constructor also
	// calls this to undo a partial load, after some plug-ins have loaded and another failed.
	PluginHelper[] devHelpers = _helperMgr.getPluginList();
	for(int i = 0; i < devHelpers.length; ++i) {
		PluginHelper helper = devHelpers[i];
		if(helper != null) {
			_helperMgr.delete(helper.getPluginName());
		}
	}
	// Cleared last, so the deletes above run while the adapter still counts as active.
	_active = false;      
    }

    private MessageAdapter_Impl(MessageAdapterProps maProps)
      throws AdapterException {
	// A null argument is only reported through Trace.assert_; whether construction continues
	// depends on that call.
	if(maProps == null) {
	  Trace.assert_(this,
			"<constructor>",
			"null MessageAdapterProps param");
	}
	
	this._maProps = maProps;
	
        if(Trace.willTrace(this, WLTraceMessage.METHOD_CALL)) {
	  Trace.Trace(this,
		      "<constructor>",
		      WLTraceMessage.METHOD_CALL,
		      "Loading adapter: " + _maProps.getAdapterName());
        }

	// The order matters. The advisory publisher needs _tmManager, and loadPlugin hands
	// _advisoryPublisher to each helper, so both must exist before any plug-in is loaded.
	createTmManager();
	createAdvisoryPublisher();
	// Only plug-in loading is covered here. A failure in createTmManager happens before the
	// publisher exists, so there is nothing to undo. After a plug-in failure, the plug-ins already
	// loaded are removed and the publisher is terminated before the exception goes on.
	try {
	  loadAllPlugins(_maProps.getPlugins());
	} catch(AdapterException e) {
	  stopAdapter();
	  _advisoryPublisher.terminate();
	  throw e;
	}
    }
    
    /*---------------------*/
    
    private void createAdvisoryPublisher(){
      
	// The publisher gets this adapter and the message manager, which it uses to build advisory
	// messages.
	_advisoryPublisher = 
	  new AdvisoryMessagePublisher(this, _tmManager);

	// The daemon flag is set before start() is called.
	_advisoryPublisher.setDaemon(true);
	_advisoryPublisher.start();
    }

    /*---------------------*/ 

    private void createTmManager() 
      throws
	AdapterException {

      // The class is named in configuration. It is made with its public no-argument constructor
      // and cast to TabularMessageMgr, so a missing class, a missing constructor or a wrong type
      // all end in the catch below.
      String className = _maProps.getTmManagerName();
      
      try {
	_tmManager = (TabularMessageMgr)
	  (Class.forName(className)).newInstance();
      } catch(Throwable e) {
	MessagingErrorManager.Get().TmMgrCreateFailure(this, 
						       "createTmManager", 
						       e, 
						       className);
	// Every failure becomes an AdapterConfigException with the cause attached; the constructor
	// lets it reach the caller.
	throw new AdapterConfigException("Unable to load TabularMessage manager object." , e);
      }
    }
    
    /*---------------------*/

    private AdapterPlugin createPlugin(PluginProps pluginProps, 
				       XMLSpec msgSpec,
				       ExceptionListener listener,
				       Filter filter) 
      throws 
	PluginException {

      if(pluginProps == null) {
	Trace.assert_(this, 
		      "createPlugin", 
		      "Null PluginProps object");
      }

      if(listener == null) {
	Trace.assert_(this, 
		      "createPlugin", 
		      "Null ExceptionListener object");	
      }

      Object[] constructorParams = null;
      Class[] paramClasses = null;
      Constructor constructor = null;
      Class c = null;

      try {
        c = Class.forName(pluginProps.getClassName());
      } catch(Throwable e) {
	throw new UnableToLoadPluginException(pluginProps.getClassName(), e);
      }

      // The plug-in class must have a public constructor with exactly these five parameter types
      // in this order, since getConstructor matches only public constructors with the declared
      // types.
      paramClasses = new Class[5];
      paramClasses[0] = MessageAdapter.class;
      paramClasses[1] = PluginProps.class;
      paramClasses[2] = XMLSpec.class;
      paramClasses[3] = Filter.class;
      paramClasses[4] = ExceptionListener.class;
      
      try {
	constructor = c.getConstructor(paramClasses);
      } catch(Throwable e) {
	throw new UnableToLoadPluginException(pluginProps.getClassName(), e);
      } 
      
      // Construct the plug-in

      try {

	constructorParams = new Object[5];
	// The arguments match the order of paramClasses: this adapter, the props, the loaded spec, the
	// dynamic filter and the listener, which loadPlugin passes as this adapter too.
	constructorParams[0] = this;
	constructorParams[1] = pluginProps;
	constructorParams[2] = msgSpec;
	constructorParams[3] = filter;
	constructorParams[4] = listener;
	
	AdapterPlugin plugin = 
	  (AdapterPlugin)constructor.newInstance(constructorParams);
	
	return plugin;
      
      } catch(InvocationTargetException ite) {
	  // Throwing our exceptions from these constructors 
	  // causes an InvocationTargetException. 
	  // We unwrap it here so that the caller can differentiate 
	  // our exceptions from other 
	  // types of exceptions which could be thrown.
	  if(ite.getTargetException() instanceof PluginException) {
	      // A PluginException thrown inside the plug-in's constructor reaches the caller as its
	      // own type, so loadPlugin can pass it through unwrapped. Other targets are wrapped as
	      // UnableToLoadPluginException.
	      throw (PluginException)ite.getTargetException();
	  }
	  else {
	      throw new UnableToLoadPluginException(pluginProps.getClassName(),
					  ite.getTargetException());
	  }              
      }
      catch(Throwable e) {
        // Covers the remaining reflection failures, such as an abstract class or a class that does
        // not implement AdapterPlugin, and the ClassCastException that follows.
        throw new UnableToLoadPluginException(pluginProps.getClassName(), e);        
      }
    }
    
    /*---------------------*/
    
    private void loadAllPlugins(Hashtable plugins) 
      throws 
	AdapterException {

      PluginProps currentProps;
 
      // Hashtable enumeration order is unspecified, so plug-ins load in no set order. Each is
      // loaded by name, and loadPlugin looks its props up again.
      Enumeration pluginPropertyList = plugins.elements();        
     
      while(pluginPropertyList.hasMoreElements()) {	
	currentProps = (PluginProps)pluginPropertyList.nextElement();	
	try {	  
	  loadPlugin(currentProps.getPluginName());
	}
        catch(AdapterException ae){
	  MessagingErrorManager.Get().PluginLoadFailure(this, 
							"loadPlugin", 
							ae, 
							currentProps.getPluginName());
          // The first failure is reported and stops the loop, so later plug-ins are not loaded;
          // the constructor then unloads the ones already loaded.
          throw ae;   
	}
       }       
    } 

    /*---------------------*/  

   
    private void setupStaticFilters(Filter filter,
                                    PluginProps props) {

      // Exclude entries are added to the filter before include entries, so any order-dependent
      // behaviour of the filter sees the excludes first.
      processFilters(props.getExcludeFilters(),
                     filter,
                     false,
                     props.getPluginName());

      processFilters(props.getIncludeFilters(),
                     filter,
                     true, 
                     props.getPluginName());

    }

    /*---------------------*/

    private void processFilters(Properties filterProps,
                                Filter filter,
                                boolean isInclude,
                                String pluginName) {
      //Get all of the pre-defined filters.
      Hashtable filters = _maProps.getFilters();    
      
      //Apply the filters from the properties file
      Enumeration props = filterProps.propertyNames();
      
      while(props.hasMoreElements()){
        String key = (String)props.nextElement();

        // Only the property values are used. Each value names an entry in the adapter-wide filter
        // table, and that entry holds the topic string. For example, a value "quotes" that maps to
        // "a.b.c" adds topic a.b.c with the given include or exclude flag.
        String filterName = filterProps.getProperty(key);

        if(filterName != null) {
          String tmpFName = null;
          try {
            //Lookup the filter
            tmpFName = (String)filters.get(filterName);
	    
            if(tmpFName != null) {
              filter.addTopic(createTopic(tmpFName), 
			      isInclude);
              if(Trace.willTrace(this, WLTraceMessage.INTERNAL_STATE)) {
                Trace.Trace(
			    this,
			    "processFilters",
                            WLTraceMessage.INTERNAL_STATE,
                            null,
                            "Setting up filter: "+tmpFName+
                            " for plugin: "+pluginName+
                            " with result: "+isInclude
                            );
              }
            } else {
	      // A name missing from the adapter's filter table is reported with the plug-in and
	      // adapter names, and that entry is skipped.
	      MessagingErrorManager.Get().NoMatchingFilterDefError(this,
                                                                   "processFilters",
                                                                   filterName,
                                                                   pluginName,
                                                                   _maProps.getAdapterName());
            }      
          } catch(Throwable e) {            
              // Any error on one entry is only traced and the loop goes on. This includes the
              // NullPointerException createTopic throws for an empty topic string. A bad filter
              // entry never fails the plug-in load.
              if(Trace.willTrace(this, WLTraceMessage.EXTERNAL_EVENT)) {
                Trace.Trace(
			    this,
			    "processFilters",
			    WLTraceMessage.EXTERNAL_EVENT,
			    null,
			    "Error processing filter: "+tmpFName+ 
			    " for plugin: "+pluginName
			    );
	      }
          }
        }
      }
    }

    /*---------------------*/ 

    private XMLSpec findSpec(PluginProps pluginProps) 
      throws
	XMLDuplicateDefinitionException,
	XMLParsingException,
	XMLException {

      XMLSpec spec = null;
      String specFilePath = pluginProps.getMsgSpecsFile();

      // The spec file path comes from the plug-in's props and is loaded through the shared
      // singleton manager. XML errors go to loadPlugin, which wraps them as
      // UnableToLoadPluginException.
      XMLSpecMgr mgr = XMLSpecMgr.getSingleton();

      spec = mgr.load(specFilePath);
      return spec;
    }
   
    /*---------------------*/ 

    private boolean deleteAdvisorySub( 
				      SubscriptionWrapper subData
				      ) {
 
      boolean success = false;

      // Returns true only when the advisory publisher removed the subscription. A
      // NoSuchSubscriptionException means it never held it, and the result stays false without an
      // error.
      try {
 	_advisoryPublisher.deleteSubscription(subData); 
	success = true;
      } catch(NoSuchSubscriptionException e) {
	// Ignore
      }

      return success;
    }

    /*---------------------*/ 

    private boolean setupAdvisorySub( 
				      SubscriptionWrapper subData
				      ) 
      throws 
      DuplicateSubscriptionException {

      boolean success = false;
      
      // Only destinations the advisory publisher recognises as advisory are subscribed there; for
      // any other destination this returns false and leaves the work to the plug-ins.
      if(_advisoryPublisher.isAdvisorySubscription(subData)) {
	_advisoryPublisher.createSubscription(subData);
	success = true;
      }
      
      if(Trace.willTrace(this, WLTraceMessage.INTERNAL_STATE)) {
	Trace.Trace(
		    this,
		    "setupAdvisorySub",
		    WLTraceMessage.INTERNAL_STATE,
		    "Attempt to create advisory sub: " +
		    "created=" + success + ", " +
		    "subDest=" + subData.getDestination()
                    );        
      }

      return success;
    }

    /*---------------------*/ 

    private void verifyFilters(PluginProps pluginProps)
      throws
	PluginConfigException {
    }

    
    /*---------------------*/

    private void verifyMessageContents(TabularMessage message)
      throws AdapterException {
    }
}
