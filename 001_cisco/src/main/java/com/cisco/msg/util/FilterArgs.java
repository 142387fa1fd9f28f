/*
 * Holds one topic's match result and optional argument, which Filter_Impl reads back when it
 * rebuilds its node tree.
 */
package com.cisco.msg.util;

class FilterArgs {
	public FilterArgs(boolean result, Object optArg) {
		_matchResults = result;
		_optArg = optArg;
	}
	// ---------- Private members ---------- \\
	boolean _matchResults = false;
	Object _optArg = null;
} // class FilterArgs
