package com.cisco.util.cron.job;

/**
 * This interface is our API to the job components.
 * 
 *    
 */

public interface CronJob
{
   /**
    * Executes the job.
    */
   public void execute();
   
}
