package com.cisco.ics.util.log.test;

public class LogOutputAdapterTest {
    
    /**
     * Prints the result of the snapshot adapter test.
     */
    public static void main(String args[]) {
        // Prints the string form of whatever TestSnapshotAdapter.test() returns.
        System.out.println(TestSnapshotAdapter.test());
    }
}
