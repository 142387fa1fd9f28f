package com.cisco.ics.resource.common;

/**
 * Error codes of the common module, in the form GenerateErrorBundle writes for the bundle
 * Common_en_US.properties: each constant is named by its description and valued by its ERROR_n id.
 * CommonErrorManager has a method with the same name as most codes.
 */
public interface Common
{
	public static final String _resourceName = "Common";

	public static final short AssertionError = 0;
	public static final short LegacyError = 1;
	public static final short LoadParserError = 2;
	public static final short SunXmlParserError = 3;
	public static final short SDDSNConnectionError = 4;
	public static final short SDDSNNackConnectDecodeError = 5;
	public static final short SDDSNNackConnectDecodeOtherError = 6;
	public static final short SDDSNDisconnectError = 7;
	public static final short SDDSNVersionNotSupportedError = 8;
	public static final short SDDSNResponseUnknownError = 9;
	public static final short SDDSNAdapterDisconnectError = 10;
	public static final short ConvertPasswordError = 11;
	public static final short InvalidDbTypeError = 12;
	public static final short InvalidDriverError = 13;
	public static final short NoConnectionIdError = 14;
	/**
	 * Logged through LogError((short)24, ...) by WLDatabaseSupport.isConnectionDown when no probe
	 * command is configured.
	 */
	public static final short NoConnectionTestCmdWarning = 24;
}
