package com.cisco.util;

import java.io.Serializable;

/**
 * An ID associated with an atom tree.  The fundamental constraint
 * on this ID is that is is named to make it suitable as a retrieval
 * key from a hashtable.
 *<P>
 */


public interface ITreeNodeIdentifier extends Serializable {

    /**
     * Return the object which identifies the given atom tree.
     *
     * @return ID
     */

    Object getID();

    /**
     * Determine if a NodeIdentifier is equivalent to another NodeIdentifier.
     *
     * @param other Specified NodeIdentifier to compare with.
     * @return True if equals, otherwise false.
     */

    boolean equals(Object other);

    /**
     * Return the integer representative of the given NodeIdentifier.
     *
     * @return integer hash representation of NodeIdentifier.
     */

    int hashCode();
}
