/*
 * Runs one daemon worker thread that pops jobs from a CronQueue and starts each popped job on a
 * new CronThread. Callers add jobs through addJob, which locks the queue, and ask for a pop
 * through wakeUp. wakeUp and run hand off through the static _popped flag under the worker
 * thread's monitor: wakeUp sets it false and waits, and run pops one job, sets it true and
 * notifies. getSingleton creates the one instance lazily.
 */
package com.cisco.util.cron;

import com.cisco.ics.util.Trace;
import com.cisco.util.cron.job.QueueObject;

public class AsyncExecutor implements Runnable	{

	private Thread _thisThread = null;
	private CronQueue _cronQueue = null;
	private Trace _trace = null;
	/**
	 * Volatile, so a thread that sees a non-null value in getSingleton's unlocked first check also
	 * sees a fully constructed instance.
	 */
	private static volatile AsyncExecutor _instance = null;

	protected static Boolean _popped;

	static Class	asyncExecutorClass;

	public static AsyncExecutor getSingleton() throws CronException	{
		if(_instance == null)	{
			synchronized(((asyncExecutorClass!=null)?asyncExecutorClass:(asyncExecutorClass = loadClass("com.cisco.util.cron.AsyncExecutor"))))	{
				if(_instance == null)	{
					_instance = new AsyncExecutor();
				}
			}
		}
		return(_instance);
	}

	private AsyncExecutor() throws CronException	{

		_cronQueue = new CronQueue(this);

		try	{
			_thisThread = new Thread(this,"cron" + ":" + "AsyncExecutor");
			// Daemon, so this worker does not keep the JVM alive at shutdown.
			_thisThread.setDaemon(true);
			_thisThread.start();
		}
		catch(Exception e)	{
			throw new CronException("AsyncExecutor:<init>",e);
		}
	}

	/**
	 * Notifies the worker thread, then blocks until the worker signals through _popped that it
	 * has popped a job.
	 */
	public void wakeUp()	{
		try	{
			synchronized(_thisThread)	{
				_popped = Boolean.FALSE;
				_thisThread.notifyAll();
				while(!_popped.booleanValue())	{
					_thisThread.wait();
				}
			}
		}
		catch(InterruptedException ie)	{
			// On interrupt the flag is restored and wakeUp returns without waiting for the pop.
			Thread.currentThread().interrupt();
		}	
		catch(Exception e)	{
			throw new CronException("AsyncExecutor:wakeUp",e);
		}
	}

	public void print()	{
		_cronQueue.printQueue();
	}

	public void addJob(QueueObject job)	{
		try	{
			synchronized(_cronQueue)	{
				_cronQueue.addJob(job);
			}
		}
		catch(Exception e)	{
			throw new CronException("AsyncExecutor:addJob",e);
		}
	}

	public void run()	{
		try	{
			while(true)	{
				synchronized(_thisThread)	{
					// Sleeps until wakeUp asks for a pop; nothing is popped without one.
					while(_popped == null || _popped.booleanValue())	{
						_thisThread.wait();
					}
				}
	
				QueueObject popped = null;	// This is the popped object.
				synchronized(_cronQueue)	{
					popped = _cronQueue.popCurrentJob();
				}
				
				// Setting the flag and notifying lets the caller blocked in wakeUp return; the job
				// is started only after this monitor is released.
				synchronized(_thisThread)	{
					_popped = Boolean.TRUE;
					_thisThread.notifyAll();
				}

				new CronThread(popped.getJob());
			}
		}
		catch(Exception e)	{
			System.out.println("async");
			e.printStackTrace();
			throw new CronException("AsyncExecutor:run",e);
		}
	}
	static Class loadClass(String className)	{
	try	{
		return(Class.forName(className));
		}
	catch(ClassNotFoundException _e)	{
		throw new NoClassDefFoundError(_e.getMessage());
		}
	}

} // End AsyncExecutor
