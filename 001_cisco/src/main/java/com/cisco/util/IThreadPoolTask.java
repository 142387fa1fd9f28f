package com.cisco.util;

/**
 * Each task processed by the ThreadPool must implement this interface.
 * The interface provides methods for obtaining three things:
 * 1) A listener event that can be notified when the process is complete
 * 2) The runnable instance, and 3) The object associated with the task
 */

public interface IThreadPoolTask {

    /**
     * This method provides an interface that can receive
     * notification the task has finished being processed
     * in the ThreadPool.
     */

    IThreadPoolListener getTaskListener();

    /**
     * Return a reference to a valid runnable for the task.
     */

    Runnable getRunnable();

    /**
     *  Return the object used to process the task.
     */

    Object getTaskObject();


    /**
     * Return flag indicating whether the task has been completed.  If true,
     * then the task has been completed.
     */

    boolean isCompleted();

    /**
     * Set the completed flag to the state of completed.
     */

    void setCompleted(boolean completed);
}
