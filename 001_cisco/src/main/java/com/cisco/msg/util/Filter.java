package com.cisco.msg.util;

import java.util.Vector;

import javax.jms.Topic;

/**
 * A set of dotted topic patterns matched against topic names, where "*" stands for one element and
 * ">" for all remaining ones.
 */
public interface Filter {
	
	/** @return the result of the add
	  * true, if successful
	  * false, if couldn't add a duplicate topic reference
	  */
	public boolean addTopic(Topic topic, boolean result);
	public boolean addTopic(Topic topic, boolean result, Object optArg);
	
	/** @return the result of the remove
	  * true, if successful
	  * false, if couldn't find the topic to remove
	  */
	public boolean removeTopic(Topic topic);
	public String getDescription();
	public Vector match(Topic topic);
	public FilterNode selectMatch(Topic topic);
	public void clear();
} //
