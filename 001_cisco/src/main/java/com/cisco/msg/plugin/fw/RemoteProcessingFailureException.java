package com.cisco.msg.plugin.fw;

import com.cisco.msg.PluginException;

/** Remote processing failure exception that is thrown during a RPC call*/
public class RemoteProcessingFailureException
	extends com.cisco.msg.PluginException {
	/** Constructor
	@param message message
	@param cause  exception generating this
	*/
	public RemoteProcessingFailureException(String message, Throwable cause) {
		// The cause is passed up so the underlying failure stays attached to this PluginException.
		super(message, cause);
	}
	/** Constructor
	@param message message
	@param detail detail message
	*/
	public RemoteProcessingFailureException(String message, String detail) {
		// Here the second argument is a detail string rather than a cause, so no Throwable is
		// chained.
		super(message, detail);
	}
	/** Constructor
	@param message message
	*/
	public RemoteProcessingFailureException(String message) {
		super(message);
	}
	/** Constructor
	*/
	public RemoteProcessingFailureException() {
		super();
	}
}
