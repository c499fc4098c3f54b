package app.ui;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Maintains the java.util.Timer object.
 * <BR><BR>
 * Provides easy real-time functionality such as Time-To-Live (TTL) interruption of framework
 * requests.  
 * <BR><BR>
 * Usage:
 * <ul>
 *   <li>
 *     <code>TimerManager.getInstance().scheduleTtlTask(session, task, delay);</code>
 *   </li>
 *   <li>
 *     <code>TimerManager.getInstance().cancelTask(session);</code>
 *   </li>
 * </ul>
 */
public final class TimerManager
{

	private Hashtable tasks = null;
	private Timer timer = null;

	private static TimerManager instance = null;

	/**
	 * Constructor.
	 * <BR><BR>
	 * Instantiates the java.util.Timer object.
	 */
	private TimerManager()
	{
		this.timer = new Timer();
		this.tasks = new Hashtable();
	} // TimerManager()

	/**
	 * Pulls the single instance of this TimerManager class from the application space.  If an
	 * instance does not yet exist, it is created and returned.
	 * 
	 * @return The single instance of this TimerManager class, or a newly created one.
	 */
	static public synchronized TimerManager getInstance()
	{
		if ( instance == null )
		{
			// First call, or first call after shutdown(): create the singleton.
			LoggingMgr.getInstance().debug( "TimerMgr.getInstance(): Creating new TimerMgr instance." );
			instance = new TimerManager();
		} // if
		
		if ( instance.timer == null )
		{
			// If we have an instance of the TimerMgr, but no timer instance, we need to create a
			// new timer for this singleton.
			// 
			LoggingMgr.getInstance().debug( "TimerMgr.getInstance(): Creating new java.util.Timer instance." );
			instance.timer = new Timer();			
		} // if
		
		return instance;
	} // getInstance()

	/**
	 * Schedules a RequestSession timeout.  The task will be run one time after the delay time.
	 */
	final public void scheduleTtlTask( RequestSession session, ContentServerTask task, long delay )
	{
		synchronized ( this.tasks )
		{
			// If it exists, cancel the old timertask
			final TimerTask prev = (TimerTask) this.tasks.get( session.key );

			if ( prev != null )
			{
				prev.cancel();
			} // if

			this.tasks.put( session.key, task );

			try
			{
				LoggingMgr.getInstance().debug( "TimerMgr.scheduleTtlTask(): Scheduling timer task (" + task + ") on timer (" + this.timer + ")." );
				this.timer.schedule( task, delay );
			} // try
			catch ( IllegalStateException e1 )
			{
				LoggingMgr.getInstance().debug( "TimerMgr.scheduleTtlTask(): Exception caught while scheduling task.  Re-instantiating timer and retrying schedule.  Exception: " + e1.getMessage() );
				this.timer.cancel();
				this.timer = new Timer();
				LoggingMgr.getInstance().debug( "TimerMgr.scheduleTtlTask(): Scheduling timer task (" + task + ") on timer (" + this.timer + ")." );
				this.timer.schedule( task, delay );
			}
		} // synch
	} // scheduleTtlTask()

	/**
	 * Schedules a non-ContentServerTask.
	 */
	final public void scheduleTask( TimerTask task, long delay )
	{ 
		try
		{
			LoggingMgr.getInstance().debug( "TimerMgr.scheduleTask(): Scheduling timer task (" + task + ") on timer (" + this.timer + ")." );
			this.timer.schedule( task, delay );
		} // try
		catch ( IllegalStateException e1 )
		{
			LoggingMgr.getInstance().debug( "TimerMgr.scheduleTask(): Exception caught while scheduling task.  Re-instantiating timer and retrying schedule.  Exception: " + e1.getMessage() );
			this.timer.cancel();
			this.timer = new Timer();
			LoggingMgr.getInstance().debug( "TimerMgr.scheduleTask(): Scheduling timer task (" + task + ") on timer (" + this.timer + ")." );
			this.timer.schedule( task, delay );			
		}
	} // scheduleTask()

	/**
	 * Removes an entry from the timertask hashtable.  NOTE: This method does NOT call cancel on the
	 * underlying timertask.
	 */
	final public void removeTask( RequestSession session )
	{
		synchronized ( this.tasks )
		{
			this.tasks.remove( session.key );
		} // synch
	} // removeTask()

	/**
	 * Removes the session's TimerTask from the hashtable and cancels it.
	 */
	final public void cancelTask( RequestSession session )
	{
		synchronized ( this.tasks )
		{
			final TimerTask task = (TimerTask) this.tasks.remove( session.key );

			if ( task != null )
			{
				task.cancel();
			} // if
		} // synch
	} // cancelTask()

	/**
	 * Cancels the specified timertask.
	 */
	static public void cancel( TimerTask task )
	{
		if ( task != null )
		{
			task.cancel();
		} // if
	} // cancel():  TimerTask

	/**
	 * Shuts down the TimerMgr.
	 */
	final public void shutdown()
	{
		LoggingMgr.getInstance().debug( "TimerMgr.shutdown(): Cancelling timer." );
		this.timer.cancel();
		this.timer = null;
		this.tasks.clear();
		instance = null;
	} // shutdown()
	
} // class TimerManager
