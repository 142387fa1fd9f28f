package com.cisco.ics.util;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>This is a simple way to dispatch commands given a command name & an array of parameters to pass to
 * the method that handles the command.  You can use this in two ways.</p>
 * <p>The first way is to extend CmdDispatcher; your extended class provides the methods that
 * handle the commands.  These methods can then be called by passing in a command name (mapped to
 * the method name), and an array of parameters which will be passed into the method.</p>
 * <p>To use this method, create the extended CmdDispatcher, and then call setDispatcher (or use the constructor) 
 * with the instantiated CmdDispatcher as the argument.  Then set the command table (see below).  You can then 
 * call dispatch (passing a command name and an array of Objects as arguments).</p>
 * <p>You can also use this in a manner similar to Perl's eval.  In this case, first create a CmdDispatcher, then 
 * call setDispatcher (or use the constructor) with an object referencing the class containing the methods
 * to be called and a Class array giving the types of the input parameters.  For example, if the methods all take
 * a single String object, then the Class array would be new Class[] {String.class}.  The result is always
 * returned as an Object.  Finally, set the command table (see below) mapping command names to method names.  Again, you
 * can then call dispatch (passing a command name and an array of Objects as arguments).</p>
 * <p>The command table maps
 * command name to method name.  You can then use the command name to call the corresponding method.</p>
 * <p>Example:  Let us say you want to handle the command "start" by the method startCmd and the command "stop" by 
 * the method stopCmd.  Then your command table would be:<ul>
 *   <li>{"start", "startCmd"}</li>
 *   <li>{"stop", "stopCmd"}</li> 
 * </ul></p>
 * <p>You can set the command table either individually with one call per command, or all at once -- in either case,
 * make the calls after the above mentioned setDispatcher call.</p> 
 *
 */
public class CmdDispatcher
{
	/** Index into the command array portion of the command table containing the command name */
	public static final int CMD_NAME  = 0;
	/** Index into the command array portion of the command table containing the method name */
	public static final int CMD_METHOD= 1;

	/**
	 * While this is null, setCommand and setCommands register nothing.
	 */
	private Object _dispatcher = null;    // object that contains dispatch methods
	// lower-cased command name -> Method object
	private Hashtable _dispatchTable = new Hashtable();
	/**
	 * The empty default matches only handler methods that take no arguments.
	 */
	private Class [] _methodParams = new Class[] {};  // class types of method args


	/** 
	 * Basic constructor, doesn't do much of anything
	 */
	public CmdDispatcher()
	{
	}

	/**
	 * Basic constructor used when extending CmdDispatcher, doesn't 
	 * set command table
	 * @param dispatcher the class containing the command dispatching methods
	 */
	public CmdDispatcher(Object dispatcher)
	{
		_dispatcher = dispatcher;
	}

	/** 
	 * Basic constructor used when not extending CmdDispatcher, doesn't 
	 * set the command table
	 * @param dispatcher        the class containing the command dispatching methods
	 * @param methodParameters  a Class array containing the method parameter types
	 */
	public CmdDispatcher(Object dispatcher, Class [] methodParameters)
	{
		_dispatcher   = dispatcher;
		_methodParams = methodParameters;
	}

	/**
	 * Basic constructor used when extending CmdDispatcher, sets the command
	 * table
	 * @param dispatcher  the class containing the command dispatching methods
	 * @param cmdTable    a 2 dim array that contains the allowed command names and
	 *                    names of the corresponding methods to call
	 */
	public CmdDispatcher(Object dispatcher, String [][] cmdTable)
	{
		_dispatcher = dispatcher;
		// _methodParams is still the empty default here, so only no-argument handlers are found.
		setCommands(cmdTable);
	}

	/** 
	 * Basic constructor used when not extending CmdDispatcher, sets the command table
	 * @param dispatcher        the class containing the command dispatching methods
	 * @param methodParameters  a Class array containing the method parameter types
	 * @param cmdTable          a 2 dim array that contains the allowed command names 
	 *                          and names of the corresponding methods to call
	 */
	public CmdDispatcher(Object dispatcher, Class [] methodParameters, String [][] cmdTable)
	{
		_dispatcher   = dispatcher;
		// This must be assigned before setCommands, because method lookup uses these types.
		_methodParams = methodParameters;
		setCommands(cmdTable);
	}

	/** 
	 * Set the dispatcher (must be done to enable command dispatching).
	 * @param dispatcher the class containing the command dispatching methods 
	 */
	public void setDispatcher(Object dispatcher)
	{
		_dispatcher = dispatcher;
	}

	/**
	 * Get the dispatcher class
	 */
	public Object getDispatcher()
	{
		return _dispatcher;
	}

	/**
	 * Sets the list of types of parameters that the method that handles a command takes
	 * @param methodParameters  a Class array containing the method parameter types
	 */
	public void setMethodParams(Class [] methodParameters)
	{
		// Methods already in the table keep the parameter types they were looked up with.
		_methodParams = methodParameters;
	}

