/*
 * Reports the local host through InetAddress, falling back to UNKNOWN on any exception; main
 * prints it and then spins forever, so the process never exits on its own.
 */
package com.cisco.ics.util;

import java.net.InetAddress;

public class myAddress {

    public static String getMyAddress() {
        String address = "UNKNOWN"; // if failure
        try {
            address = InetAddress.getLocalHost().toString();
        } catch (Exception x) {
        // empty
        }
        return address;
    }

    public static void main(String[] args) {
        System.out.println("Local host address = " + getMyAddress());

        while (true) {

        }
    }
}
