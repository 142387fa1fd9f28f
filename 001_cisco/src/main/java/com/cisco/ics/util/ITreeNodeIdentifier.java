/*
 * Identifier for tree nodes, offering equality, hashing and a less-than-or-equal ordering test.
 */
package com.cisco.ics.util;

public interface ITreeNodeIdentifier{
	
	public Object getID();
	
    public boolean equals(Object obj);
    
    public int hashCode();
    
    public boolean isLessThanOrEqual(ITreeNodeIdentifier id);
}
