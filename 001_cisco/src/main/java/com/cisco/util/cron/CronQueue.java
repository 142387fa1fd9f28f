package com.cisco.util.cron;

import com.cisco.ics.util.Trace;
import com.cisco.util.cron.job.QueueObject;

import java.util.Calendar;
import java.util.Vector;

/**
 * This class holds the objects to be run according to their execution times.
 *    
 */

public class CronQueue
{
   /**
    * Ordered by run time, earliest first, by addJob; the observer and popCurrentJob read index 0
    * as the next job due.
    */
   private Vector _queue;
   private AsyncExecutor _asyncExec;
   private QueueObserver _queueObserver;
   private Trace _trace = null;
   
   //defined for tracing per class
   private Class _class = (cronQueueClass == null) ?
            (cronQueueClass = loadClass("com.cisco.util.cron.CronQueue")) :
             cronQueueClass;
   	/**
   	 * Caches the Class for this type, looked up by name through loadClass on first use; _class is
   	 * passed to every trace call.
   	 */
   	static Class cronQueueClass;

   /**
    *  Constructor that initializes the cron queue and its observer
    *  @param asyncExec The executor woken up when a job is due 
    */
   public CronQueue(AsyncExecutor asyncExec)
   {
      _queue = new Vector();
      _asyncExec = asyncExec;
      // The observer's thread starts here and blocks until a later addJob wakes it.
      _queueObserver = new QueueObserver(this, _asyncExec);

	  // Tracing is optional: if the singleton cannot be obtained, _trace stays null and printQueue
	  // does nothing.
	  try
	  {
		  _trace = Trace.getSingleton();
	  }
      catch (Exception e)
      {
		System.err.println("CronQueu:<init>");      	
      	System.err.println("Unable to get Trace for singleton use");
      }
      

   }
   
   /**
    * Returns the month that follows job's month. When the month value is 12 it also advances the
    * year on nextJob and returns 1, so callers apply the returned month after this call.
    */
   private int incrementMonthCheck(QueueObject nextJob, QueueObject job)
   throws CronException
   {
      if (job.getExecuteMonth() == 12)
      {
         nextJob.setExecuteYear(job.getExecuteYear() + 1);
         return 1;
      }
      else
      {
         return job.getExecuteMonth() + 1;
      }  
   }
   
   /**
    * Helper method to see if this queue is empty
    * @return boolean Is queue empty?
    */
   public boolean isEmpty()
   {
      return _queue.isEmpty();
   }
   
   /**
    * Sets the next execute time for a job
    * @param nextJob The queue object to set
    * @param job Current job's queue object
    */
   public void setNextExecute(QueueObject nextJob, QueueObject job) 
   throws CronException
   {
      // Frequency codes: 1 yearly, 2 monthly, 3 weekly, 4 daily, 5 hourly. Code 0 (once) is not
      // handled and throws, so callers must filter one-time jobs out first, as popCurrentJob does.
      switch (job.getFrequency())
      {
         case CronProps.CRON_FREQ_ANNUALLY: // yearly
            nextJob.setExecuteYear(job.getExecuteYear() + 1);
            break;
            
         case CronProps.CRON_FREQ_MONTHLY: // monthly
            nextJob.setExecuteMonth(incrementMonthCheck(nextJob, job));
            break;
            
         case CronProps.CRON_FREQ_WEEKLY: // weekly
         {
            // Overflow past the month end rolls into the next month: day 28 + 7 = 35 in a 31-day
            // month gives day 4 of the following month. The month length comes from the job's own
            // run time.
            int day = job.getExecuteDayOfMonth() + 7;
            int maxDay = job.getRunTime().getActualMaximum(
                  Calendar.DAY_OF_MONTH);
            if (day > maxDay)
            {
               nextJob.setExecuteMonth(incrementMonthCheck(nextJob, job));
               nextJob.setExecuteDayOfMonth(day - maxDay);
            }
            else
            {
               nextJob.setExecuteDayOfMonth(day);
            }
            break;
         }
         case CronProps.CRON_FREQ_DAILY: // daily
         {
            int day = job.getExecuteDayOfMonth() + 1;
            int maxDay = job.getRunTime().getActualMaximum(
                  Calendar.DAY_OF_MONTH);
            if (day > maxDay)
            {
               nextJob.setExecuteMonth(incrementMonthCheck(nextJob, job));
               nextJob.setExecuteDayOfMonth(day - maxDay);
            }
            else
            {
               nextJob.setExecuteDayOfMonth(day);
            }
            break;
         }
         case CronProps.CRON_FREQ_HOURLY: // hourly
         {
            // Hour 23 rolls to hour 0 of the next day, with the same month wrap as daily; minutes
            // and seconds are kept.
            int hour = (job.getExecuteHour() + 1);
            if (hour > 23)
            {
               int day = job.getExecuteDayOfMonth() + 1;
               int maxDay = job.getRunTime().getActualMaximum(
                     Calendar.DAY_OF_MONTH);
               if (day > maxDay)
               {
                  nextJob.setExecuteMonth(incrementMonthCheck(nextJob, job));
                  nextJob.setExecuteDayOfMonth(day - maxDay);
               }
               else
               {
                  nextJob.setExecuteDayOfMonth(day);
               }
               nextJob.setExecuteHour(0);
            }
            else
            {
               nextJob.setExecuteHour(hour);
            }
            break;
         }
         default:
            throw new CronException(
                  "CronQueue:setNextExecute", 
                  "Unknown job frequency");
      }  
   }
   
