/*
 * Opens the log manager console window, then loops 100 times: it pauses 30 ms, raises an assertion
 * through the common error manager, and sends a trace with a random verbosity if the trace manager
 * accepts that level for the info group. The class object is resolved once through classForName
 * and cached in a static field that every call reuses.
 */
package com.cisco.ics.util.log.test;

import com.cisco.ics.resource.common.CommonErrorManager;
import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.ics.util.log.trace.WLTraceMessage;
import com.cisco.ics.util.log.ui.LogManagerConsole;

/**
 * A test class.
 */
public class ConsoleUITest {
    
    /**
     * Entry point method.
     */
    public static void main(String args[]) {
        System.getProperties().put("WLROOT", "D:\\WebLine");
        LogManagerConsole console = new LogManagerConsole();
        console.setVisible(true);
        for (int i = 0; i < 100; i++) {
            // wait for a moment, then trace...
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) { }
            CommonErrorManager.Get().Assert(consoleUITestClass != null ? consoleUITestClass : (consoleUITestClass = classForName("com.cisco.ics.util.log.test.ConsoleUITest")), "someMethod", "Something is wrong!");   
            WLTraceMessage msg = new WLTraceMessage();
            // Scaling Math.random() by 10 and truncating gives 0 to 9, e.g. 0.73 becomes 7.3 and
            // then 7.
            msg.setVerbosity(new WLTraceMessage.Verbosity((int) (Math.random()*10)));
            // test level accessor
            if (WLTraceManager.Get().willTrace(consoleUITestClass != null ? consoleUITestClass : (consoleUITestClass = classForName("com.cisco.ics.util.log.test.ConsoleUITest")), WLTraceManager.InfGroup, msg.getVerbosity())) {
                // test trace
                WLTraceManager.Get().Trace(consoleUITestClass != null ? consoleUITestClass : (consoleUITestClass = classForName("com.cisco.ics.util.log.test.ConsoleUITest")), WLTraceManager.InfGroup, msg.getVerbosity(), "main", "A test trace using a random verbosity.");
            }
        }
    }
    static Class consoleUITestClass;

    /** Replacement for Class.forName(). */
    static Class classForName(String className) {
    	try {
    		return (Class.forName(className));
    	} catch (ClassNotFoundException e) {
    		// Rethrows as an unchecked error so the inline lookups need no try block.
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }
}
