package com.cisco.msg.util;

import com.cisco.ics.util.log.trace.WLTraceMessage;
import com.cisco.resource.messaging.MessagingErrorManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.jms.JMSException;
import javax.jms.Topic;

/**
 * Keeps a topic-to-FilterArgs table and rebuilds the whole node tree from it after every change.
 * match only reads the last tree built.
 */
public class Filter_Impl implements Filter {
		
	// ========= PUBLIC METHODS ========= \\

	/** @return the result of the add
	  * true, if the topic was added
	  * false, if the topic was already present
	  */
	public boolean addTopic(Topic topic, boolean result) {
		return(addTopic(topic, result, null));
	}
	

	/** @return the result of the add
	  * true, if the topic was added
	  * false, if the topic was already present
	  */
	public synchronized boolean addTopic(Topic topic, boolean result, Object optArgs) {
		boolean changed = false;
		// Duplicates are decided by the Topic's equals and hashCode, and a repeated add keeps the
		// first result and optArg. A null topic makes Hashtable throw NullPointerException.
		if (_topicNames.containsKey(topic) == false) {
			_topicNames.put(topic, new FilterArgs(result, optArgs));
			updateFilters();
			changed = true;
		}
		if (Trace.willTrace(this, WLTraceMessage.METHOD_CALL)) {
			Trace.Trace(this, "addTopic", WLTraceMessage.METHOD_CALL, "Filter=" + getDescription() + ", Topic=" + topic + ", result=" + result + ", added?=" + changed);
		}
		return(changed);
	}


	/** @return the result of the remove
	  * true, if successful
	  * false, if couldn't find the topic to remove
	  */
	public synchronized boolean removeTopic(Topic topic) {
		// Remove the topic
		boolean changed = _topicNames.remove(topic) != null;
		if (changed == true) {
			updateFilters();
		}
		if (Trace.willTrace(this, WLTraceMessage.METHOD_CALL)) {
			Trace.Trace(this, "removeTopic", WLTraceMessage.METHOD_CALL, "Filter=" + getDescription() + ", Topic=" + topic + ", removed?=" + changed);
		}
		return(changed);
	}


	public synchronized void clear() {
		_topicNames.clear();
		updateFilters();
		if (Trace.willTrace(this, WLTraceMessage.METHOD_CALL)) {
			Trace.Trace(this, "clear", WLTraceMessage.METHOD_CALL, "Filter=" + getDescription() + " was cleared");
		}
	}

	public String getDescription() {
		return(_description);
	}

	/**
	 * Not synchronized. It reads whichever root vector updateFilters last assigned, and
	 * Filter_Impl never changes a tree after assigning it.
	 */
	public Vector match(Topic topic) {
		Vector result = null;
		
		if (topic == null) {
			// A null topic is reported and null is returned.
			MessagingErrorManager.Get().NoMatchingFilterDefError(this, "match", getDescription() + " null topic is invalid", "", "");
		} else {
			// If the topic name can't be read, null is returned.
			try {
				String topicName = topic.getTopicName();
				// Each root tests the full name, and matches from all roots collect in one vector.
				for (Enumeration elements = _rootFilterNodes.elements();
					 elements.hasMoreElements(); ) {
					 FilterNode filterNode = (FilterNode)elements.nextElement();
					 result = filterNode.match(topicName, result);
				}
			} catch (JMSException e) {
			}
		}		
		return(result);
	}


	/**
	 * Picks one node among the matches, or returns null if there are none. An exact match ends
	 * the search. Otherwise the higher wildcard level wins, and on
	 * a tie the later node replaces the current one unless the current one is a "*" node. For
	 * "a.b.c" matched by "a.*.c" (level 2) and "a.b.>" (level 4), "a.b.>" is chosen.
	 */
	public FilterNode selectMatch(Topic topic) {
		FilterNode result = null;
		Vector matches = match(topic);
		if (matches != null) {
			for (Enumeration matchEnum = matches.elements(); matchEnum.hasMoreElements();) {
				FilterNode currNode = (FilterNode) matchEnum.nextElement();
				if (result == null) {
					result = currNode;
					if (currNode.getMatchType() == FilterNode.EXACT_MATCH) {
						break;
					}
				} else {
					if (currNode.getMatchType() == FilterNode.EXACT_MATCH) {
						result = currNode;
						break;
					} else if (currNode.getWildcardLevel() > result.getWildcardLevel()) {
						result = currNode;
					} else if ( (currNode.getWildcardLevel() == result.getWildcardLevel())
							  && (result.getMatchType() != FilterNode.ELEMENT_MATCH) )
					{
							result = currNode;
					}
				}
			}
		}			
		if (Trace.willTrace(this, WLTraceMessage.CODE_MARKER)) {
			// The topic list is only dumped when LOCAL_DUMP is also enabled.
			if (Trace.willTrace(this, WLTraceMessage.LOCAL_DUMP)) {
				Trace.Trace(this, "selectMatch", WLTraceMessage.CODE_MARKER, "Description=" + getDescription() + ", Available filters: " + reportTreeShort());
			}
			Trace.Trace(this, "selectMatch", WLTraceMessage.CODE_MARKER, "topic=" + topic + ", result=" + result + ", nodes=" + matches);
		}
		return(result);
	}


	// ========= CONSTRUCTOR ========= \\

	public Filter_Impl(String description) {
		_description = description;
	}

	public Filter_Impl() {
		_description = "";
	}
	
	
	// ========= PRIVATE METHODS ========= \\

