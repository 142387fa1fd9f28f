package com.cisco.util.cron;

import com.cisco.util.cron.job.CronJob;

/**
 * This class defines the thread that runs the job.
 * 
 */

public class CronThread implements Runnable
{
   private Thread _thisThread = null;
   private CronJob _job = null;
   
   /**
    * Takes a cron job and runs it in a thread.  When the
    * job is done running, this thread dies.
    * @param job The cron job to execute.
    */
   public CronThread(CronJob job)
   throws CronException
   {
      // Checked before any thread is created, so a null job starts nothing.
      if (job == null)
      {
         throw new CronException(
            "CronThread:<init>", 
            "Job is not specified, unable to start " + 
            "executing thread");
      }
      
      _job = job;
      _thisThread = new Thread(this);
      // Each job runs on its own new thread at minimum priority, started from the constructor.
      _thisThread.setPriority(Thread.MIN_PRIORITY);
      _thisThread.start();
   }
   
   public void run()
   {
      try
      {
         _job.execute();
      }
      catch (Exception e)
      {
         // This ends only the job's thread; the exception goes to that thread's uncaught-exception
         // handler, not to the constructor's caller.
         throw new CronException("CronThread:run", e);
      }
   }
}
