package com.cisco.ics.util;

/**
 * A node is identified by the identifier path from the root down to itself.
 */
public interface ITreeNode {

	// should return an ordered array of tree node identifiers which represents
	// the path from the root to this node
	public ITreeNodeIdentifier[] getPathSequence();

	// should return true if this tree node is equal to the submitted tree node
	// must guarantee that two seperate tree nodes should not return the same
	// reference in the getPathSequence method
	public boolean equals( ITreeNode node );

}
