package com.cisco.msg.plugin.socket;

import com.cisco.msg.PluginException;

/**
 Thrown when a {@link MessageContainer} cannot be fully translated.
*/
public class TranslationException
  extends PluginException
{

//------
//--- Constructors
//---

  public TranslationException(String msg, Throwable cause)
  {
    // SubscriptionMgr.onPop reports this exception as a translation error tagged with the message
    // type.
    super(msg, cause);
  }

  public TranslationException(String cause, String msg)
  {
    super(cause, msg);
  }

  public TranslationException(String msg)
  {
    super(msg);
  }

  public TranslationException()
  {
    super();
  }
}
