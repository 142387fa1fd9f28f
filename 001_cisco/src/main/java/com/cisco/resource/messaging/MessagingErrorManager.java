/*
 * Provides one logging method per Messaging code. Each method forwards the sender, a details text,
 * an optional Throwable and its data values to the inherited LogError, with a fixed code and,
 * except for AdvisoryMessage, a fixed severity. Callers reach the shared instance through Get,
 * which fills _instance lazily. Methods that receive objects or ints turn them into text first,
 * substituting "<unknown>" for null objects. Assert is the only method that throws after logging.
 */
package com.cisco.resource.messaging;

import com.cisco.ics.util.log.error.AssertionFailureException;
import com.cisco.ics.util.log.error.WLErrorManager;
import com.cisco.ics.util.log.error.WLErrorMessage;
import com.cisco.msg.TabularMessage;

/**
 * Implementing Messaging lets each method pass its code constant unqualified. Fields and methods
 * live in separate namespaces, so a method such as AdapterLoadFailure can use the constant of the
 * same name without ambiguity.
 */
public class MessagingErrorManager
	extends WLErrorManager
	implements Messaging
{

	/**
	 * Creates the instance on the first call and returns that same object afterwards. This holds
	 * unless _instance is reassigned, which subclasses can do because the field is protected.
	 */
	public static MessagingErrorManager Get()
	{
		if (_instance == null)
			_instance = new MessagingErrorManager();
		return _instance;
	}

	/**
	 * The failure is logged at FATAL before the throw, so the entry exists even when the caller
	 * catches the exception. The exception text joins sender, details and data with colons: sender
	 * "Pub", details "bad state" and data "x" give "Pub:bad state:x". A null string part appears
	 * as "null", but a null sender makes toString throw NullPointerException once LogError has
	 * returned.
	 */
	public void Assert(
		Object p_sender,
		String p_details,
		String p_dataVarText)
		throws com
			.cisco
			.ics
			.util
			.log
			.error
			.AssertionFailureException
	{
		LogError(
			AssertionError,
			WLErrorMessage.FATAL,
			p_sender,
			p_details,
			null,
			p_dataVarText);

		throw new AssertionFailureException(
			p_sender.toString()
				+ ":"
				+ p_details
				+ ":"
				+ p_dataVarText);
	}

	/**
	 * Adapter load, start and stop failures share one form: ERROR severity, the caught exception,
	 * and the adapter name as the single data value.
	 */
	public void AdapterLoadFailure(
		Object p_sender,
		String p_details,
		Throwable p_exception,
		String p_AdapterName)
	{
		LogError(
			AdapterLoadFailure,
			WLErrorMessage.ERROR,
			p_sender,
			p_details,
			p_exception,
			p_AdapterName);
	}

	public void AdapterStartFailure(
		Object p_sender,
		String p_details,
		Throwable p_exception,
		String p_AdapterName)
	{
		LogError(
			AdapterStartFailure,
			WLErrorMessage.ERROR,
			p_sender,
			p_details,
			p_exception,
			p_AdapterName);
	}

	/**
	 * Logs at WARNING with no exception. The four data values are the new filter name and
	 * expression followed by the original name and expression, in that order.
	 */
	public void RedefiningFilterWarning(
		Object p_sender,
		String p_details,
		String p_filterName,
		String p_filterExpr,
		String p_origFilterName,
		String p_origFilterExpr)
	{
		LogError(
			RedefiningFilterWarning,
			WLErrorMessage.WARNING,
			p_sender,
			p_details,
			null,
			p_filterName,
			p_filterExpr,
			p_origFilterName,
			p_origFilterExpr);
	}

	public void DupPluginDefWarning(
		Object p_sender,
		String p_details,
		String p_pluginName,
		String p_pluginClassName)
	{
		LogError(
			DupPluginDefWarning,
			WLErrorMessage.WARNING,
			p_sender,
			p_details,
			null,
			p_pluginName,
			p_pluginClassName);
	}

	public void AdapterStopFailure(
		Object p_sender,
		String p_details,
		Throwable p_exception,
		String p_adapterName)
	{
		LogError(
			AdapterStopFailure,
			WLErrorMessage.ERROR,
			p_sender,
			p_details,
			p_exception,
			p_adapterName);
	}

	public void PluginLoadFailure(
		Object p_sender,
		String p_details,
		Throwable p_exception,
		String p_pluginClassName)
	{
		LogError(
			PluginLoadFailure,
			WLErrorMessage.ERROR,
			p_sender,
			p_details,
			p_exception,
			p_pluginClassName);
	}

	/**
	 * Passes no data values after the throwable. UnExpAdvisoryLogException and
	 * MessagePublisherCreateFailure use the same short form.
	 */
	public void TabMsgCreateFailure(
		Object p_sender,
		String p_details,
		Throwable p_throwable)
	{
		LogError(
			TabMsgCreateFailure,
			WLErrorMessage.ERROR,
			p_sender,
			p_details,
			p_throwable);
	}

	/**
	 * This method and the next four (subscription create and delete, TmMgr creation, internal
	 * error) share one shape: ERROR severity, the exception, and its text as the only data value.
	 */
	public void UnexpPublishFailure(
		Object p_sender,
		String p_details,
		Throwable p_exception,
		String p_exceptionText)
	{
		LogError(
			UnexpPublishFailure,
			WLErrorMessage.ERROR,
			p_sender,
			p_details,
			p_exception,
			p_exceptionText);
	}

	public void UnexpCreateSubFailure(
		Object p_sender,
		String p_details,
		Throwable p_exception,
		String p_exceptionText)
	{
		LogError(
			UnexpCreateSubFailure,
			WLErrorMessage.ERROR,
			p_sender,
			p_details,
			p_exception,
			p_exceptionText);
	}

	public void UnexpDeleteSubFailure(
		Object p_sender,
		String p_details,
		Throwable p_exception,
		String p_exceptionText)
	{
		LogError(
			UnexpDeleteSubFailure,
			WLErrorMessage.ERROR,
			p_sender,
			p_details,
			p_exception,
			p_exceptionText);
	}

	public void TmMgrCreateFailure(
		Object p_sender,
		String p_details,
		Throwable p_exception,
		String p_exceptionText)
	{
		LogError(
			TmMgrCreateFailure,
			WLErrorMessage.ERROR,
			p_sender,
			p_details,
			p_exception,
			p_exceptionText);
	}

	public void InternalError(
		Object p_sender,
		String p_details,
		Throwable p_exception,
		String p_exceptionText)
	{
		LogError(
			InternalError,
			WLErrorMessage.ERROR,
			p_sender,
			p_details,
			p_exception,
			p_exceptionText);
	}

	public void UnhandledCallbackException(
		Object p_sender,
		String p_details,
		Throwable p_exception,
		Object p_data)
	{
		// A null callback payload is logged as "<unknown>" rather than passed on as null.
		// Otherwise its toString text is used.
		String msg = (p_data != null ? p_data.toString() : "<unknown>");

		LogError(
			UnhandledCallbackException,
			WLErrorMessage.ERROR,
			p_sender,
			p_details,
			p_exception,
			msg);
	}

	/**
	 * This is the one method whose severity comes from the caller. The second data value is the
	 * TabularMessage's toString text, or "<unknown>" when it is null.
	 */
	public void AdvisoryMessage(
		Object p_sender,
		WLErrorMessage.Severity p_severity,
		String p_details,
		String p_dataVarText,
		TabularMessage p_dataVarMessage)
	{
		LogError(
			AdvisoryMessage,
			p_severity,
			p_sender,
			p_details,
			null,
			p_dataVarText,
			(p_dataVarMessage != null ? p_dataVarMessage.toString() : "<unknown>"));
	}

	public void UnExpAdvisoryLogException(
		Object p_sender,
		String p_details,
		Throwable p_exception)
	{
		LogError(
			UnExpAdvisoryLogException,
			WLErrorMessage.ERROR,
			p_sender,
			p_details,
			p_exception);
	}

	public void UnExpAdvisoryPubException(
		Object p_sender,
		String p_details,
		Throwable p_exception,
		String p_excpetionText)
	{
		LogError(
			UnExpAdvisoryPubException,
			WLErrorMessage.ERROR,
			p_sender,
			p_details,
			p_exception,
			p_excpetionText);
	}

	public void InvalidAdvisoryParam(
		Object p_sender,
		String p_details,
		Throwable p_throwable,
		Object p_receivedObject,
		Object p_expectedObject)
	{
		// The received object is logged through toString. The expected object is logged twice, as
		// its class name and as its toString. Each null becomes "<unknown>", so a received Integer
		// 5 and an expected String "abc" give "5", "java.lang.String" and "abc".
		String receivedClassName = (p_receivedObject == null
			? "<unknown>"
			: p_receivedObject.toString());
		String expectedClassName = (p_expectedObject == null
			? "<unknown>"
			: p_expectedObject.getClass().getName());
		String expectedObject = (p_expectedObject == null
			? "<unknown>"
			: p_expectedObject.toString());
		LogError(
			InvalidAdvisoryParam,
			WLErrorMessage.ERROR,
			p_sender,
			p_details,
			p_throwable,
			receivedClassName,
			expectedClassName,
			expectedObject);
	}

	public void MessagePublisherCreateFailure(
		Object p_sender,
		String p_details,
		Throwable p_throwable)
	{
		LogError(
			MessagePublisherCreateFailure,
			WLErrorMessage.ERROR,
			p_sender,
			p_details,
			p_throwable);
	}

	public void InvalidHelperClassException(
		Object p_sender,
		String p_details,
		String p_exceptionClassName,
		String p_classNameProperty,
		Throwable p_interfaceClass)
	{
		// Logs at CRITICAL. The Throwable parameter p_interfaceClass fills the exception slot, and
		// the exception class name and property name follow as data.
		LogError(
			InvalidHelperClassException,
			WLErrorMessage.CRITICAL,
			p_sender,
			p_details,
			p_interfaceClass,
			p_exceptionClassName,
			p_classNameProperty);
	}

	public void DuplicateXmlDefinitionWarning(
		Object p_sender,
		String p_details,
		String p_filterName,
		Throwable p_exception)
	{
		LogError(
			DuplicateXmlDefinitionWarning,
			WLErrorMessage.WARNING,
			p_sender,
			p_details,
			p_exception,
			p_filterName);
	}

	public void XmlParsingError(
		Object p_sender,
		String p_details,
		String p_xmlSpec,
		Throwable p_exception)
	{
		// Also CRITICAL. The exception comes last in the parameter list but is moved ahead of the
		// XML spec text here, matching the slot order LogError receives everywhere.
		LogError(
			XmlParsingError,
			WLErrorMessage.CRITICAL,
			p_sender,
			p_details,
			p_exception,
			p_xmlSpec);
	}

	public void DatatypeMismatchError(
		Object p_sender,
		String p_details,
		Throwable p_exception,
		Object p_reqObj,
		String p_expObjName,
		String p_expObjSize)
	{
		// A null requested object is logged as "<unknown>". The expected name and size strings are
		// passed through as given.
		String reqObjName = (p_reqObj != null
			? p_reqObj.toString()
			: "<unknown>");

		LogError(
			DatatypeMismatchError,
			WLErrorMessage.ERROR,
			p_sender,
			p_details,
			p_exception,
			reqObjName,
			p_expObjName,
			p_expObjSize);
	}

	/**
	 * Logs at WARNING although the name ends in Error. The methods from JarFileNotFoundError
	 * through InvalidJarFileError below do the same, none of them with an exception.
	 */
	public void MissingMessageTypeError(
		Object p_sender,
		String p_details,
		String p_fieldName,
		String p_msgTypeName)
	{
		LogError(
			MissingMessageTypeError,
			WLErrorMessage.WARNING,
			p_sender,
			p_details,
			null,
			p_fieldName,
			p_msgTypeName);
	}

	public void JarFileNotFoundError(
		Object p_sender,
		String p_details,
		String p_jarFilePath)
	{
		LogError(
			JarFileNotFoundError,
			WLErrorMessage.WARNING,
			p_sender,
			p_details,
			null,
			p_jarFilePath);
	}

	public void UnsupportedFileTypeError(
		Object p_sender,
		String p_details,
		String p_fileType,
		String p_filePath)
	{
		LogError(
			UnsupportedFileTypeError,
			WLErrorMessage.WARNING,
			p_sender,
			p_details,
			null,
			p_fileType,
			p_filePath);
	}

	public void WrapperNotFoundInJarFileError(
		Object p_sender,
		String p_details,
		String p_wrapperNotFound,
		String p_jarFilePath)
	{
		LogError(
			WrapperNotFoundInJarFileError,
			WLErrorMessage.WARNING,
			p_sender,
			p_details,
			null,
			p_wrapperNotFound,
			p_jarFilePath);
	}

	public void MissingConstructorError(
		Object p_sender,
		String p_details,
		String p_missingConstructorName,
		String p_constructorSignature)
	{
		LogError(
			MissingConstructorError,
			WLErrorMessage.WARNING,
			p_sender,
			p_details,
			null,
			p_missingConstructorName,
			p_constructorSignature);
	}

	public void UnhandledWrapperMgrError(
		Object p_sender,
		String p_details,
		String p_errorText)
	{
		LogError(
			UnhandledWrapperMgrError,
			WLErrorMessage.WARNING,
			p_sender,
			p_details,
			null,
			p_errorText);
	}

	public void MissingManifestError(
		Object p_sender,
		String p_details,
		String p_jarFilePath)
	{
		LogError(
			MissingManifestError,
			WLErrorMessage.WARNING,
			p_sender,
			p_details,
			null,
			p_jarFilePath);
	}

	public void ManifestEmptyError(
		Object p_sender,
		String p_details,
		String p_jarFilePath)
	{
		LogError(
			ManifestEmptyError,
			WLErrorMessage.WARNING,
			p_sender,
			p_details,
			null,
			p_jarFilePath);
	}

	public void InvalidJarFileError(
		Object p_sender,
		String p_details,
		String p_jarFilePath,
		String p_entryName)
	{
		LogError(
			InvalidJarFileError,
			WLErrorMessage.WARNING,
			p_sender,
			p_details,
			null,
			p_jarFilePath,
			p_entryName);
	}

	/**
	 * Logs at ERROR. The entry name is followed by the jar path holding the earlier entry, then
	 * the jar path of the new one.
	 */
	public void DuplicateManifestEntryError(
		Object p_sender,
		String p_details,
		String p_entryName,
		String p_oldEntryJarFilePath,
		String p_newEntryJarFIlePath)
	{
		LogError(
			DuplicateManifestEntryError,
			WLErrorMessage.ERROR,
			p_sender,
			p_details,
			null,
			p_entryName,
			p_oldEntryJarFilePath,
			p_newEntryJarFIlePath);
	}

	/**
	 * Logs at ERROR despite the Warning suffix, with the definition file name and instance name as
	 * data.
	 */
	public void RedefiningMessageTypeWarning(
		Object p_sender,
		String p_details,
		String p_msgDefInstFileName,
		String p_msgDefInstInstName)
	{
		LogError(
			RedefiningMessageTypeWarning,
			WLErrorMessage.ERROR,
			p_sender,
			p_details,
			null,
			p_msgDefInstFileName,
			p_msgDefInstInstName);
	}

	/**
	 * Both UnknownTypeWarning overloads log the same code. This one turns the numeric type into
	 * decimal text, so 7 is logged as "7", matching what the String overload would receive.
	 */
	public void UnknownTypeWarning(
		Object p_sender,
		String p_details,
		String p_fieldName,
		int p_fieldType)
	{
		LogError(
			UnknownTypeWarning,
			WLErrorMessage.WARNING,
			p_sender,
			p_details,
			null,
			p_fieldName,
			Integer.toString(p_fieldType));
	}

	public void UnknownTypeWarning(
		Object p_sender,
		String p_details,
		String p_fieldName,
		String p_fieldType)
	{
		LogError(
			UnknownTypeWarning,
			WLErrorMessage.WARNING,
			p_sender,
			p_details,
			null,
			p_fieldName,
			p_fieldType);
	}

	public void SocketPluginInternalError(
		Object p_sender,
		String p_details,
		Throwable p_throwable,
		String p_localizedMessage,
		String p_msg1)
	{
		LogError(
			SocketPluginInternalError,
			WLErrorMessage.ERROR,
			p_sender,
			p_details,
			p_throwable,
			p_localizedMessage,
			p_msg1);
	}

	public void MissingXMLSpecParamError(
		Object p_sender,
		String p_details,
		String p_fieldName,
		int p_fieldNum,
		String p_adapterName)
	{
		// The field number is converted to decimal text, so 3 becomes "3". It sits between the
		// field name and the adapter name.
		LogError(
			MissingXMLSpecParamError,
			WLErrorMessage.ERROR,
			p_sender,
			p_details,
			null,
			p_fieldName,
			Integer.toString(p_fieldNum),
			p_adapterName);

	}

	public void SocketPluginTranslationError(
		Object p_sender,
		String p_details,
		Throwable p_throwable,
		String p_fieldName,
		int p_fieldType)
	{
		// The field type is likewise passed as decimal text, after the field name and with the
		// exception attached.
		LogError(
			SocketPluginTranslationError,
			WLErrorMessage.ERROR,
			p_sender,
			p_details,
			p_throwable,
			p_fieldName,
			Integer.toString(p_fieldType));
	}

	public void NoMatchingFilterDefError(
		Object p_sender,
		String p_details,
		String p_fieldName,
		String p_fieldVal,
		String p_adapterName)
	{
		LogError(
			NoMatchingFilterDefError,
			WLErrorMessage.ERROR,
			p_sender,
			p_details,
			null,
			p_fieldName,
			p_fieldVal,
			p_adapterName);
	}

	public void NoXmlSpecProvidedError(
		Object p_sender,
		String p_details,
		String p_adapterName)
	{
		LogError(
			NoXmlSpecProvidedError,
			WLErrorMessage.ERROR,
			p_sender,
			p_details,
			null,
			p_adapterName);
	}

	/**
	 * Notice when the socket plugin successfully connects.
	 *
	 */
	public void SocketPluginConnectionUpNotice(
		Object p_sender,
		String p_message,
		String p_reason,
		String p_host,
		int p_port)
	{
		// The port is boxed as an Integer rather than turned into text, so 8080 arrives as Integer
		// 8080. SocketPluginConnectionDownError instead receives its port already as a String.
		LogError(
			SocketPluginConnectionUpNotice,
			WLErrorMessage.NOTICE,
			p_sender,
			p_message,
			null,
			p_reason,
			p_host,
			new Integer(p_port));
	}

	/**
	 * Error when the socket plugin loses its connection.
	 *
	 */
	public void SocketPluginConnectionDownError(
		Object p_sender,
		String p_message,
		String p_reason,
		String p_host,
		String p_port)
	{
		LogError(
			SocketPluginConnectionDownError,
			WLErrorMessage.ERROR,
			p_sender,
			p_message,
			null,
			p_reason,
			p_host,
			p_port);
	}

	public void GatewayUnexpectedMessage(
		Object p_sender,
		String p_message,
		String p_gateway,
		String p_remaining,
		String p_controlCode,
		String p_payload)
	{
		// Logs at NOTICE, while GatewayUnexpectedCommand, with the same four data values (gateway,
		// remaining, control code, payload), logs at INFO.
		LogError(
			GatewayUnexpectedMessage,
			WLErrorMessage.NOTICE,
			p_sender,
			p_message,
			null,
			p_gateway,
			p_remaining,
			p_controlCode,
			p_payload);
	}
	
	/**
	 * Information about some unexpected or extraneous command. 
	 *
	 */
	public void GatewayUnexpectedCommand(
		Object p_sender,
		String p_message,
		String p_gateway,
		String p_remaining,
		String p_controlCode,
		String p_payload)
	{
		LogError(
			GatewayUnexpectedCommand,
			WLErrorMessage.INFO,
			p_sender,
			p_message,
			null,
			p_gateway,
			p_remaining,
			p_controlCode,
			p_payload);
	}

	public void GatewayPluginInternalError(
		Object p_sender,
		String p_message,
		Throwable p_exception,
		String p_gateway,
		String p_control)
	{
		LogError(
			GatewayPluginInternalError,
			WLErrorMessage.ERROR,
			p_sender,
			p_message,
			p_exception,
			p_gateway,
			p_control);
	}
	
	/**
	 * A warning about a control message containing an unknown function code.
	 *
	 */
	public void GatewayPluginUnknownControlMessageWarning(
		Object p_sender,
		String p_message,
		String p_controlCode,
		String p_payload)
	{
		LogError(
			GatewayPluginUnknownControlMessageWarning,
			WLErrorMessage.WARNING,
			p_sender,
			p_message,
			null,
			p_controlCode,
			p_payload);
	}

	public void GatewayShutdownError(
		Object p_sender,
		String p_message,
		Throwable p_exception,
		String p_gatewayName,
		String p_params)
	{
		// Shutdown and startup failures both log at ERROR with the exception. Shutdown passes the
		// gateway name and parameters, and startup passes host and port as strings.
		LogError(
			GatewayShutdownError,
			WLErrorMessage.ERROR,
			p_sender,
			p_message,
			p_exception,
			p_gatewayName,
			p_params);
	}
	
	public void GatewayStartupError(
		Object p_sender,
		String p_message,
		Throwable p_exception,
		String p_hostname,
		String p_port)
	{
		LogError(
			GatewayStartupError,
			WLErrorMessage.ERROR,
			p_sender,
			p_message,
			p_exception,
			p_hostname,
			p_port);
	}
	
	/**
	 * Notice when the <b>Gateway</b> is shutdown.
	 *
	 */
	public void GatewayShutdownInfo(
		Object p_sender,
		String p_message,
		String p_reason)
	{
		// Shutdown, startup and established-connection notices share this form: INFO severity, no
		// exception, and the reason as the only data value.
		LogError(
			GatewayShutdownInfo,
			WLErrorMessage.INFO,
			p_sender,
			p_message,
			null,
			p_reason);
	}

	/**
	 * Notice when the <b>Gateway</b> is started up.
	 *
	 */
	public void GatewayStartupInfo(
		Object p_sender,
		String p_message,
		String p_reason)
	{
		LogError(
			GatewayStartupInfo,
			WLErrorMessage.INFO,
			p_sender,
			p_message,
			null,
			p_reason);
	}

	/**
	 * Information when the <b>Gateway</b> successfully establishes 
	 * its connection.
	 *
	 */
	public void GatewayEstablishedConnectionInfo(
		Object p_sender,
		String p_message,
		String p_reason)
	{
		LogError(
			GatewayEstablishedConnectionInfo,
			WLErrorMessage.INFO,
			p_sender,
			p_message,
			null,
			p_reason);
	}

	public void GatewayLostConnectionError(
		Object p_sender,
		String p_message,
		Throwable p_exception,
		String p_reason)
	{
		// Unlike GatewayEstablishedConnectionInfo, this carries the exception and logs at ERROR,
		// with the reason as data.
		LogError(
			GatewayLostConnectionError,
			WLErrorMessage.ERROR,
			p_sender,
			p_message,
			p_exception,
			p_reason);
	}
	/**
	 * Holds the instance that Get hands out. It starts null and is filled on the first Get call.
	 */
	protected static MessagingErrorManager _instance = null;
}
