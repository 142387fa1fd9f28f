/*
 * Maps each Common error code to a logging call with a fixed severity, using one shared instance
 * that Get creates on first use. Assertions log at FATAL. Parser loading, the two SDDSN disconnect
 * codes and password conversion log at WARNING. Every other code logs at ERROR, except legacy
 * errors, whose severity comes from the caller. The methods add no state of their own, and their
 * extra arguments go straight to LogError as message arguments.
 */
package com.cisco.ics.resource.common;

import com.cisco.ics.util.log.error.AssertionFailureException;
import com.cisco.ics.util.log.error.WLErrorManager;
import com.cisco.ics.util.log.error.WLErrorMessage;

/**
 * One logging method per Common code. Each calls LogError with the code, a severity, the sender,
 * the details text and a throwable or null, then its own arguments in parameter order.
 */
public class CommonErrorManager
	extends WLErrorManager
	implements Common
{

	/**
	 * Creates the instance on the first call and returns that same object afterwards; the check
	 * and the assignment run without a lock.
	 */
	public static CommonErrorManager Get()
	{
		if (_instance == null)
			_instance = new CommonErrorManager();
		return _instance;
	}

	/**
	 * Logs at FATAL and returns. The callers (Trace, AppletErrorManager) throw their own
	 * AssertionFailureException after it, and pass null sender and details.
	 */
	public void Assert(
		Object p_sender,
		String p_details,
		String p_dataVarText)
		throws AssertionFailureException
	{
		// No throwable is passed, so only the data text describes the failure; because the method
		// returns normally, stopping is left to the caller.
		LogError(AssertionError, WLErrorMessage.FATAL, p_sender, p_details, null, p_dataVarText);
	}

	/**
	 * The LogMgr.logErr path: the severity comes from the legacy error level.
	 */
	public void LegacyError(
		Object p_sender,
		Throwable p_exception,
		String p_method,
		WLErrorMessage.Severity p_severity,
		String p_text)
	{
		// The method name fills the details slot, and the caller's severity passes through
		// unchanged, so a legacy error logs at whatever level its source mapped it to.
		LogError(LegacyError, p_severity, p_sender, p_method, p_exception, p_text);
	}

	public void LoadParserError(
		Object p_sender,
		String p_details,
		Throwable p_exception,
		String p_parserType)
	{
		// Logged one level below SunXmlParserError, which uses ERROR.
		LogError(LoadParserError, WLErrorMessage.WARNING, p_sender, p_details, p_exception, p_parserType);
	}

	public void SunXmlParserError(
		Object p_sender,
		String p_details,
		Throwable p_exception,
		String p_url)
	{
		LogError(SunXmlParserError, WLErrorMessage.ERROR, p_sender, p_details, p_exception, p_url);
	}

	public void SDDSNConnectionError(
		Object p_sender,
		String p_details,
		Throwable p_exception,
		String p_operation)
	{
		LogError(SDDSNConnectionError, WLErrorMessage.ERROR, p_sender, p_details, p_exception, p_operation);
	}

	public void SDDSNNackConnectDecodeError(
		Object p_sender,
		String p_details,
		Throwable p_exception)
	{
		LogError(SDDSNNackConnectDecodeError, WLErrorMessage.ERROR, p_sender, p_details, p_exception);
	}

	public void SDDSNNackConnectDecodeOtherError(
		Object p_sender,
		String p_details,
		Throwable p_exception,
		String p_message)
	{
		LogError(SDDSNNackConnectDecodeOtherError, WLErrorMessage.ERROR, p_sender, p_details, p_exception, p_message);
	}

	public void SDDSNDisconnectError(
		Object p_sender,
		String p_details,
		Throwable p_exception)
	{
		// Disconnect problems log at WARNING, while connect, version and response problems log at
		// ERROR.
		LogError(SDDSNDisconnectError, WLErrorMessage.WARNING, p_sender, p_details, p_exception);
	}

	public void SDDSNVersionNotSupportedError(
		Object p_sender,
		String p_details,
		Throwable p_exception)
	{
		LogError(SDDSNVersionNotSupportedError, WLErrorMessage.ERROR, p_sender, p_details, p_exception);
	}

	public void SDDSNResponseUnknownError(
		Object p_sender,
		String p_details,
		Throwable p_exception,
		String p_message)
	{
		LogError(SDDSNResponseUnknownError, WLErrorMessage.ERROR, p_sender, p_details, p_exception, p_message);
	}

	public void SDDSNAdapterDisconnectError(
		Object p_sender,
		String p_details,
		Throwable p_exception)
	{
		LogError(SDDSNAdapterDisconnectError, WLErrorMessage.WARNING, p_sender, p_details, p_exception);
	}

	public void ConvertPasswordError(
		Object p_sender,
		String p_details,
		Throwable p_exception)
	{
		LogError(ConvertPasswordError, WLErrorMessage.WARNING, p_sender, p_details, p_exception);
	}

	public void InvalidDbTypeError(
		Object p_sender,
		String p_details,
		String p_dbType,
		String p_connectionId)
	{
		// There is no exception parameter, so null fills the throwable slot, and both strings
		// follow as message arguments, database type first.
		LogError(InvalidDbTypeError, WLErrorMessage.ERROR, p_sender, p_details, null, p_dbType, p_connectionId);
	}

	public void InvalidDriverError(
		Object p_sender,
		String p_details,
		String p_driver,
		String p_connectionId)
	{
		LogError(InvalidDriverError, WLErrorMessage.ERROR, p_sender, p_details, null, p_driver, p_connectionId);
	}

	public void NoConnectionIdError(
		Object p_sender,
		String p_details,
		Throwable p_exception)
	{
		LogError(NoConnectionIdError, WLErrorMessage.ERROR, p_sender, p_details, p_exception);
	}

	/**
	 * Null until the first call to Get; it is protected, so subclasses can reach it.
	 */
	protected static CommonErrorManager _instance = null;
}