   /**
    * Removes the current job and adds a copy for the next execution.
    * @return QueueObject, The object to be executed.
    */
   public QueueObject popCurrentJob()
   throws CronException
   {
      // Precondition: the queue is not empty, or Vector.firstElement throws. The job is removed
      // before the empty check so that taking the last job restarts the observer.
      QueueObject job = (QueueObject)_queue.firstElement();
      _queue.removeElementAt(0);
      if (isEmpty())
      {
         // Queue is empty, create new observer
         // and start adding, will trigger a wake
         // up for the queue observer
         _queueObserver.restart();
      }
      
      // Jobs that run only once are not rescheduled
      if (job.getFrequency() == CronProps.CRON_FREQ_ONCE)
      {
         return job;
      }

      // The next occurrence goes back through addJob, which pops it again at once if it is already
      // in the past.
      QueueObject jobCopy = (QueueObject)job.clone();
      setNextExecute(jobCopy, job);
      // Adding the copy may wake up the QueueObserver
      addJob(jobCopy);
      
      printQueue();

      return job;
   }

   /**
    * Only one-time jobs in the past are rejected; a repeating job in the past passes and is popped
    * immediately by addJob.
    */
   private void sanityCheck(QueueObject job) 
   throws CronException
   {
      if (job.getRunTime().getTime().before(
            Calendar.getInstance().getTime()))
      {
         if (job.getFrequency() == CronProps.CRON_FREQ_ONCE)
         {
            throw new CronException("CronQueue:sanityCheck", 
               "Job " + job.getJobName() +
               " occurs before current time");
         }
      }
   }
   
   /**
    * Adds a QueueObject to the Queue in the correct location
    * according to the job's next execution time.
    * @param job The QueueObject to be added
    */
   public void addJob(QueueObject job)
   {
      // Throws CronException for a one-time job whose run time has passed, leaving the queue
      // unchanged.
      sanityCheck(job);
      
      int position = getPosition(job);

      if (position == 0 &&
          job.getRunTime().getTime().before(
            Calendar.getInstance().getTime()))
      {
         // Important so we don't wait for newly added job
         // to execute (that's before current time)
         _queue.insertElementAt(job, position);
         // The overdue job is removed again right away and the job returned here is dropped; for a
         // repeating job only its next occurrence stays queued. One-time jobs never get here
         // because sanityCheck rejects them.
         popCurrentJob();
      }
      else
      {
         _queue.insertElementAt(job, position);
      }

      // Make sure to re-schedule or add a new job while
      // the queue observer is sleeping, otherwise this will
      // sleep until the last launch...
      if (position == 0 && _queueObserver.isSleeping())
      {
         _queueObserver.restart();
      }

      // The observer thread waits for a wake up when it has been
      // (re)started and has not yet been notified of a job.
      if (_queueObserver.isWaiting())
      {
         // isWaiting polls until the observer thread has set its running flag, so this wake-up is
         // aimed at a thread that has started.
         _queueObserver.wakeUp();
      }

   }

