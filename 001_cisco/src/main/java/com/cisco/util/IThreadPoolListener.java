package com.cisco.util;

/**
 * Each event listener accepts notifications from tasks managed by the
 * ThreadPool.
 */

public interface IThreadPoolListener
{
    /**
     * This method is invoked when the task is finished by the ThreadPool.
    */

    void taskFinished(IThreadPoolTask task);
}
