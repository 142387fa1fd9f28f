package com.cisco.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The ThreadPool class provides methods that manage and re-use a specified number
 * of threads.
 */
public class ThreadPool
	{
	/**
	 * Sleeps until addActiveThread notifies, then checks active threads every monitorInterval
	 * until none remain.
	 */
	static class ThreadMonitor extends Thread
		{
		private ThreadPool owner;
		
		ThreadMonitor(ThreadPool owner)
			{
			this.owner = owner;
			}
		public void run()
			{
			WorkerThread wt;
			long clock;
			Enumeration e;
			Object key;
			
			try
				{
				while (true)
					{
					synchronized(owner.activeThreads)
						{
						if (owner.activeThreads.isEmpty())
							{
							owner.activeThreads.wait();
							}
						}
					
					do
						{
						Thread.sleep(owner.monitorInterval);
						
						clock = System.currentTimeMillis();
						synchronized (owner.activeThreads)
							{
							e = owner.activeThreads.keys();
							
							while (e.hasMoreElements())
								{
								key = e.nextElement();
								
								wt = (WorkerThread)owner.activeThreads.get(key);
								// Entries that have stopped running are dropped and their thread
								// is returned to the pool.
								if (wt.status != RUNNING)
									{
									owner.activeThreads.remove(key);
									owner.threadPool.releaseObject(wt);
									}
								else
									{
									if (wt.timeout < clock)
										{
										// The flag is set before interrupting, so the worker
										// reports the task as not completed.
										wt.interrupted = true;
										wt.interrupt();
										}
									}
								}
							}
						}
					while (owner.activeThreads.size() > 0);
					}
				}
			catch (Exception ie)
				{
				// Any exception ends the monitor loop.
				ie.printStackTrace();
				}
			}
		}
	
	static class WorkerThread extends Thread
		{
		private ThreadPool owner;
		
		long timeout;
		int status;
		Exception lastException;
		IThreadPoolTask task;
		boolean interrupted;
		
		WorkerThread(ThreadPool owner, String name)
			{
			super();
			this.owner = owner;
			status = WAITING;
			this.interrupted = false;
			}
		Exception getLastException()
			{
			return(lastException);
			}
			
		public void run()
			{
			while (true)
				{
				try 
					{
					synchronized(this)
						{
						// Blocks until executeTask sets the task and notifies under this same
						// lock.
						if (task == null)
							{
							wait();
							}
						}
					status = RUNNING;
					
					try
						{
						// Reset first, so an interrupt aimed at an earlier task does not mark this
						// one.
						interrupted = false;
						task.getRunnable().run();
						if (interrupted == false)
							{
							task.setCompleted(true);
							}
						else
							{
							task.setCompleted(false);
							}
						}
					catch (Exception ie)
						{
						// A task that throws is reported as not completed, and the exception is
						// kept for getLastException.
						task.setCompleted(false);
						lastException = ie;
						}
						
					if (task.getTaskListener() != null)
						{
						try
							{
							task.getTaskListener().taskFinished(task);
							}
						catch (Exception le)
							{
							le.printStackTrace();
							}
						}
					
					// Cleared before release, so the next loop pass waits for a new task.
					task = null;
					
					// Status change, removal and release happen under the lock the monitor uses,
					// so it never sees a half-updated thread.
					synchronized (owner.activeThreads)
						{
						status = WAITING;
						owner.activeThreads.remove(this.getName());
						owner.threadPool.releaseObject(this);
						}
					}
				catch (Exception e)
					{
					e.printStackTrace();
					}
				}
			}
		void setTask(IThreadPoolTask task)
			{
			this.task = task;
			}
		void setTimeout(long timeout)
			{
			this.timeout = timeout;
			}
		}
		
	/**
	 * This is the max amount of time to await a free thread to fire-off the
	 * thread pool request.  This is not the run time of the task.
	 */
	final static private long MAX_WAIT = 10000;

	/**
	 * This is the max amount of time for which a thread can run.  After this 
	 * time has expired, the thread is interrupted by the monitor.  No 
	 * error or warning message is provided.
	 */
	final static private long MAX_THREAD_TIME = 5000;
	
	/**
	 * Interval between thread monitoring activities.
	 */
	final static private long MONITOR_INTERVAL = 2000;
	final static int WAITING = 0;
	final static int RUNNING = 1;
	
	private ObjectPool threadPool;
	private String poolName;
	private ThreadMonitor monitor;
	
	private Hashtable activeThreads = new Hashtable();
	private long maxThreadTime = MAX_THREAD_TIME;
	private long monitorInterval = MONITOR_INTERVAL;

	/**
	 * Constructor
	 * @param instances is the maximum number of thread instances. 
	 */
	public ThreadPool(int instances)
		{
		this(instances, "");
		}
	
	/**
	 * Constructor
	 * @param instances is the maximum number of thread instances. 
	 * @param threadName is the name of this thread pool.
	 */
	public ThreadPool(int instances, String threadName)
		{
		WorkerThread thread;
		
		monitor = new ThreadMonitor(this);
		monitor.start();
		poolName = threadName;
		
		thread = new WorkerThread(this, threadName);
		/* Start the thread; it waits until a task is assigned. */
		thread.start();
		
		// The first worker seeds a factoryless pool.
		threadPool = new ObjectPool(thread, threadName);
		threadPool.setSilent(true);
		// The cap must be set before the other workers are added. Otherwise addObjectInstance
		// would stop at the pool's default of 5.
		threadPool.setMaxInstances(instances);
		
		// Together with the seed thread, this makes exactly instances workers; for example, 4
		// gives 1 + 3.
		for (int i=0; i<instances-1; i++)
			{
			thread = new WorkerThread(this, threadName);
			thread.start();
			
			threadPool.addObjectInstance(thread);
			}
		}
	
	private void addActiveThread(
		WorkerThread thread)
		{
		// The deadline is now plus maxThreadTime. With the defaults, a task is interrupted roughly
		// 5 to 7 seconds after it starts, since checks run every 2000 ms.
		thread.setTimeout(System.currentTimeMillis() + maxThreadTime);
		activeThreads.put(thread.getName(), thread);
		
		synchronized (activeThreads)
			{
			activeThreads.notify();
			}
		}
	
	/**
	 * Executes the task in a separate thread.  <code>MAX_WAIT</code> 
	 * is provided as the default wait period.
	 */
	public void executeTask(IThreadPoolTask task)
		{
		executeTask(task, MAX_WAIT);
		}
	
	/**
	 * Executes the task in a separate thread.
	 * @param task is the task to execute.
	 * @param maxWaitTime is time to wait to execute the task prior to giving up.
	 */
	public void executeTask(
		IThreadPoolTask task,
		long maxWaitTime)
		{
		WorkerThread thread = null;
		
		try
			{
			thread = (WorkerThread)threadPool.requestObject(maxWaitTime);

			// setTask and notify share the worker's lock with its null check and wait, so the
			// wake-up is not lost.
			synchronized(thread)
				{
				thread.setTask(task);
				thread.status = RUNNING;
				this.addActiveThread(thread);
				thread.notify();
				}
			}
		catch (UnableToAllocateObjectException notAvailable)
		    {
		    // The task is dropped when no worker frees up in time; the caller gets no signal.
		    System.err.println("Unable to get worker thread within allocated time--aborting.");
		    }
		catch (Exception e)
			{
			e.printStackTrace();
			}
		
		/*
		 * The worker thread releases itself back to the pool in run() once
		 * the task has finished.
		 */
		}
	
	/**
	 * Sets the maximum amount of time which a thread can execute a 
	 * task prior to being interrupted.  The default value is five 
	 * seconds.
	 * @param maxTime is the deadline beyond which the task is
	 * interrupted.
	 */
	public void setMaxThreadTime(long maxTime)
		{
		maxThreadTime = maxTime;
		}
	
	/**
	 * Sets the period to wait between finding inactive threads. 
	 * The default value is two seconds.
	 * @param monitorInterval
	 */
	public void setMonitorInterval(long monitorInterval)
		{
		this.monitorInterval = monitorInterval;
		}
	}