	private void updateFilters() {
		Vector newRootFilterNodes = new Vector();
		for (Enumeration names = _topicNames.keys(); names.hasMoreElements(); ) {
			try {
				Topic curTopic = (Topic)names.nextElement();
				FilterArgs filterArgs = (FilterArgs) _topicNames.get(curTopic);
				boolean result = filterArgs._matchResults;
				Object optArg = filterArgs._optArg;
				String structuredName = curTopic.getTopicName();
				String subElement = structuredName;
				String subRemain = null;
				
				int periodIdx = structuredName.indexOf(".");
				if (periodIdx != -1) {
					subElement = structuredName.substring(0, periodIdx);
					subRemain = structuredName.substring(periodIdx+1);
				}
				String path = subElement;
				// Root elements are at level STARTING_LEVEL (1), and each further element adds
				// one.
				int nodeLevel = Filter_Impl.STARTING_LEVEL;
				FilterNode node = findFilter(newRootFilterNodes, subElement, subRemain);
				// Topics sharing a prefix share its nodes. A shared node keeps the result and
				// optArg of whichever topic created it first, in Hashtable order.
				if (node == null) {
					node = new FilterNode_Impl(subElement, result, path, nodeLevel, optArg);
					newRootFilterNodes.addElement(node);
				}
				updateFilters(node, path, subElement, subRemain, result, nodeLevel, optArg);
			} catch (Throwable t) {
			}
		}
		_rootFilterNodes = newRootFilterNodes;
	}
	

	private void updateFilters(FilterNode node, String path, String subElement, String subRemain,
								boolean result, int nodeLevel, Object optArg) {
		// A null or empty remainder ends the descent, so a trailing period adds no node.
		if ( (subRemain!=null) && (subRemain.length()>0) ) {
			String currSubElement = null;
			String currSubRemain = null;

			int periodIdx = subRemain.indexOf(".");
			if (periodIdx != -1) {
				currSubElement = subRemain.substring(0, periodIdx);
				currSubRemain = subRemain.substring(periodIdx+1);
			} else {
				currSubElement = subRemain;
			}


			FilterNode currNode = null;
			// For path "a" and element "b" this gives "a.b" at level 2.
			String currPath = path + "." + currSubElement;
			nodeLevel++;

			currNode = findFilter(node.getChildren(), currSubElement, currSubRemain);
			if (currNode == null) {
				currNode = new FilterNode_Impl(currSubElement, result, currPath, nodeLevel, optArg);
				node.attachNode(currNode);
			}
			updateFilters(currNode, currPath, currSubElement, currSubRemain, result, nodeLevel, optArg);
		}
	}
	

	/**
	 * Returns the first node whose name equals the element exactly, or null, by linear scan. Only
	 * childless nodes match, so a pattern that ends at this element takes a childless node and
	 * one that goes on takes a node with children; "a.b" and "a.b.c" get two "b" nodes.
	 */
	private FilterNode findFilter(Vector filterNodes, String currSubElement, String currSubRemain) {
		boolean isEnd = (currSubRemain == null) || (currSubRemain.length() == 0);
		FilterNode result = null;
		for (Enumeration nodes = filterNodes.elements(); nodes.hasMoreElements(); ) {
			FilterNode filterNode = (FilterNode)nodes.nextElement();
			if (filterNode.getName().equals(currSubElement) && ((filterNode.getChildren().size() == 0) == isEnd)) {
				result = filterNode;
				break;
			}
		}
		return(result);
	}
	

	/**
	 * Lists the stored topics, not the tree. A name that can't be read is left blank before "=".
	 */
	public String reportTreeShort() {
		StringBuffer result = new StringBuffer();
		result.append(super.toString());
		result.append("(");
		synchronized (_topicNames) {
		for (Enumeration topicEnum=_topicNames.keys(); topicEnum.hasMoreElements(); ) {
			Topic topic = (Topic) topicEnum.nextElement();
			FilterArgs filterArgs = (FilterArgs) _topicNames.get(topic);
			try {
				result.append(topic.getTopicName());
			} catch (JMSException e) {
			}
			result.append("=");
			result.append(filterArgs._matchResults);
			result.append(", ");
		}
		}
		result.append(")");
		return(result.toString());
	}


	public String reportTree() {
		StringBuffer result = new StringBuffer();
		result.append(super.toString());
		result.append("(");
		for (Enumeration elements = _rootFilterNodes.elements(); elements.hasMoreElements(); ) {
			traverseChildren(result, (FilterNode)elements.nextElement());
		}
		result.append(")");
		return(result.toString());
	}
	
	
	/**
	 * Only leaves are printed, and every node must be a FilterNode_Impl.
	 */
	private void traverseChildren(StringBuffer results, FilterNode node) {
		Vector children = node.getChildren();
		if (children.size() == 0) {
			results.append(((FilterNode_Impl)node).toDebugString());
			results.append(", ");
		} else {
			for (Enumeration childEnum = children.elements(); childEnum.hasMoreElements(); ) {
				FilterNode childNode = (FilterNode)childEnum.nextElement();
				traverseChildren(results, childNode);
			}
		}
	}
	
	
	
	// __________ PRIVATE PROPERTIES __________ \\

	private String  	_description		= null;
	private Vector  	_rootFilterNodes	= new Vector();
	private Hashtable	_topicNames			= new Hashtable();
	


	// ============ CONSTANTS ============= \\
	public static final int STARTING_LEVEL = 1;
	

} //
