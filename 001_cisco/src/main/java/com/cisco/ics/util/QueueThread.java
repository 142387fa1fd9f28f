package com.cisco.ics.util;

import java.util.Vector;

/**
 * This class implements a generic thread that can perform object 
 * pushes/pops to a thread-safe queue.  Objects can be pushed to a message
 * queue.  QueueThread sub-classes can then read objects (the mode of which is 
 * set by the class constructor) when they are available. It is 
 * intended to be a very simple and usable thread container class.
 * <p>
 * <br>
 * Execution of the thread is implemented by sub-classing and implementing
 * the <tt>onPop</tt> and <tt>onError</tt> methods.  onPop() is
 * called when objects are received on the queue; and onError() is
 * called with the exception if the QueueThread implementation catches
 * an unbound exception.
 */
public abstract class QueueThread implements Runnable {

	////////////////////////////////////////////////////////////
	// Instance variables
	private Thread			thread;
	private Vector 			queue = new Vector();
	private boolean 			okToRun = true;
	private int				mode = MODE_SINGLE_POP;
	private boolean	 		suspended = false;
 
	private static int		incarnation = 0;				


	////////////////////////////////////////////////////////////
	// Modes of operation.

	/**
	 * In this mode, pop off in FIFO fashion one
	 * item from the queue to pass into the onPop()
	 * method.
	 *
	 *@see QueueThread#onPop
	 */
	public static final int	MODE_SINGLE_POP		= 0x00000001;	
	
	/**
	 * In this mode, pop off the entire queue
	 * to pass into the onPop() method.
	 *
	 *@see QueueThread#onPop
	 */
	public static final int	MODE_FLUSH_POP		= 0x00000002;	


	////////////////////////////////////////////////////////////
	// Constructors

	/**
	 * Default constructor.<br>
	 * Set to the MODE_SINGLE_POP mode.
	 */
	protected
	QueueThread()
	{
		this(MODE_SINGLE_POP, null, true, Thread.NORM_PRIORITY);
	}

	/**
	 * Set the mode in the constructor.
	 *
	 * @param	mode				operation mode of the
	 *								QueueThread
	 */
	protected
	QueueThread(int mode)
	{
		this(mode, null, true, Thread.NORM_PRIORITY);
	}

	/**
	 * Set the <tt>name</tt> of the QueueThread object
	 * and whether it will be a daemon thread.
	 *
	 * @param	mode				operation mode of the
	 *								QueueThread
	 * @param	name				name of the thread
	 * @param	daemon				true to make the thread
	 *								a daemon thread<br>
	 *								false otherwise
	 */
	protected
	QueueThread(int mode, String name, boolean daemon)
	{
		this(mode, name, daemon, Thread.NORM_PRIORITY);
	}

	/**
	 * Set the <tt>name</tt> of the QueueThread object
	 * and whether it will be a daemon thread.
	 * Also, set the priority of the thread.
	 *
	 *@param	mode				operation mode of the
	 *								QueueThread
	 *@param 	name				name of the thread
	 *@param	daemon				true to make the thread
	 *								a daemon thread<br>
	 *								false otherwise
	 *@param	priority			the priority of the thread
	 */
	protected
	QueueThread(int mode, String name, boolean daemon, int priority)
	{
		if (name == null) {
			name = "QueueThread-" + (incarnation++);
		}
		this.mode	= mode;
		okToRun		= true;
		thread		= new Thread(this, name);
		thread.setPriority(priority);
		thread.setDaemon(daemon);
	}

	////////////////////////////////////////////////////////////

	/**
	 * Start the thread going.
	 */
	public void
	start()
	{
		thread.start();
	}
  
	/**
	 * This method is called when the QueueThread sub-class
	 * pops an object off the queue for processing.
	 *
	 *@param		o  		Object pulled off the queue.
	 *				
	 *@see QueueThread#onError
	 */
	protected abstract void
	onPop(Object o);

	/**
	 * This method is called when the QueueThread object
	 * gets an error.
	 *
	 *@param e				Object that is the exception
	 *						thrown by the QueueThread.
	 */
	protected abstract void
	onError(Throwable e);

	/**
	 * Stop the thread.  Wake up the thread so that it
	 * exits back to the owning object.
	 */
	public
	void stop() {
		okToRun = false;
		thread.interrupt();
	}
	
	/**
	 * Get the current operating mode of the thread.
	 *
	 * @return current operating mode
	 */
	public int
	getMode() {
		return mode;
	}

	/**
	 * Determine if the queue thread is suspended.
	 */
	public boolean
	isSuspended() {
		return suspended;
	}

	/**
	 * Get the size of the queue.
	 */
	public int
	size() {
		return queue.size();
	}

	/**
	 * Push a new object on to the Queue.  If in a suspended
	 * state, the thread remains asleep.  If not suspended,
	 * the thread is woken up.
	 *
	 *@param o 			the object to be pushed onto the Queue.
	 */
	public void
	push(Object o) {
		synchronized(queue) {
			queue.addElement(o);
			if (!suspended) {
				queue.notify();
			}
		}
	}

	/**
	 * Suspend the QueueThread object.
	 */
	public void
	suspend() {
		if (!suspended) {
			synchronized(queue) {
				if (!suspended) {
					suspended = true;
				}
			}
		}
	}

	/**
	 * Resume the QueueThread object.
	 */
	public void
	resume() {
		if (suspended) {
			synchronized(queue) {
				if (suspended) {
					suspended = false;
					queue.notify();
				}
			}
		}
	}

	/**
	 * The run() method for the QueueThread object.<br>
	 * This is a loop, running until the thread is stopped, that does
	 * the following:
	 *
	 * - get objects from the queue
	 * - query the mode state variable (single pop or flush pop)
	 * - call the onPop method with the appropriate object returned
	 *
	 * <p>
	 * If the queue gets interrupted (a la, stop()), then
	 * exit with a return.
	 */
	public void
	run()
	{
		Object o;

		while (okToRun) {
			try {
				o = null;
				synchronized(queue) {
					try {
						if (suspended || queue.size() == 0) {
							queue.wait();
						}
					} catch(InterruptedException e){}
				
					if (!okToRun) {
						break;
					}
					if (suspended) {
						continue;
					}
					// woken up with nothing queued (e.g. by resume())
					if (queue.size() == 0) {
						continue;
					}
					switch (mode) {
					case MODE_SINGLE_POP:
						o = queue.firstElement();
						queue.removeElementAt(0);
						break;
					case MODE_FLUSH_POP:
						o = queue.clone();
						queue.removeAllElements();
						break;
					}
				}
				if (okToRun) {
					onPop(o);
				}
			}
			catch(Throwable t)
			{
	
				if (t instanceof ThreadDeath)
				{

					throw (ThreadDeath) t;
				}
				else
				{
					onError(t);	

				}
			}  // end of catches

		}

	}
}
