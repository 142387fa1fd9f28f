package com.cisco.msg.util;

import com.cisco.ics.util.log.trace.WLTraceMessage;

import java.util.Vector;

/**
 * One element of a dotted pattern. Only childless nodes are ever added to match results.
 */
public class FilterNode_Impl implements FilterNode {
	
	
	// __________ PUBLIC METHODS __________ \\

	public Vector match(String subject) {
		return(match(subject, null));
	}

	/**
	 * Splits off the first element and walks from this node. Matches are appended to currResults,
	 * which is changed in place. Null comes back if nothing matched and currResults was null.
	 */
	public Vector match(String subject, Vector currResults) {
		Trace.assertTrue(subject != null);
		Vector result = null;
		String subElement = subject;
		String subRemain = null;

		// Have secondary periods in the name, break them out now
		int periodIdx = subject.indexOf(".");
		if (periodIdx != -1) {
			subElement = subject.substring(0, periodIdx);
			subRemain = subject.substring(periodIdx+1);
		}

		result = match(subElement, subRemain, currResults);

		if (Trace.willTrace(this, WLTraceMessage.CODE_BRANCH)) {
			Trace.Trace(this, "match", WLTraceMessage.CODE_BRANCH, "Subject='" + subject + "', result=" + result);
		}
		return(result);
	}
	
	/**
	 * There is no duplicate check here; Filter_Impl looks the name up with findFilter first.
	 */
	public void attachNode(FilterNode node) {
		_children.addElement(node);
	}
	
	/**
	 * Returns the live vector, not a copy.
	 */
	public Vector getChildren() {
		return(_children);
	}
	
	public boolean detachNode(FilterNode node) {
		return(_children.removeElement(node));
	}
	
	public String getName() {
		return(_name);
	}
	
	public boolean getMatchResult() {
		return(_matchResult);
	}
	
	public int getMatchType() {
		return(_type);
	}
	
	public int getNodeLevel() {
		return(_nodeLevel);
	}
	
	public Object getOptArg() {
		return(_optArg);
	}
	
	public String getPath() {
		return(_path);
	}
	
	public int getWildcardLevel() {
		return(_wildcardLevel);
	}
	
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append(super.toString());
		result.append("(");
		result.append(_path);
		result.append(", ");
		result.append(_matchResult);
		result.append(")");
		return(result.toString());
	}
	
	public String toDebugString() {
		StringBuffer result = new StringBuffer();
		result.append(super.toString());
		result.append("(");
		result.append(_path);
		result.append("=");
		result.append(_matchResult);
		result.append(", ");
		result.append(_type);
		result.append(_isWildcardNode ? ", Wild, " : ", ");
		result.append(", ");
		result.append(_nodeLevel);
		result.append(", ");
		result.append(_wildcardLevel);
		result.append(")");
		return(result.toString());
	}
	

	/**
	 * path must not be null. The wildcard level for "a.*" is 2; "ab.cd" has no '*', so its level
	 * is its length minus one, 4.
	 */
	public FilterNode_Impl(String name, boolean result, String path, int nodeLevel, Object optArg) {
		Trace.assertTrue(name != null);
		_name = name;
		_matchResult = result;
		_path = path;
		_nodeLevel = nodeLevel;
		_optArg = optArg;

		// Check if wildcard level specifications were given
		int loc = path.indexOf("*");

		if (name.equals(">")) {
			_type = FilterNode.REMAINING_ELEMENT_MATCH;
			_isWildcardNode = true;
		} else if(name.equals("*")) {
			_type = FilterNode.ELEMENT_MATCH;
			_isWildcardNode = true;
		} else {
			_type = FilterNode.EXACT_MATCH;
			_isWildcardNode = false;
		}


		/* the wildcard level is the position of the first '*' in the path,
		 * or the last index of the path if it contains no '*' */
		if(loc == -1)
			_wildcardLevel = path.length() - 1;
		else
			_wildcardLevel = loc;
	}
	



	// __________ PRIVATE METHODS __________ \\

	private Vector match(String subElement, String subRemain, Vector currResults) {
		if (Trace.willTrace(this, WLTraceMessage.METHOD_CALL)) Trace.Trace(this, "match", WLTraceMessage.METHOD_CALL, "subElement='" + subElement + "', subRemain='" + subRemain + "', nameMatch=" + _name.equals(subElement) + ", isWild=" + _isWildcardNode + ", children=" + _children.size());

		Vector result = currResults;
		// A "*" or ">" node accepts any element here; its type only matters for what follows.
		if ( (_isWildcardNode == true) || (_name.equals(subElement) == true)) {
			// we match or we have matched on a wildcard
			if ((_children.size() == 0) && ( (subRemain==null) || (_type == FilterNode.REMAINING_ELEMENT_MATCH) ) ){
				// we don't have any children and either nothing remains or we have a ">" matching rule ... so we are a complete match
				result = (currResults == null) ? ( new Vector() ) : currResults;
				result.addElement(this);
			} else if( (subRemain == null) || (subRemain.length() <= 0) ) {
				result = currResults;
			} else {
				// if we have looked at a ">" and we have children, then this is a mis-configured tree
				Trace.assertTrue(_type != FilterNode.REMAINING_ELEMENT_MATCH);
				String subSubElement = null;
				String subSubRemain =null;
				
				// since the current sub element is set we can assume the "first" of the rest is the one to check
				// and put away for later checking so that no loose periods hang out
				int otherperiodidx = subRemain.indexOf(".");
				if( otherperiodidx != -1) {
					subSubElement = subRemain.substring(0, otherperiodidx) ;
					subSubRemain = subRemain.substring( otherperiodidx + 1);
				} else {
					subSubElement = subRemain;
					subSubRemain = null;
				}
				result = currResults;

				// Every child tests the same next element, and the results vector is threaded
				// through them all, so one subject can match several patterns. A child that
				// throws, including one that is not a FilterNode_Impl, is traced and skipped.
				for(int fil=0; fil < _children.size(); fil++) {
					try {
						result = ((FilterNode_Impl)_children.elementAt(fil)).match(subSubElement, subSubRemain, result);
					} catch (Throwable t) {
						if (Trace.willTrace(this, WLTraceMessage.EXTERNAL_EVENT)) {
						Trace.Trace(this, "match",  WLTraceMessage.EXTERNAL_EVENT, t, "Caught exception while iterating through childen");
						}
						continue;
					}
				}
			}
		} // else no match
		return(result);
	}



	// __________ PRIVATE PROPERTIES __________ \\
	private Vector		_children			= new Vector();
	private boolean		_isWildcardNode		= false;
	private int			_nodeLevel			= 0;
	private boolean		_matchResult		= false;
	private String		_name				= null;
	private Object		_optArg				= null;
	private String		_path				= null;
	private int			_type				= FilterNode.EXACT_MATCH;
	private int			_wildcardLevel		= 0;
	
} //
