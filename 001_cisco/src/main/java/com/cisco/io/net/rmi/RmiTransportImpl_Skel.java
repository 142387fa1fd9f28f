/*
 * Unmarshals incoming calls for RmiTransportImpl and invokes the matching method. dispatch first
 * resolves the operation number, either from a per-method hash when the caller sends a negative
 * opnum or directly after the caller's interface hash matches interfaceHash. Each case reads the
 * arguments in declared order, releases the input stream, calls the server object, then writes the
 * return value to the result stream, or only the normal-return header for void methods. Stream
 * failures become UnmarshalException or MarshalException, while exceptions from the server method
 * leave dispatch as thrown.
 */
package com.cisco.io.net.rmi;

import java.io.IOException;

public final class RmiTransportImpl_Skel
    implements java.rmi.server.Skeleton {
    
    /**
     * Position in this array is the operation number, so its order must match both the hash
     * mapping and the case labels in dispatch.
     */
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("java.lang.Object execute(int)"),
	new java.rmi.server.Operation("java.lang.Object execute(int, java.lang.Object)"),
	new java.rmi.server.Operation("long getCurrentTime()"),
	new java.rmi.server.Operation("java.lang.Object getMessages()[]"),
	new java.rmi.server.Operation("int getPollMode()"),
	new java.rmi.server.Operation("int ping(int)"),
	new java.rmi.server.Operation("void register()"),
	new java.rmi.server.Operation("void register(com.cisco.io.net.IConnectionInfo)"),	
	new java.rmi.server.Operation("void sendMessages(java.lang.Object)"),
	new java.rmi.server.Operation("void setDeltaTime(long)"),
	new java.rmi.server.Operation("void terminate(java.lang.String)")
    };
    
    private static final long interfaceHash = 2349737666698452459L;
    
    // shortcut for java.rmi.server.Skeleton.getOperations()
    public java.rmi.server.Operation[] getOperations() {
	// A clone is returned so callers cannot alter the shared static array that the numbering
	// depends on.
	return (java.rmi.server.Operation[]) operations.clone();
    }
    
    
    // implementation of java.rmi.server.Skeleton.dispatch()
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
	throws java.lang.Exception
    {
	// A negative opnum means the caller sent a method hash; each known hash maps to the index of
	// its entry in operations, an unknown one is rejected, and on this path interfaceHash is not
	// checked.
	if (opnum < 0) {
	    // method is identified by its hash instead of its number
	    if (hash == -8520372001217458041L)
		opnum = 0;
	    else if (hash == -1799613017622974602L)
		opnum = 1;
	    else if (hash == 193374839741874214L)
		opnum = 2;
	    else if (hash == -4572198535216674114L)
		opnum = 3;
	    else if (hash == 2272569908879160801L)
		opnum = 4;
	    else if (hash == -5404544456019025623L)
		opnum = 5;
	    else if (hash == -8335609043782392347L)
		opnum = 6;
		else if (hash == 6612403552494304509L)
		opnum = 7;
	    else if (hash == 4190325177183955790L)
		opnum = 8;
	    else if (hash == 7383850445619763008L)
	    	opnum = 9;
		else if (hash == 270079950177138635L)
		opnum = 10;
	
	    else
		throw new java.rmi.UnmarshalException("invalid method hash");
	// normal interface hash check
	} else 
	    if (hash != interfaceHash) {
		// Number-based calls are accepted only when the caller's hash equals interfaceHash, since
		// otherwise its numbering need not match operations.
		throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
	}
	
	// The cast throws ClassCastException if this skeleton is paired with any other remote object.
	RmiTransportImpl server = (RmiTransportImpl) obj;
	switch (opnum) {
	case 0: {
	    // execute(int)
	    java.io.ObjectOutput result;

	    // local variable
	    int command; 
	
	    // Read //---------------------------
	    try{
		java.io.ObjectInput in = call.getInputStream();
		// Primitive arguments are read with the matching DataInput method, and readInt cannot
		// raise ClassNotFoundException, which is why only IOException is caught.
		command = in.readInt();
	    } catch (java.io.IOException ex) {
		throw new java.rmi.UnmarshalException(
						      "error unmarshalling arguments", ex);
	    } finally {
		// Releasing in finally frees the input stream even when unmarshalling fails, and always
		// before the server method runs.
		call.releaseInputStream();
	    }
	    
	    // Call //---------------------------
	    java.lang.Object call_result = server.execute(command);
	    
	    // Write //---------------------------
	    try {
		// true marks a normal return; an exception from execute skips this block and no result
		// stream is opened.
		result = call.getResultStream(true);
		result.writeObject(call_result);
	    } catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException(
						    "error marshalling return", ex);
	    }
	    break;
	}
	case 1: {
	    // execute(int, java.lang.Object)
	    java.io.ObjectOutput result;

	    // local variable
	    int command; 
	    java.lang.Object argument; 
	    
	    // Read //---------------------------
	    try{
		java.io.ObjectInput in = call.getInputStream();
		command = in.readInt();
		// readObject can also fail with ClassNotFoundException when the argument's class cannot be
		// loaded here, so that maps to UnmarshalException too.
		argument = (java.lang.Object) in.readObject();
	    } catch (java.io.IOException ex) {
		throw new java.rmi.UnmarshalException(
						      "error unmarshalling arguments", ex);
	    } catch (java.lang.ClassNotFoundException ex) {
		throw new java.rmi.UnmarshalException(
						      "error unmarshalling arguments", ex);
	    } finally {
		call.releaseInputStream();
	    }
	    
	    // Call //---------------------------
	    java.lang.Object call_result = server.execute(command, argument);
	    
	    // Write //---------------------------
	    try {
		result = call.getResultStream(true);
		result.writeObject(call_result);
	    } catch (IOException ex) {
		throw new java.rmi.MarshalException(
						    "error marshalling return", ex);
	    }
	    break;
	}
	// With no arguments the input stream is released at once, before the call.
	case 2: {
	    // getCurrentTime()
	    // Read //---------------------------
	    call.releaseInputStream();
	    
	    // Call //---------------------------
	    long call_result = server.getCurrentTime();
	    
	    // Write //---------------------------
	    try {
		java.io.ObjectOutput result = call.getResultStream(true);
		// The long is written as a primitive, so the caller must read it with readLong.
		result.writeLong(call_result);
	    } catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException(
						    "error marshalling return", ex);
	    }
	    break;
	}
	case 3: {
	    // getMessages()[]
	    // Read //---------------------------
	    call.releaseInputStream();
	    
	    // Call //---------------------------
	    java.lang.Object[] call_result = server.getMessages();
	    
	    // Write //---------------------------
	    try {
		java.io.ObjectOutput result = call.getResultStream(true);
		// The array goes out as one object; any element that is not serializable makes writeObject
		// throw an IOException, reported as MarshalException.
		result.writeObject(call_result);
	    } catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException(
						    "error marshalling return", ex);
	    }
	    break;
	}
	case 4: {
	    // getPollMode()
	    // Read //---------------------------
	    call.releaseInputStream();
	    
	    // Call //---------------------------
	    int call_result = server.getPollMode();
	    
	    // Write //---------------------------
	    try {
		java.io.ObjectOutput result = call.getResultStream(true);
		result.writeInt(call_result);
	    } catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException(
						    "error marshalling return", ex);
	    }
	    break;
	}
	case 5: {
	    // ping(int)
	    java.io.ObjectOutput result;
	    
	    // local variable
	    int timestamp; 
	    
	    // Read //---------------------------
	    try{
		java.io.ObjectInput in = call.getInputStream();
		timestamp = in.readInt();
	    } catch (java.io.IOException ex) {
		throw new java.rmi.UnmarshalException(
						      "error unmarshalling arguments", ex);
	    } finally {
		call.releaseInputStream();
	    }
	    
	    // Call //---------------------------
	    int call_result = server.ping(timestamp);
	    
	    // Write //---------------------------
	    try {
		result = call.getResultStream(true);
		// The ping result, the echoed timestamp, is written as a primitive int.
		result.writeInt(call_result);
	    } catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException(
						    "error marshalling return", ex);
	    }
	    break;
	}
	case 6: {
	    // register()
	    // Read //---------------------------
	    call.releaseInputStream();
	    
	    // Call //---------------------------
	    server.register();
	    
	    // Write //---------------------------
	    try {
		// Void methods still open the result stream with true so the caller receives a
		// normal-return header carrying no value.
		call.getResultStream(true);
	    } catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException(
						    "error marshalling return", ex);
	    }
	    break;
	}
	case 7: {
	    // register(com.cisco.io.net.IConnectionInfo)

	    // local variable
	    com.cisco.io.net.IConnectionInfo info; 
	
	    // Read //---------------------------
	    try{
		java.io.ObjectInput in = call.getInputStream();
		// An object that is not an IConnectionInfo fails this cast with ClassCastException, which
		// none of the catch clauses map.
		info = (com.cisco.io.net.IConnectionInfo) in.readObject();
	    } catch (java.io.IOException ex) {
		throw new java.rmi.UnmarshalException(
						      "error unmarshalling arguments", ex);
	    } catch (java.lang.ClassNotFoundException ex) {
		throw new java.rmi.UnmarshalException(
						      "error unmarshalling arguments", ex);
	    } finally {
		call.releaseInputStream();
	    }
	    
	    // Call //---------------------------
	    server.register(info);
	    
	    // Write //---------------------------
	    try {
		call.getResultStream(true);
	    } catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException(
						    "error marshalling return", ex);
	    }
	    break;
	}
	case 8: {
	    // sendMessages(java.lang.Object)
	    // Read //---------------------------
	    java.lang.Object msg;
	    try{
		java.io.ObjectInput in = call.getInputStream();
		// A single message and an array of messages are both read as one object.
		msg = (java.lang.Object) in.readObject();
	    } catch (java.io.IOException ex) {
		throw new java.rmi.UnmarshalException(
						      "error unmarshalling arguments", ex);
	    } catch (java.lang.ClassNotFoundException ex) {
		throw new java.rmi.UnmarshalException(
						      "error unmarshalling arguments", ex);
	    } finally {
		call.releaseInputStream();
	    }
	    
	    // Call //---------------------------
	    server.sendMessages(msg);
	    
	    // Write //---------------------------
	    try {
		call.getResultStream(true);
	    } catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException(
						    "error marshalling return", ex);
	    }
	    break;
	}
	case 9: {
	    // setDeltaTime(long)
	    
	    // local variable
	    long deltaTime; 
    
	    // Read //---------------------------
	    try{
		java.io.ObjectInput in = call.getInputStream();
		deltaTime = in.readLong();
	    } catch (java.io.IOException ex) {
		throw new java.rmi.UnmarshalException(
						      "error unmarshalling arguments", ex);
	    } finally {
		call.releaseInputStream();
	    }
	    
	    // Call //---------------------------
	    server.setDeltaTime(deltaTime);
	    
	    // Write //---------------------------
	    try {
		call.getResultStream(true);
	    } catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException(
						    "error marshalling return", ex);
	    }
	    break;
	}
	case 10: {
	    // terminate(java.lang.String)
	    
	    // local variable
	    String reason; 
    
	    // Read //---------------------------
	    try{
		java.io.ObjectInput in = call.getInputStream();
		// reason may be null, since readObject returns null for a null reference; terminate stores
		// that as "Unknown".
		reason = (String) in.readObject();
	    } catch (java.io.IOException ex) {
		throw new java.rmi.UnmarshalException(
						      "error unmarshalling arguments", ex);
	    } catch (java.lang.ClassNotFoundException ex) {
				throw new java.rmi.UnmarshalException(
						      "error unmarshalling arguments", ex);
	    } finally {
				call.releaseInputStream();
	    }
	    
	    // Call //---------------------------
		server.terminate(reason);
	    
	    // Write //---------------------------
	    try {
				// terminate declares no checked exceptions and swallows unregistration errors, so
				// this call normally reaches the result stream.
				call.getResultStream(true);
	    } catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException(
						    "error marshalling return", ex);
	    }
	    break;
	}
	default:
	  // Only the number path can land here, since the hash path assigns indices 0 to 10 alone.
	  throw new java.rmi.UnmarshalException("invalid method number");
	}
    }
}