   /**
    * Finds the correct position of QueueObject.  This is
    * implemented as a binary search
    * @param job The QueueObject to add
    * @return int The position to add at.
    */
   private int getPosition(QueueObject job) 
   {
      // Returns an insertion index meant to keep the queue in ascending run time; an empty queue
      // gives 0.
      if (_queue.isEmpty())
      {
         return 0;
      }
      
      int start = 0;
      int mid = 0;
      if (_queue.size() > 1)
      {
         int end = _queue.size();
      
         // Binary search for the first element not earlier than job, between start and end.
         while (start < end)
         {
            mid = (start + end)/2;
            QueueObject searchJob = (QueueObject)_queue.elementAt(  
                  mid);
   
            switch (occursSooner(job, searchJob))
            {
               case CronProps.CRON_OCCURS_BEFORE:
                  // The job occurs sooner
                  end = mid;
                  break;
                  
               case CronProps.CRON_OCCURS_AFTER:
                  // The found job occurs sooner
                  start = mid + 1;
                  break;
                  
               // Returns the matching element's index; insertElementAt then places the new job in
               // front of it.
               case CronProps.CRON_OCCURS_SAME:
                  // Will now schedule after
                  return mid;
            }   
         }

         return start;
      }
      else
      {
         // Single element: an earlier job goes in front of it, a later or equal one after it.
         QueueObject searchJob = (QueueObject)_queue.elementAt(0);         
         switch (occursSooner(job, searchJob))
         {
            case CronProps.CRON_OCCURS_BEFORE:
               // The job occurs sooner
               return 0;
                  
            case CronProps.CRON_OCCURS_AFTER:
               // The found job occurs sooner
               return 1;
                  
            case CronProps.CRON_OCCURS_SAME:
               // Will now schedule after
               return 1;
         }   
         // If we get to this point we in trouble!
            
      }
      // occursSooner returns only 0, 1 or 2, so this is reached only if that contract changes.
      throw new CronException("CronQueue:getPosistion", 
                              "Unknown return from occursSooner");
   }
   
   /**
    * Returns 0 if job one occurs sooner
    * 1 if job two occurs sooner,
    * 2 if they are both at the same time
    * @param job1 The first queue object being compared.
    * @param job2 The second queue object being compared.
    * @return int
    */
   private int occursSooner(QueueObject job1,
                            QueueObject job2)
   {
      // Compares the instants held by the two calendars.
      if (job1.getRunTime().before(job2.getRunTime()))
      {
         // The job occurs sooner
         return CronProps.CRON_OCCURS_BEFORE;
      }
      
      if (job1.getRunTime().after(job2.getRunTime()))
      {
         // Job two occurs sooner
         return CronProps.CRON_OCCURS_AFTER;
      }

      // they are both the same
      return CronProps.CRON_OCCURS_SAME;
   }

   /**
    * Returns the time in milliseconds until the next execute
    * should occur
    */
   public long timeTillNextExecute()
   {
      // Precondition: queue not empty. The result is zero or negative when the head job is already
      // due.
      QueueObject job = (QueueObject)_queue.elementAt(0);
      return job.getRunTime().getTime().getTime() - 
         Calendar.getInstance().getTime().getTime();
   }
   
   /**
    * Prints the current jobs in the queue to
    * trace object
    */
   public void printQueue()
   {
      String method = "printQueue"; 
      
      try
      {
      	if (_trace == null) return;

      	// Locks the Vector's own monitor, so Vector calls from other threads wait until the
      	// listing is done.
      	synchronized(_queue)
      	{
				_trace.print(0,0,_class,method,"####### QueueContents #######");
				for (int i = 0; i < _queue.size(); i++)
				{
					QueueObject job = (QueueObject)_queue.elementAt(i);
					_trace.print(0,0,_class,method,job.toString());
				}
				_trace.print(0,0,_class,method,"####### QueueContents #######");      		
      	}
      	
      }
      catch (Exception e)
      {
      	// Trace errors go to stderr and are not passed on, so logging cannot break popCurrentJob.
      	System.err.println("Unexpected exception in com.cisco.util.cron.CronQueue.printQueue");
      	System.err.println(e.getMessage());
      }
   }
   
   
    /**
     * Loads a class by name; a missing class is turned into NoClassDefFoundError.
     */
    static Class loadClass(String s)
    {
    	try
    	{
		return Class.forName(s);
    	}
    	catch (ClassNotFoundException ex)
    	{
    		throw new NoClassDefFoundError(ex.getMessage());
    	}
	}
}
