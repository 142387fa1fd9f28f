package com.cisco.util.cron;

/**
 * This class controls the execution times of any job that should execute.
 *    
 */

public class QueueObserver implements Runnable
{
   private AsyncExecutor _asyncExec;
   private CronQueue _cronQueue;
   private Thread _thisThread;
   private boolean _sleeping;
   private volatile boolean _running;
   private volatile boolean _waiting;
   
   /**
    *  Constructor set sets the local cron queue variable
    *  @param queue instance of CronQueue 
    *  @param asyncExec The executor woken up when a job is due
    */
   public QueueObserver(CronQueue queue, 
                        AsyncExecutor asyncExec)
   {
      _cronQueue = queue;
      _asyncExec = asyncExec;
      _sleeping = false;
      _running = false;
      _waiting = false;

      // Daemon, so the observer does not keep the JVM alive; run blocks in wait() until wakeUp.
      _thisThread = new Thread(this, "QueueObserver");
      _thisThread.setDaemon(true);
      _thisThread.start();

   }

   /**
    * wakeUp - This method will wake-up the Queue Observer thread from its wait() state. 
    */
   public void wakeUp()
   {
      try
      {
   	   // Must lock the same Thread object that run() waits on; notify wakes that one waiter.
   	   synchronized (_thisThread)
   	   {
   	      _thisThread.notify();
   	   }
      }
      catch (Exception e)
      {
         throw new CronException("QueueObserver:wakeUp", 
                                 e.getMessage(),
                                 e);
      }           
   }
   
   /**
    * Helper method to see whether this thread is currently sleeping until
    * the next job in the CronQueue executes
    * @return boolean Is the thread sleeping?
    */
   public boolean isSleeping()
   {
      return _sleeping;
   }
   
   /**
    * Helper method to denote that the thread is running properly or gracefully terminated if
    * it's a false value.
    * @return boolean Is the thread running?
    */
   public boolean isRunning()
   {
      return _running;
   }

   /**
    * isWaiting - Helper method to denote that this Observer thread is waiting to be woken up.
    * Blocks until the thread is running.
    * @return boolean Is the thread waiting?
    */
   public boolean isWaiting()
   {
      // Polls every 10 ms until the current thread's run() has set _running, so the waiting flag
      // read belongs to that thread.
      try
      {
         while (!isRunning()) Thread.sleep(10);
         return _waiting;
      }
      catch (InterruptedException e)
      {
         throw new CronException("QueueObserver:isWaiting", 
                e.getMessage(),
                e);
      }
   }
   
   /**
    * restart - To ensure that the race condition that could potentially cause the observer to
    * be in SLEEPING state when a new request needs to be scheduled right at this moment and thus
    * it will not scheduled at all! Or the observer thread being at SELF-TERMINATING dead state thus
    * zero-observers until another system restart, then we need to ensure that the observer
    * is always on its toes and never sleepy!
    */
   public void restart()
   {
      try
      {
   	   // Interrupting ends the old thread's wait or sleep through the InterruptedException path.
   	   // Flags are cleared before the new thread starts, so isWaiting blocks until it runs, and
   	   // wakeUp then locks the new Thread object.
   	   _thisThread.interrupt();
         _sleeping = false;
         _running = false;
         _waiting = false;
         
         _thisThread = new Thread(this, "QueueObserver");
         _thisThread.setDaemon(true);
        _thisThread.start();
   	 }
      catch (Exception e)
      {
         throw new CronException("QueueObserver:restart", 
                e.getMessage(),
                e);
      }           
   }
   
   /**
    * Loop and check for differences in current time and executeTime
    * and call the job when necessary
    */
   public void run()
   {
      try
      {
         synchronized (_thisThread)
         {
               // Set under the lock wakeUp takes, so its notify cannot come before this wait.
               _running = true;
               _waiting = true;
      			_thisThread.wait();
         }
               
      	_waiting = false;   	
   		// The loop and the thread end once the queue is empty, or once restart has replaced this
   		// thread; popCurrentJob restarts the observer when it empties the queue.
   		while (!_cronQueue.isEmpty() && Thread.currentThread() == _thisThread)
   		{
   		    _sleeping = true;
            // Sleep for the time until next job executes; a job already due is not waited for
            Thread.sleep(Math.max(0, _cronQueue.timeTillNextExecute()));
            _sleeping = false;
            // Wake up the AsyncExecutor
            _asyncExec.wakeUp();
   		}
      }
      catch (InterruptedException e)
      {
         // Interrupt is how restart stops this thread, so it is not rethrown.
         System.out.println("QueueObserver interrupted");
      }
      catch (Exception e)
      {
         e.printStackTrace();
         throw new CronException("QueueObserver:run", e.getMessage(),
                e);
      }           
   
      finally
      {
         // Cleared however run ends, unless restart has already handed the flags to a new thread.
         if (Thread.currentThread() == _thisThread) _running = false;
      }   
   }
}
