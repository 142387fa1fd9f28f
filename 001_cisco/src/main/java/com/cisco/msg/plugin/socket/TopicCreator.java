package com.cisco.msg.plugin.socket;

import com.cisco.msg.MessageAdapter;
import com.cisco.msg.PluginException;
import com.cisco.msg.PluginProps;
import com.cisco.msg.TabularMessage;

import javax.jms.Topic;

/**
 Builds the topic for messages received by the socket plugin
*/
public abstract class TopicCreator
{

//------
//--- Constructors
//---

  public TopicCreator(MessageAdapter adapter, PluginProps props)
  {
     // Subclasses must keep a public constructor with exactly these two parameters.
     // SubscriptionMgr instantiates them reflectively through that signature.
     _adapter = adapter;
     _props = props;
  }

//------
//--- Public methods and Global Properties
//---

  /**
   <p>Creates a {@link javax.jms.Topic}
      representing the topic to which a received message is to be published.
   */
  public abstract Topic createTopic(String specTopic, TabularMessage msg)
    throws PluginException;


  /**
   * Implementations may throw PluginException.
   */
  public abstract void saveTopic(TabularMessage msg) throws PluginException;
//------
//--- Accessors
//---

  protected MessageAdapter getMessageAdapter()
  {
     return _adapter;
  }

  protected PluginProps getPluginProps()
  {
    return _props;
  }


//------
//--- Private member data
//---

  private MessageAdapter _adapter = null;
  private PluginProps _props = null;

}