	/**
	 * Get the list of types of parameters that the method that handles a command takes
	 * @return a Class array containing the method parameter types
	 */
	public Class [] getMethodParams()
	{
		return _methodParams;
	}

	/**
	 * Sets the command table.  Should only be called after setDispatcher has been called
	 * with a valid dispatch object, as well as setMethodParams from above.
	 * @param cmds a 2 dim array containing the allowed command names and method names that 
	 *             handle the corresponding command
	 */
	public void setCommands(String [] [] cmds)
	{
		// Problems are printed to stdout and the call returns without an exception.
		if (_dispatcher == null)
		{
			System.out.println("CmdDispatcher.setCommands: null dispatcher -- no command dispatching enabled");
			return;
		}
		if (_methodParams == null)
		{
			System.out.println("CmdDispatcher.setCommands: null method parameters -- no command dispatching enabled");
			return;
		}
		if (cmds == null)
		{
			System.out.println("CmdDispatcher.setCommands: command list is null!");
			return;
		}
		// step thru & add each command
		for (int i=0; i<cmds.length; i++)
			setCommand(cmds[i][CMD_NAME], cmds[i][CMD_METHOD]);				
	}

	/** 
	 * Sets one command to method name mapping in the command table.
	 * @param cmd    name of command
	 * @param method name of method that handles that command
	 */
	public void setCommand(String cmd, String method)
	{
		if (_dispatcher == null)
		{
			System.out.println("CmdDispatcher.setCommand: null dispatcher -- no command dispatching enabled");
			return;
		}
		if (_methodParams == null)
		{
			System.out.println("CmdDispatcher.setCommand: null method parameters -- no command dispatching enabled");
			return;
		}
		if (cmd == null || method == null)
		{ 
			System.out.println("CmdDispatcher.setCommand: argument error with cmd = " +
					cmd + " method = " + method);
			return;
		}
		Method cmdMethod = null;
		try
		{
			// getDeclaredMethod sees only methods declared on the dispatcher's own class, not
			// inherited ones, and the parameter types must match exactly. Keys are lower-cased, so
			// command names are case-insensitive, and a later mapping replaces an earlier one with
			// the same name.
			cmdMethod = _dispatcher.getClass().getDeclaredMethod(method, _methodParams);
			// it exists, now put it in the hash table
			_dispatchTable.put(cmd.toLowerCase(), cmdMethod);		
		}
		catch (Exception e)
		{
			// A failed lookup leaves the command unregistered, or leaves its earlier mapping in
			// place.
			System.out.println("EXCEPTION looking up cmdMethod = " + e);
		}
	}

	/** 
	 * Dispatch the requested command using the specfied parameters.
	 * @param cmd    name of command to execute
	 * @param params array of parameters to pass into the command method
	 * @return Object containing results of command
	 */
	public Object dispatch(String cmd, Object [] params) throws Throwable
	{
		if (cmd == null)
		{ 
			System.out.println("CmdDispatcher.dispatch: null command");
			return null;
		}
		// Lower-casing matches the keys stored by setCommand.
		Method cmdMethod = (Method)_dispatchTable.get(cmd.toLowerCase());
		if (cmdMethod == null)
		{
			System.out.println("CmdDispatcher.dispatch: command (" + cmd + ") not in dispatch table");
			// An unknown command returns null, the same as a handler that returns null or void.
			return null;
		}
		try
		{
			// params must match the registered types in number and order.
			return cmdMethod.invoke(_dispatcher, params);
		}
		catch (IllegalAccessException iae)
		{
			System.out.println("CmdDispatcher.dispatch: IllegalAccessException = " + iae);
			throw iae;
		}
		catch (IllegalArgumentException iarg)
		{
			System.out.println("CmdDispatcher.dispatch: IllegalArgumentException = " + iarg);
			throw iarg;
		}
		catch (InvocationTargetException ite)
		{
			// The invocation wrapper is unwrapped, so callers receive the handler's own exception.
			throw ite.getTargetException();
		}
	}	

	/** 
	 * Dump the contents of the dispatch table to the specfied PrintStream
	 * @param out  PrintStream to write to
	 */
	public void dump(PrintStream out)
	{
		out.println("CmdDispatcher.dump: _dispatcher = " + _dispatcher);

		String command = "";
		out.println("_dispatchTable has " + _dispatchTable.size() + " elements");
		// Hashtable keys come back in no defined order.
		Enumeration cmds = _dispatchTable.keys();
		while (cmds.hasMoreElements())
		{
			command = (String)cmds.nextElement();
			out.println("command = " + command + " method = " + _dispatchTable.get(command));
		}
	}

	/**
	 * Get the list of allowable command names
	 * @return a String array of all the allowable commands
	 */
	public String [] getCommands()
	{
		String [] cmds = new String[_dispatchTable.size()];
		int idx = 0;
		String command = "";
		// The order of the returned names is unspecified.
		Enumeration elements = _dispatchTable.keys();
		while (elements.hasMoreElements())
		{
			command = (String)elements.nextElement();
			cmds[idx++] = command;
		}
		return cmds;
	}
}
