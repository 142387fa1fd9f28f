package com.cisco.util;

import java.io.Serializable;

/**
 * A basic unit in an arbitrarily deep,
 * one-root multi-branch, hierarchical "tree" data
 * structure.  This data structure is intended to be
 * used with basic linear data structures,
 * such as hashtables and vectors.
 *<P>
 */

public interface ITreeNode extends Serializable {

    /**
     * Determine if two TreeNodes are equivalent.
     *
     * @param test Specified TreeNode to compare with.
     *
     * @return True if equal, otherwise false.
     */
    boolean equals(ITreeNode test);

    /**
     * Method introduced only to allow for less verbose
     * yet complete ordering of tree nodes.
     *
     * @param test Specified TreeNode to compare with.
     *
     * @return True if less than, otherwise false.
     */
    boolean lessThan(ITreeNode test);

    /**
     * Returns the path of this node within the tree.
     *
     * @return an ordered array of NodeIdentifiers
     * at each level of a tree determining the ordering
     * of the tree's atoms.
     */
    ITreeNodeIdentifier[] getPathSequence();
}
