/*
 * Runs a daemon thread that waits for its driver to become ready and then polls it for messages
 * until stopped. The constructor starts the thread itself, so callers only construct it and later
 * call terminate(). A volatile int drives a small state machine: Setup checks the driver's state
 * once a second, Poll calls pollForMessages repeatedly, and Terminate ends run(). Errors go to the
 * driver's logger with this thread as the source and the current state name.
 */
package com.cisco.io.net.rmi;

public class RemoteRmiPoller extends Thread
{
    final static int STATE_SETUP          = 1;
    final static int STATE_POLL           = 2;
    final static int STATE_TERMINATE      = 3;
    
    static final String[] _stateStrings = new String[]
    {
        "Setup",
        "Poll",
        "Terminate"
    };
    
    public void terminate()
    {
        setInternalState(STATE_TERMINATE);
    }
    
    public void run()
    {
        boolean done = false;
        
        while (!done)
        {
            switch(getInternalState())
            {
                case STATE_SETUP:
                {
                    // Wait until the driver has its RMI communications ready
                    if (getDriver().getInternalState() == 8)
                    {
                        setInternalState(STATE_POLL);
                    }
                    else
                    {
                        try
                        {
                            // An interrupt only ends this one-second wait early, and the driver is
                            // checked again on the next pass.
                            Thread.sleep(1000);
                        }
                        catch (InterruptedException e)
                        {
                        }
                    }
                    break;
                }
                case STATE_POLL:
                {
                    try
                    {
                        // Exceptions are logged and the state stays Poll, so polling goes on, and
                        // nothing pauses between calls here.
                        getDriver().pollForMessages();
                    }
                    catch (Exception e)
                    {
                        logErr(3, e, "Got exception polling for messages");
                    }
                    break;
                }
                case STATE_TERMINATE:
                {
                    done = true;
                    break;
                }
                default:
                {
                    logErr(3, null, "RemoteRmiPoller: Unknown state: " + getInternalState());
                    // An unknown state ends the thread, because the next pass sees Terminate.
                    terminate();
                    
                    break;
                }
            }
        }
    }
    
    private void setInternalState(int state)
    {
        _internalState = state;
    }
    
    private int getInternalState()
    {
        return _internalState;
    }
    
    private RmiDriverBase getDriver()
    {
        return _driver;
    }
    
    private String stateToString()
    {
        return stateToString(getInternalState());
    }
    
    private String stateToString(final int state)
    {
        String   retval        = null;
        // States are 1-based: state 2 gives index 1, "Poll", while state 5 gives 4, which is above
        // the length 3, hence "Unknown(5)".
        int      adjustedState = state - 1;
        
        if (adjustedState > _stateStrings.length)
        {
            retval = "Unknown(" + (adjustedState + 1) + ")";
        }
        else
        {
            retval = _stateStrings[adjustedState];
        }
        
        return retval;
    }
    
    private void logErr(int level, Throwable th, String msg)
    {
        _driver.logErr(level, th, this, stateToString(), msg);
    }
    
    private void log(int level, String function, String msg)
    {
        _driver.log(level, this, function, msg);
    }
    
    public RemoteRmiPoller(RmiDriverBase driver)
    {
        super(driver.getThreadGroup(), "RemoteRmiPoller");
        
        _driver = driver;
        setName("RemoteRmiPoller - " + getDriver().getRemoteServiceName());
        setDaemon(true);
        
        // Field initializers ran before this body, so run() sees _driver set and the state at
        // Setup.
        start();
    }
    
    private RmiDriverBase _driver        = null;
    /**
     * This is volatile so that a terminate() call from another thread is seen on the loop's next
     * pass.
     */
    private volatile int  _internalState = STATE_SETUP;
}
