package app.ui;

import com.motorola.synerj.fw.Framework;
import com.motorola.synerj.fw.FrameworkResumeListener;
import com.motorola.synerj.fw.FrameworkStopListener;
import com.motorola.synerj.fw.FrameworkSuspendListener;

/**
 * Listens for Framework stop, resume and suspend notifications and forwards them as events.
 * <BR><BR>
 * On a stop request, the relevant events are sent on a separate thread, after which
 * Framework.notifyStopReady() is called.
 */
final public class FrameworkWatcher
		implements FrameworkStopListener, FrameworkResumeListener, FrameworkSuspendListener
{
	public static final EventType frameworkStateEvent = new EventType(
			"bi.fw.FrameworkWatcher.FRAMEWORK_STATE_EVENT" );

	private static FrameworkWatcher instance;

	public static final FrameworkWatcher getInstance()
	{
		if ( instance == null )
		{
			instance = new FrameworkWatcher();
		} // if
		return instance;
	} // getInstance()

	private boolean masterClear;
	private boolean masterReset;
	
	/**
	 * Sends master clear and reset first, then the stopping state, then the focus event. Only
	 * after all of these does it tell the Framework it may stop.
	 */
	private Runnable stopTask = new Runnable()
	{
		public final void run()
		{
			if ( isMasterClear( FrameworkWatcher.this ) )
			{
				EventEngine.sendEvent( EventEngine.masterClearEvent, 0 );
			} // if
			if ( isMasterReset( FrameworkWatcher.this ) )
			{
				EventEngine.sendEvent( EventEngine.masterResetEvent, 0 );
			} // if
			
			EventEngine.sendEvent( FrameworkWatcher.frameworkStateEvent, 0 ); // Framework stopping.

			// Simulate a focus event if the display has focus.
			if ( RenderEngine.getDisplay().hasFocus() )
			{
				// Sent only while the display has focus, with the same value 1 as a focus gain.
				EventEngine.sendEvent( EventEngine.displayFocusEvent, 1 ); // in focus
			} // if

			Framework.notifyStopReady();
		} // run()
	};

	/**
	 * Listeners are registered once, when getInstance() first builds the watcher.
	 */
	private FrameworkWatcher()
	{
		Framework.addStopListener( this );
		Framework.addResumeListener( this );
		Framework.addSuspendListener( this );
	}

	final public void markMasterClear()
	{
		// Read only when the stop task runs, and never cleared afterwards.
		this.masterClear = true;
	} // markMasterClear()
	
	final public void markMasterReset()
	{
		this.masterReset = true;
	} // markMasterReset()

	final public boolean onFrameworkStop()
	{
		// The events go out on a pooled thread so this callback returns at once. Readiness is
		// signalled later by notifyStopReady() at the end of the task.
		PooledThread.obtain( this.stopTask, "FrameworkWatcher" ).start();
		return true;
	} // onFrameworkStop()

	final public void onFrameworkResume()
	{
		// State values are 0 for stopping, 1 for resuming and 2 for suspending.
		EventEngine.sendEvent( frameworkStateEvent, 1 ); // Framework resuming.
	}

	final public void onFrameworkSuspend()
	{
		EventEngine.sendEvent( frameworkStateEvent, 2 ); // Framework suspending.
	}

	static public boolean isMasterClear(FrameworkWatcher obj)
	{
		return obj.masterClear;
	} // isMasterClear()
	
	static public boolean isMasterReset(FrameworkWatcher obj)
	{
		return obj.masterReset;
	} // isMasterReset()

} // class FrameworkWatcher
