/*
 * Defines the short codes that MessagingErrorManager passes to LogError to identify each kind of
 * logged entry, plus this module's resource name. The codes run from 0 to 52 and no constant takes
 * 11. Every code from 1 upward has a logging method of the same name in MessagingErrorManager,
 * while AssertionError is logged by its Assert method.
 */
package com.cisco.resource.messaging;

/*@ progguide.java.error-gen.comment
 * 
 * Error Note List Implementation
 *
 * Contents ------------------------------------------------------- Defines
 * the Error Notes for the current module
 *
 * Resource Id String
 */

public interface Messaging
{

	// Error messages for this module
	static final String _resourceName = "Messaging";

	/**
	 * Interface fields are implicitly public, static and final, so the written modifiers add
	 * nothing. A class implementing Messaging inherits this field. In such a class, an unqualified
	 * AssertionError used as a value therefore resolves to this short rather than to
	 * java.lang.AssertionError.
	 */
	final static short AssertionError = 0;
	final static short AdapterLoadFailure = 1;
	final static short AdapterStartFailure = 2;
	final static short RedefiningFilterWarning = 3;
	final static short DupPluginDefWarning = 4;
	final static short AdapterStopFailure = 5;
	final static short PluginLoadFailure = 6;
	final static short TabMsgCreateFailure = 7;
	final static short UnexpPublishFailure = 8;
	final static short UnexpCreateSubFailure = 9;
	final static short UnexpDeleteSubFailure = 10;
	/**
	 * The sequence resumes at 12 here, so 11 is not used by any message kind.
	 */
	final static short TmMgrCreateFailure = 12;
	final static short InternalError = 13;
	final static short UnhandledCallbackException = 14;
	final static short AdvisoryMessage = 15;
	final static short UnExpAdvisoryLogException = 16;
	final static short UnExpAdvisoryPubException = 17;
	final static short InvalidAdvisoryParam = 18;
	final static short MessagePublisherCreateFailure = 19;
	final static short InvalidHelperClassException = 20;
	final static short DuplicateXmlDefinitionWarning = 21;
	final static short XmlParsingError = 22;
	final static short DatatypeMismatchError = 23;
	final static short MissingMessageTypeError = 24;
	final static short JarFileNotFoundError = 25;
	final static short UnsupportedFileTypeError = 26;
	final static short WrapperNotFoundInJarFileError = 27;
	final static short MissingConstructorError = 28;
	final static short UnhandledWrapperMgrError = 29;
	final static short MissingManifestError = 30;
	final static short ManifestEmptyError = 31;
	final static short InvalidJarFileError = 32;
	final static short DuplicateManifestEntryError = 33;
	final static short RedefiningMessageTypeWarning = 34;
	final static short UnknownTypeWarning = 35;
	final static short SocketPluginInternalError = 36;
	final static short MissingXMLSpecParamError = 37;
	final static short SocketPluginTranslationError = 38;
	final static short NoMatchingFilterDefError = 39;
	final static short NoXmlSpecProvidedError = 40;
	/**
	 * Codes 41 and 42 cover the socket plugin's connection going up and down. Codes 43 to 52 are
	 * gateway events, mixing error, warning, notice and info severities in the manager.
	 */
	final static short SocketPluginConnectionUpNotice = 41;
	final static short SocketPluginConnectionDownError = 42;
	final static short GatewayUnexpectedMessage = 43;
	final static short GatewayPluginInternalError = 44;	
	final static short GatewayUnexpectedCommand = 45;	
	final static short GatewayPluginUnknownControlMessageWarning = 46;
	final static short GatewayShutdownError = 47;
	final static short GatewayStartupError = 48;
	final static short GatewayShutdownInfo = 49;
	final static short GatewayStartupInfo = 50;
	final static short GatewayEstablishedConnectionInfo = 51;
	final static short GatewayLostConnectionError = 52;	
}
