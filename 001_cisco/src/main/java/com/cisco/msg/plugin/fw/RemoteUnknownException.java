package com.cisco.msg.plugin.fw;

import com.cisco.msg.PluginException;

/** Remote unknown exception that is thrown during a RPC call*/
public class RemoteUnknownException
	extends com.cisco.msg.PluginException {
	/** Constructor
	@param message message
	@param cause  exception generating this
	*/
	public RemoteUnknownException(String message, Throwable cause) {
		// The cause is passed to PluginException so the failure behind the remote call can still
		// be inspected.
		super(message, cause);
	}
	/** Constructor
	@param message message
	@param detail detail message
	*/
	public RemoteUnknownException(String message, String detail) {
		super(message, detail);
	}
	/** Constructor
	@param message message
	*/
	public RemoteUnknownException(String message) {
		super(message);
	}
	/** Constructor
	*/
	public RemoteUnknownException() {
		super();
	}
}
