package com.cisco.msg;

public abstract class Element {

    
    /**
     * Returns 0 if this object is equal to toElement
     * Returns > 0 if this object is greater than toElement
     * Returns < 0 if this object is less than toElement
     */

    abstract protected short compare(Element toElement)
        throws ElementComparisonException;

    /**
     * Subclasses must provide their own string representation
     */

    abstract public String toString();


    /**
     * Returns the next element
     */

    protected Element getNext() {
        return _next;
    }

    /**
     * Returns the previous element
     */

    protected Element getPrevious() {
        return _prev;
    }

    
    protected void setNext(Element e) {
        _next = e;
    }
    
    protected void setPrevious(Element e) {
        _prev = e;
    }
    

    /**
     * Removes the element
     * from the previous and next elements if they exist.
     * @return -1 indicates head, 0 indicates middle, 1 indicates tail
     * 2 indicated _next and _prev were both null, which means the que contained
     * a single entry
     */
    
    protected short remove() {
        
	// Stays 2 when both links are null, that is, for a single or unlinked element.
	int ret = 2;

	if (_next != null) {
            
	    if (_prev != null) {
		// Joins the neighbours to each other before this element drops its own links.
		_next.setPrevious(_prev);
		_prev.setNext(_next);
                _next = null;
                _prev = null;
		ret = 0;
	    } else {
                // Set my next element's prev reference to null
                // Remove the link to my next element
                _next.setPrevious(null);
                _next = null;
		ret = -1;
	    }
	    
	} else if (_prev != null) {
	    // The tail case: the previous element becomes the new tail.
	    _prev.setNext(null);
            _prev = null;
	    ret = 1;
	}
	
	return (short) ret;
    }

    private Element _next = null;
    private Element _prev = null;

}
