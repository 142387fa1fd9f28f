package com.cisco.ics.util.log.error;

import com.cisco.ics.util.log.LogManager;
import com.cisco.ics.util.log.LogStreamManager;
import com.cisco.ics.util.log.WLLogMessage;

public abstract class WLErrorManager 
	extends WLErrorManagerBase
{
  protected boolean _debug = false;
  
  protected String _logStreamName = "Error";
  
  public WLErrorManager()
  {
    // False clears the static applet flag shared by all managers, so Assert in AppletErrorManager
    // delegates again.
    super(false);
  }
  
	protected void initializeConfiguration()
  {
    // Called from the base constructor, before field initializers run
    _logStreamName = "Error";

	  // Called before the logger lookup below; its return value is not used.
	  LogStreamManager.Get();
	  _realErrorManager = LogManager.getInstance().getLogConfiguration("logManager").getErrorLogger("WLErrorManager");
	  // Without configuration (applet context) the only error logger is the default one, "Error".
	  if (_realErrorManager == null)
	    _realErrorManager = LogManager.getInstance().getLogConfiguration("logManager").getErrorLogger();
  }
  
  
  protected void log(WLLogMessage message)
  {
    _realErrorManager.log(message);	  
  }
}
