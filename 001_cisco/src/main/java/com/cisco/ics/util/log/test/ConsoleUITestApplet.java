package com.cisco.ics.util.log.test;

import com.cisco.ics.util.log.trace.WLTraceManager;

import java.applet.Applet;

/**
 * Applet wrapper for the console test.
 */
public class ConsoleUITestApplet extends Applet {
    
    /**
     * Initializer.
     */
    public void init() {
        // The trace manager is put into applet mode here, before start() runs the test.
        WLTraceManager.setAppletContext();
    }

    /**
     * Start the applet.
     */
    public void start() {
        _consoleTest = new ConsoleUITest();
        // main runs on the applet's own thread and returns only after all 100 passes, about three
        // seconds.
        ConsoleUITest.main(new String[] {});
    }

    /**
     * Stop the applet and drop the console test.
     */
    public void stop() {
        _consoleTest = null;
    }
    
    ConsoleUITest _consoleTest;
}
