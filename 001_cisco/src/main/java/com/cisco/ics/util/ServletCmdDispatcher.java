/*
 * Routes servlet requests to methods by name, building on CmdDispatcher. The method name is read
 * from a request parameter, "cmd" unless changed with setCommand. The request and response are
 * passed on as the call's arguments. The value dumpCmds instead writes the command list into the
 * response.
 */
package com.cisco.ics.util;

import java.io.IOException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ServletCmdDispatcher
extends CmdDispatcher
{
static Class httpServletRequestClass;
static Class httpServletResponseClass;
/**
 * Both cache fields are still null when this initializer runs, so both classes are looked up
 * through classForName. Their order matches the {request, response} argument arrays built in
 * dispatch.
 */
static Class[] DispParams = {httpServletRequestClass != null ? httpServletRequestClass :
 (httpServletRequestClass = classForName("javax.servlet.http.HttpServletRequest")),
 httpServletResponseClass != null ? httpServletResponseClass :
 (httpServletResponseClass = classForName("javax.servlet.http.HttpServletResponse"))};
public static final String CMD_CMD = "cmd";
public static final String DUMP_CMD = "dumpCmds";

private String _command = CMD_CMD;

public
ServletCmdDispatcher()
{
	this.setMethodParams(DispParams);
}

public
ServletCmdDispatcher(Object dispatcher)
{
	this.setDispatcher(dispatcher);
	this.setMethodParams(DispParams);
}

public
ServletCmdDispatcher(Object dispatcher, String[][] commands)
{
	this.setDispatcher(dispatcher);
	this.setMethodParams(DispParams);
	this.setCommands(commands);
}

public
void setCommand(String command)
{
	this._command = command;
}

public
String getCommand()
{
	return _command;
}

public
Object dispatch(HttpServletRequest hsr, HttpServletResponse hsp)
	throws Throwable
{
	Object[] params = new Object[] {hsr, hsp};
	// getParameter gives null when the parameter is absent, and null fails the equalsIgnoreCase
	// test below, so it goes on to the inherited dispatch.
	String cmd = hsr.getParameter(this._command);
	if (DUMP_CMD.equalsIgnoreCase(cmd))
	{
		this.displayCommands(hsr, hsp, this.getCommands());
		return null;
	}
	return dispatch(cmd, params);
}

public
Object dispatch(String methodName, HttpServletRequest hsr,
	HttpServletResponse hsp)
	throws Throwable
{
		return dispatch(methodName, new Object[] {hsr, hsp});
}

public void displayCommands(HttpServletRequest hsr, HttpServletResponse hsp, String[] commands) throws IOException {
	ServletOutputStream ps = hsp.getOutputStream();
	WLHttp.preamble(ps, "ServletCmdDispatcher: list commands");
	for (int i = 0; i < commands.length; i++)
	{
		ps.println(commands[i]);
		WLHttp.newline(ps);
	}
	WLHttp.postamble(ps);
}

static Class classForName(String className)
{
	try
	{
		return Class.forName(className);
	}
	catch (ClassNotFoundException e)
	{
		// A checked exception cannot leave a static field initializer, so the lookup failure is
		// rethrown as an Error and class initialization fails.
		throw new NoClassDefFoundError(e.getMessage());
	}
}

}
