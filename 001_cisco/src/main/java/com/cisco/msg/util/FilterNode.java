/*
 * Defines one node in a tree of dot-separated topic patterns; match walks a subject's elements
 * down the children and appends each node that completes a match.
 */
package com.cisco.msg.util;

import java.util.Vector;

public interface FilterNode {
	/**
	 * The type is set from the node name: ELEMENT_MATCH for "*", REMAINING_ELEMENT_MATCH for ">",
	 * and EXACT_MATCH for any other literal element.
	 */
	public static int EXACT_MATCH = 1;
	public static int ELEMENT_MATCH = 2;
	public static int REMAINING_ELEMENT_MATCH = 3;
	
	public Vector match(String subject);
	public Vector match(String subject, Vector currResults);
	public void attachNode(FilterNode node);
	public Vector getChildren();
	public boolean detachNode(FilterNode node);
	public String getName();
	public boolean getMatchResult();
	public int getMatchType();
	public int getNodeLevel();
	public Object getOptArg();
	public String getPath();
	public int getWildcardLevel();
	
} //
