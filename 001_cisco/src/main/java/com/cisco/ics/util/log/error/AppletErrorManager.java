/*
 * Gives applets an error manager whose constructor sets the shared applet flag. Through the base
 * constructor's setup hook it binds the log stream named "Error" and the "Error" error logger from
 * the "logManager" configuration. Assertions are forwarded to the common error manager only while
 * that flag is false. The LogError overloads make the base class's protected argument forms public
 * and pass straight to the base, which packs the arguments and hands them to the bound error
 * logger.
 */
package com.cisco.ics.util.log.error;

import com.cisco.ics.resource.common.CommonErrorManager;
import com.cisco.ics.util.log.LogManager;
import com.cisco.ics.util.log.LogStream;
import com.cisco.ics.util.log.LogStreamManager;
import com.cisco.ics.util.log.LogStreamNotFoundException;
import com.cisco.ics.util.log.WLLogMessage;

public abstract class AppletErrorManager extends WLErrorManagerBase
{
	/**
	 * Passing true writes the static applet flag, which every error manager shares, so creating
	 * one of these also changes how Assert behaves on other instances.
	 */
	public AppletErrorManager()
	{
		super(true);
	}
	
	protected String _logStreamName = "Error";
	/**
	 * Has no initializer, so the stream assigned during the base constructor survives; an
	 * initializer here would reset it as soon as the base constructor returns.
	 */
	protected LogStream _logStream;
	
	/**
	 * Outside applet mode the check goes to the common error manager. In applet mode the call
	 * returns at once. The flag is static, so the latest constructor or setAppletContext call
	 * decides.
	 */
	public void Assert(Object source, String stermentText, String message)
	throws AssertionFailureException
	{
		if (!_inAppletContext)
		{
			CommonErrorManager.Get().Assert(source, stermentText, message);
		}
	}
	
	protected void initializeConfiguration()
	{
		// Called from the base constructor, before field initializers run
		_logStreamName = "Error";

		try
		{
	  	_inAppletContext = true;
			// If no stream has this name, the exception also skips the next line, so the error
			// logger field keeps its default of null and log falls back to standard error.
			_logStream = LogStreamManager.Get().findNamedStream(_logStreamName);
      _realErrorManager = LogManager.getInstance().getLogConfiguration("logManager").getErrorLogger("Error");
		}
		catch(LogStreamNotFoundException e)
		{
			_logStream = null;
		}
	}
	
	/**
	 * Writes to the bound stream when the lookup found one; otherwise the message's toString goes
	 * to standard error.
	 */
	protected void log(WLLogMessage message)
	{
		if (_logStream != null)
		{
			_logStream.log(message);
		}
		else
		{
			System.err.println(message.toString());
		}
	}	
	
  /**
   * Public pass-through; the base sends an empty parameter array together with its own bundle and
   * bundle name.
   */
  public void LogError(short errorCode, WLErrorMessage.Severity severity,
	                Object source, String method_, Throwable e)
  {
		super.LogError(errorCode, severity, source, method_, e);
  }

  /**
   * The base declares this form protected; overriding it here makes it callable from outside, and
   * arg1 ends up at parameter index 0.
   */
  public void LogError(short errorCode, WLErrorMessage.Severity severity,
	                Object source, String method_, Throwable e, Object arg1)
  {
		super.LogError(errorCode, severity, source, method_, e, arg1);
  }

  public void LogError(short errorCode, WLErrorMessage.Severity severity,
	                Object source, String method_, Throwable e, Object arg1,
	                Object arg2)
  {
		super.LogError(errorCode, severity, source, method_, e, arg1, arg2);
  }

  public void LogError(short errorCode, WLErrorMessage.Severity severity,
	                Object source, String method_, Throwable e, Object arg1,
	                Object arg2, Object arg3)
  {
		super.LogError(errorCode, severity, source, method_, e, arg1, arg2, arg3);
  }

  public void LogError(short errorCode, WLErrorMessage.Severity severity,
	                Object source, String method_, Throwable e, Object arg1,
	                Object arg2, Object arg3, Object arg4)
  {
		super.LogError(errorCode, severity, source, method_, e, arg1, arg2, arg3, arg4);
  }

  public void LogError(short errorCode, WLErrorMessage.Severity severity,
	                Object source, String method_, Throwable e, Object arg1,
	                Object arg2, Object arg3, Object arg4, Object arg5)
  {
		super.LogError(errorCode, severity, source, method_, e, arg1, arg2, arg3, arg4, arg5);
  }

  public void LogError(short errorCode, WLErrorMessage.Severity severity,
	                Object source, String method_, Throwable e, Object arg1,
	                Object arg2, Object arg3, Object arg4, Object arg5, Object arg6)
  {
		super.LogError(errorCode, severity, source, method_, e, arg1, arg2, arg3, arg4, arg5, arg6);
  }

  public void LogError(short errorCode, WLErrorMessage.Severity severity,
	                Object source, String method_, Throwable e, Object arg1,
	                Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7)
  {
		super.LogError(errorCode, severity, source, method_, e, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
  }

  public void LogError(short errorCode, WLErrorMessage.Severity severity,
	                Object source, String method_, Throwable e, Object arg1,
	                Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7,
	                Object arg8)
  {
		super.LogError(errorCode, severity, source, method_, e, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
  }

  public void LogError(short errorCode, WLErrorMessage.Severity severity,
	                Object source, String method_, Throwable e, Object arg1,
	                Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7,
	                Object arg8, Object arg9)
  {
		super.LogError(errorCode, severity, source, method_, e, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9);
  }

  public void LogError(short errorCode, WLErrorMessage.Severity severity,
	                Object source, String method_, Throwable e, Object arg1,
	                Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7,
	                Object arg8, Object arg9, Object arg10)
  {
	  super.LogError(errorCode, severity, source, method_, e, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10);
  }

  /**
   * The array form stays protected, as in the base, and the array is handed on here without
   * copying.
   */
  protected void LogError(short errorCode, WLErrorMessage.Severity severity,
	                Object source, String method_, Throwable e, Object[] args)
  {
	  super.LogError(errorCode, severity, source, method_, e, args);
  }
	
}
