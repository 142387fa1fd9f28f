package com.cisco.util;

import java.util.EventObject;

/**
 * Objects must implement this interface in order to receive
 * notification from events.
 * 
 * <P>
 */

public interface IGenericEventListener {
    /**
     * Receives any generic event through it's instantiation.
     */
    void eventOccurred(EventObject event);
}
