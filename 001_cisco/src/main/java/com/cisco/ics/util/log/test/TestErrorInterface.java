/*
 * Holds one short error code constant, zero, for tests.
 */
package com.cisco.ics.util.log.test;

public interface TestErrorInterface {
    
    /**
     * Test error code.
     */
    public final static short ERROR_TEST = 0;
}
