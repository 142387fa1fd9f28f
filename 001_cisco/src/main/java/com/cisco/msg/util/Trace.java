package com.cisco.msg.util;

import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.ics.util.log.trace.WLTraceMessage;
import com.cisco.resource.messaging.MessagingErrorManager;

/**
 * Static helpers that send traces to the messaging trace group and assertions to the error
 * manager.
 */
public final class Trace {

	public static void assert_(Object source, String fqMethod, String errorStr) {
		getErr().Assert(source, fqMethod, errorStr);
	}

	/**
	 * Assert:
	 * assert that the given pred is true,if not, call the corresponding
	 * assert on MessagingErrorManager.
	 * 
	 * @param pred the predicate to be asserted
	 */
	public static void assertTrue(boolean pred) {
		// A failed assertion is handed to the error manager with no source or method.
		if (pred == false) {
			getErr().Assert(null, null, "Generic assert.");	
		}
	}
	/**
	 * Assert:
	 * assert that the given pred is true,if not, call the corresponding
	 * assert on MessagingErrorManager.
	 * 
	 * @param pred        the predicate to be asserted
	 * @param errorStr    string describing the assertion.
	 */
	public static void assertTrue(boolean pred, String errorStr) {
		if (pred == false) {
			getErr().Assert(null, null, errorStr);
		}
	}

	public static boolean willTrace(Object thisObject, WLTraceMessage.Verbosity verbosity) {
		return(get().willTrace(thisObject, WLTraceManager.MessagingApiGroup, verbosity));
	}


	public static void Trace(Object thisObject, String fqMethod , WLTraceMessage.Verbosity verbosity, String message) {
		get().Trace(thisObject, WLTraceManager.MessagingApiGroup, verbosity, fqMethod, message);
	}

	
	/**
	 * Trace:
	 * wrapper that appends the exception message, if any
	 */
	public static void Trace(Object thisObject, String fqMethod , WLTraceMessage.Verbosity verbosity, Throwable e, String message) {
		if (e == null) {
			Trace(thisObject, fqMethod, verbosity, message);
		} else {
			get().Trace(thisObject, WLTraceManager.MessagingApiGroup, verbosity, fqMethod, message + " : " + e.getMessage());
		}
	}


	private static WLTraceManager _trace = null;
	/**
	 * Fetched on first use. The check is unsynchronized, so concurrent first calls may each call
	 * Get().
	 */
	private static WLTraceManager get() {
		if (_trace == null) {
			_trace = WLTraceManager.Get();
		}
		return(_trace);
	}

	private static MessagingErrorManager _errMgr = null;
	/**
	 * Same lazy, unsynchronized lookup as get().
	 */
	private static MessagingErrorManager getErr() {
		if (_errMgr == null) {
			_errMgr = MessagingErrorManager.Get();
		}
		return(_errMgr);
	}

	
	
} // class Trace
