/*
 * Forwards each RmiTransport call to a remote object through the RemoteRef that RemoteStub holds
 * in ref. The static initializer checks once whether RemoteRef offers invoke(Remote, Method,
 * Object[], long). If it does, it resolves a reflective Method for each interface method and sets
 * useNewInvoke, and each call then passes that Method, boxed arguments and a per-method hash.
 * Otherwise each call opens a RemoteCall by index into operations, writes its arguments, invokes,
 * reads any result and releases the call with done. RuntimeException and RemoteException pass
 * through unchanged; any other checked exception is wrapped in UnexpectedException.
 */
package com.cisco.io.net.rmi;

import com.cisco.io.net.IConnectionInfo;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Client-side RMI stub for RmiTransport.
 */
public final class RmiTransportImpl_Stub
    extends RemoteStub
    implements RmiTransport, Remote
{
    /**
     * Array position is the operation number that the fallback path passes to newCall, so entry i
     * must describe the same method as the $method_..._i field and the index used in that stub
     * method; reordering entries would send calls to the wrong server method.
     */
    private static final Operation[] operations = {
	new Operation("java.lang.Object execute(int)"),
	new Operation("java.lang.Object execute(int, java.lang.Object)"),
	new Operation("long getCurrentTime()"),
	new Operation("java.lang.Object getMessages()[]"),
	new Operation("int getPollMode()"),
	new Operation("int ping(int)"),
	new Operation("void register()"),
	new Operation("void register(com.cisco.io.net.IConnectionInfo)"),
	new Operation("void sendMessages(java.lang.Object)"),
	new Operation("void setDeltaTime(long)"),
	new Operation("void terminate(java.lang.String)")
    };
    
    /**
     * The same interface hash appears as a literal in every newCall below; changing one without
     * the others would make the calls disagree.
     */
    private static final long interfaceHash = 2349737666698452459L;
    
    /**
     * RemoteStub is serializable, so this fixes the version used when a stub instance is
     * serialized and restored.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Set only by the static initializer, and read at the start of every remote method to pick the
     * reflective path or the RemoteCall path.
     */
    private static boolean useNewInvoke;
    /**
     * The reflective Method handles are read only when useNewInvoke is true, so the fallback path
     * never touches them.
     */
    private static java.lang.reflect.Method $method_execute_0;
    private static java.lang.reflect.Method $method_execute_1;
    private static java.lang.reflect.Method $method_getCurrentTime_2;
    private static java.lang.reflect.Method $method_getMessages_3;
    private static java.lang.reflect.Method $method_getPollMode_4;
    private static java.lang.reflect.Method $method_ping_5;
    private static java.lang.reflect.Method $method_register_6;
    private static java.lang.reflect.Method $method_register_7;
    private static java.lang.reflect.Method $method_sendMessages_8;
    private static java.lang.reflect.Method $method_setDeltaTime_9;
    private static java.lang.reflect.Method $method_terminate_10;
    /**
     * Class objects cached on first use: each lookup below tests for null, calls class$ once and
     * reuses the stored value afterwards.
     */
    static java.lang.Class class$java$rmi$server$RemoteRef;
    static java.lang.Class class$java$rmi$Remote;
    static java.lang.Class class$java$lang$reflect$Method;
    static java.lang.Class array$Ljava$lang$Object;
    static java.lang.Class class$com$cisco$io$net$rmi$RmiTransport;
    static java.lang.Class class$java$lang$Object;
    static java.lang.Class class$com$cisco$io$net$IConnectionInfo;
    static java.lang.Class class$java$lang$String;
    
    static {
	// Only NoSuchMethodException is caught; a missing class raises NoClassDefFoundError from
	// class$, which fails class initialization instead of selecting the fallback.
	try {
	    // Probe for the RemoteRef.invoke(Remote, Method, Object[], long) form
	    java.lang.Class<?> clazz = ((class$java$rmi$server$RemoteRef == null)
		    ? (class$java$rmi$server$RemoteRef =
		       class$("java.rmi.server.RemoteRef"))
		    : class$java$rmi$server$RemoteRef);
	    // Throws NoSuchMethodException when RemoteRef lacks the four-argument invoke, which jumps
	    // to the catch and selects the RemoteCall path.
	    clazz.getMethod("invoke",
			    new java.lang.Class[] {
				((class$java$rmi$Remote == null)
				 ? (class$java$rmi$Remote
				    = class$("java.rmi.Remote"))
				 : class$java$rmi$Remote),
				((class$java$lang$reflect$Method == null)
				 ? (class$java$lang$reflect$Method
				    = class$("java.lang.reflect.Method"))
				 : class$java$lang$reflect$Method),
				((array$Ljava$lang$Object == null)
				 ? (array$Ljava$lang$Object
				    = class$("[Ljava.lang.Object;"))
				 : array$Ljava$lang$Object),
				Long.TYPE
			    });
	    // Set before the interface methods are looked up, so if any of those lookups fails the
	    // catch resets it to false and no half-filled Method set is used.
	    useNewInvoke = true;
	    // Parameter types must match the RmiTransport signature exactly; primitive int is given as
	    // Integer.TYPE, not Integer.class, or getMethod would not find it.
	    $method_execute_0
		= ((class$com$cisco$io$net$rmi$RmiTransport == null)
		   ? (class$com$cisco$io$net$rmi$RmiTransport
		      = class$("com.cisco.io.net.rmi.RmiTransport"))
		   : class$com$cisco$io$net$rmi$RmiTransport)
		.getMethod("execute",
			   new java.lang.Class[] { Integer.TYPE });
	    $method_execute_1
		= ((class$com$cisco$io$net$rmi$RmiTransport == null)
		   ? (class$com$cisco$io$net$rmi$RmiTransport
		      = class$("com.cisco.io.net.rmi.RmiTransport"))
		   : class$com$cisco$io$net$rmi$RmiTransport)
		.getMethod("execute",
			   new java.lang.Class[] {
			       Integer.TYPE,
			       ((class$java$lang$Object == null)
				? (class$java$lang$Object
				   = class$("java.lang.Object"))
				: class$java$lang$Object)
			   });
	    $method_getCurrentTime_2
		= ((class$com$cisco$io$net$rmi$RmiTransport == null)
		   ? (class$com$cisco$io$net$rmi$RmiTransport
		      = class$("com.cisco.io.net.rmi.RmiTransport"))
		   : class$com$cisco$io$net$rmi$RmiTransport)
		.getMethod("getCurrentTime",
			   new java.lang.Class[] {  });
	    $method_getMessages_3
		= ((class$com$cisco$io$net$rmi$RmiTransport == null)
		   ? (class$com$cisco$io$net$rmi$RmiTransport
		      = class$("com.cisco.io.net.rmi.RmiTransport"))
		   : class$com$cisco$io$net$rmi$RmiTransport)
		.getMethod("getMessages", new java.lang.Class[] {  });
	    $method_getPollMode_4
		= ((class$com$cisco$io$net$rmi$RmiTransport == null)
		   ? (class$com$cisco$io$net$rmi$RmiTransport
		      = class$("com.cisco.io.net.rmi.RmiTransport"))
		   : class$com$cisco$io$net$rmi$RmiTransport)
		.getMethod("getPollMode",
			   new java.lang.Class[] {  });
	    $method_ping_5
		= ((class$com$cisco$io$net$rmi$RmiTransport == null)
		   ? (class$com$cisco$io$net$rmi$RmiTransport
		      = class$("com.cisco.io.net.rmi.RmiTransport"))
		   : class$com$cisco$io$net$rmi$RmiTransport)
		.getMethod("ping",
			   new java.lang.Class[] { Integer.TYPE });
	    $method_register_6
		= ((class$com$cisco$io$net$rmi$RmiTransport == null)
		   ? (class$com$cisco$io$net$rmi$RmiTransport
		      = class$("com.cisco.io.net.rmi.RmiTransport"))
		   : class$com$cisco$io$net$rmi$RmiTransport)
		.getMethod("register",
			   new java.lang.Class[] {  });
	    // Overload with an IConnectionInfo parameter, kept distinct from the no-argument register
	    // resolved just above.
	    $method_register_7
		= ((class$com$cisco$io$net$rmi$RmiTransport == null)
		   ? (class$com$cisco$io$net$rmi$RmiTransport
		      = class$("com.cisco.io.net.rmi.RmiTransport"))
		   : class$com$cisco$io$net$rmi$RmiTransport)
		.getMethod("register",
			   new java.lang.Class[] {
			       ((class$com$cisco$io$net$IConnectionInfo
				 == null)
				? (class$com$cisco$io$net$IConnectionInfo
				   = class$("com.cisco.io.net.IConnectionInfo"))
				: class$com$cisco$io$net$IConnectionInfo)
			   });
	    $method_sendMessages_8
		= ((class$com$cisco$io$net$rmi$RmiTransport == null)
		   ? (class$com$cisco$io$net$rmi$RmiTransport
		      = class$("com.cisco.io.net.rmi.RmiTransport"))
		   : class$com$cisco$io$net$rmi$RmiTransport)
		.getMethod("sendMessages",
			   new java.lang.Class[] {
			       ((class$java$lang$Object == null)
				? (class$java$lang$Object
				   = class$("java.lang.Object"))
				: class$java$lang$Object)
			   });
	    $method_setDeltaTime_9
		= ((class$com$cisco$io$net$rmi$RmiTransport == null)
		   ? (class$com$cisco$io$net$rmi$RmiTransport
		      = class$("com.cisco.io.net.rmi.RmiTransport"))
		   : class$com$cisco$io$net$rmi$RmiTransport)
		.getMethod("setDeltaTime",
			   new java.lang.Class[] { Long.TYPE });
	    $method_terminate_10
		= ((class$com$cisco$io$net$rmi$RmiTransport == null)
		   ? (class$com$cisco$io$net$rmi$RmiTransport
		      = class$("com.cisco.io.net.rmi.RmiTransport"))
		   : class$com$cisco$io$net$rmi$RmiTransport)
		.getMethod("terminate",
			   new java.lang.Class[] {
			       ((class$java$lang$String == null)
				? (class$java$lang$String
				   = class$("java.lang.String"))
				: class$java$lang$String)
			   });
	} catch (NoSuchMethodException e) {
	    // Fallback: every call will marshal through RemoteCall and the operations table.
	    useNewInvoke = false;
	}
    }
    
    /**
     * Creates a stub with no reference; every remote method dereferences ref, so one must be set
     * before any call.
     */
    public RmiTransportImpl_Stub() {
	super();
    }
    
    /**
     * The given reference carries every call made through this stub.
     */
    public RmiTransportImpl_Stub(RemoteRef ref) {
	super(ref);
    }
    
    /**
     * Loads a class by name, turning ClassNotFoundException into NoClassDefFoundError, an Error
     * that escapes the static initializer's NoSuchMethodException catch.
     */
    static java.lang.Class class$(String className) {
	try {
	    return java.lang.Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
    
    public Object execute(int command) throws RemoteException {
	try {
	    if (useNewInvoke) {
		// The int is boxed for the Object[] argument array, and the long constant is the method
		// hash by which the server picks this overload.
		Object object = ref.invoke(this, $method_execute_0,
					   new Object[] {
					       (Integer) command
					   },
					   -8520372001217458041L);
		return object;
	    }
	    // Operation number 0 selects "execute(int)" in operations.
	    RemoteCall call = ref.newCall(this, operations, 0,
					  2349737666698452459L);
	    try {
		ObjectOutput objectoutput = call.getOutputStream();
		// Written as a raw int, so the server must read exactly one int for this operation.
		objectoutput.writeInt(command);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    // Sends the marshalled call and waits; a server-side exception is thrown from here, before
	    // any result is read.
	    ref.invoke(call);
	    try {
		ObjectInput objectinput = call.getInputStream();
		Object result = objectinput.readObject();
		return result;
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } finally {
		// Releasing the call in finally runs whether reading the result succeeds or fails.
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    // A checked exception that is neither remote nor runtime is wrapped, since the interface
	    // declares only RemoteException here.
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public Object execute(int command, Object argument) throws RemoteException {
	try {
	    // Both arguments go into the array in declaration order, matching the Method resolved for
	    // execute(int, Object).
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $method_execute_1,
					   new Object[] {
					       (Integer) command, argument
					   },
					   -1799613017622974602L);
		return object;
	    }
	    RemoteCall call = ref.newCall(this, operations, 1,
					  2349737666698452459L);
	    try {
		ObjectOutput objectoutput = call.getOutputStream();
		objectoutput.writeInt(command);
		// The argument is written with writeObject; if it cannot be serialized the IOException
		// surfaces as MarshalException and the call is never sent.
		objectoutput.writeObject(argument);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    try {
		ObjectInput objectinput = call.getInputStream();
		Object result = objectinput.readObject();
		return result;
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } finally {
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public long getCurrentTime() throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $method_getCurrentTime_2,
					   null, 193374839741874214L);
		// The reflective path returns the long boxed, so it is unboxed here; the fallback path
		// reads the primitive directly.
		return ((Long) object).longValue();
	    }
	    RemoteCall call = ref.newCall(this, operations, 2,
					  2349737666698452459L);
	    ref.invoke(call);
	    try {
		ObjectInput objectinput = call.getInputStream();
		// The server writes the result as a raw long, so readLong must be used rather than
		// readObject.
		long result = objectinput.readLong();
		return result;
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } finally {
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public Object[] getMessages() throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $method_getMessages_3, null,
					   -4572198535216674114L);
		// The reflective result is cast to Object[]; an object of another type would raise
		// ClassCastException, which passes through as a RuntimeException.
		return (Object[]) object;
	    }
	    RemoteCall call = ref.newCall(this, operations, 3,
					  2349737666698452459L);
	    ref.invoke(call);
	    try {
		ObjectInput objectinput = call.getInputStream();
		// Same cast on the fallback path after deserializing the whole array.
		Object[] result = (Object[]) objectinput.readObject();
		return result;
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } finally {
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public int getPollMode() throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $method_getPollMode_4, null,
					   2272569908879160801L);
		// Unboxes the Integer returned by the reflective invoke.
		return ((Integer) object).intValue();
	    }
	    RemoteCall call = ref.newCall(this, operations, 4,
					  2349737666698452459L);
	    ref.invoke(call);
	    try {
		ObjectInput objectinput = call.getInputStream();
		// Result arrives as a raw int, read without object deserialization, so no
		// ClassNotFoundException handler is needed here.
		int result = objectinput.readInt();
		return result;
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } finally {
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public int ping(int value) throws RemoteException {
	try {
	    if (useNewInvoke) {
		// The value to send is boxed into the argument array; the reply comes back boxed and is
		// unboxed below.
		Object object = ref.invoke(this, $method_ping_5,
					   new Object[] {
					       (Integer) value
					   },
					   -5404544456019025623L);
		return ((Integer) object).intValue();
	    }
	    RemoteCall call = ref.newCall(this, operations, 5,
					  2349737666698452459L);
	    try {
		ObjectOutput objectoutput = call.getOutputStream();
		objectoutput.writeInt(value);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    try {
		ObjectInput objectinput = call.getInputStream();
		int result = objectinput.readInt();
		return result;
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } finally {
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * No arguments and no result: the fallback path only opens, invokes and releases the call.
     */
    public void register()
	throws TransportInWrongStateException, RemoteException
    {
	try {
	    if (useNewInvoke) {
		// The return value of invoke is ignored because register returns nothing.
		ref.invoke(this, $method_register_6, null,
			   -8335609043782392347L);
		return;
	    }
	    RemoteCall call = ref.newCall(this, operations, 6,
					  2349737666698452459L);
	    ref.invoke(call);
	    // done runs only after invoke returns normally; it is not in a finally block here.
	    ref.done(call);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public void register(IConnectionInfo connectionInfo)
	throws TransportInWrongStateException, RemoteException
    {
	try {
	    if (useNewInvoke) {
		// The connection info is passed as the single element of the argument array.
		ref.invoke(this, $method_register_7, new Object[] { connectionInfo },
			   6612403552494304509L);
		return;
	    }
	    RemoteCall call = ref.newCall(this, operations, 7,
					  2349737666698452459L);
	    try {
		ObjectOutput objectoutput = call.getOutputStream();
		// The connection info is serialized with writeObject; a null argument is written as a null
		// reference.
		objectoutput.writeObject(connectionInfo);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    ref.done(call);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public void sendMessages(Object messages) throws RemoteException {
	try {
	    if (useNewInvoke) {
		// Messages are wrapped as one Object argument, so an array of messages travels as a single
		// serialized object.
		ref.invoke(this, $method_sendMessages_8, new Object[] { messages },
			   4190325177183955790L);
		return;
	    }
	    RemoteCall call = ref.newCall(this, operations, 8,
					  2349737666698452459L);
	    try {
		ObjectOutput objectoutput = call.getOutputStream();
		// Written as one object; its contents must be serializable, or writeObject fails and a
		// MarshalException is thrown.
		objectoutput.writeObject(messages);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    ref.done(call);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public void setDeltaTime(long deltaTime) throws RemoteException {
	try {
	    if (useNewInvoke) {
		// The long is boxed into a Long for the argument array.
		ref.invoke(this, $method_setDeltaTime_9,
			   new Object[] {
			       new Long(deltaTime)
			   },
			   7383850445619763008L);
		return;
	    }
	    RemoteCall call = ref.newCall(this, operations, 9,
					  2349737666698452459L);
	    try {
		ObjectOutput objectoutput = call.getOutputStream();
		// Fallback path writes the primitive long directly, matching the raw read the operation
		// expects on the server.
		objectoutput.writeLong(deltaTime);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    ref.done(call);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public void terminate(String message) throws RemoteException {
	try {
	    if (useNewInvoke) {
		// The message string is the only argument; the reply carries no value.
		ref.invoke(this, $method_terminate_10, new Object[] { message },
			   270079950177138635L);
		return;
	    }
	    RemoteCall call = ref.newCall(this, operations, 10,
					  2349737666698452459L);
	    try {
		ObjectOutput objectoutput = call.getOutputStream();
		// String written with writeObject, so a null message is sent as a null reference.
		objectoutput.writeObject(message);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    ref.done(call);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
}
