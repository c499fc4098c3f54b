package app.ui;

import com.motorola.wireless.dp.util.ILoggingAdapter;

import java.util.Hashtable;

/**
 * Logging singleton 
 * 
 * <p>
 * This class implements a logging facility based on ILoggingAdapter. 
 */
public final class LoggingMgr 
{
    /**
     * The flag is static and shared. Disabling it before first use also skips the adapter lookup
     * in the constructor.
     */
    private static boolean enabled = true;
        
    public int level = 0;
    
    private static LoggingMgr instance = null;
    private static ILoggingAdapter adapter = null;

    private void initAdapter()
    {
        // The lookup runs only while adapter is null, so after a failure it is retried on every
        // log call.
        if ( adapter == null ) {
            try {
                adapter = (ILoggingAdapter) FactoryMgr.getImplementation("com.motorola.wireless.dp.util.ILoggingAdapter");
                
                if ( adapter != null ) {
                    setLevel(adapter.getLevel());
                }
            }
            catch(Exception e) {
                // After any lookup failure the adapter stays null, and log then returns without
                // output.
                adapter = null; 
                System.out.println("LoggingMgr::initAdapter: Adapter was NULL");
            }
        }
    }

    private LoggingMgr() 
    {
        new Hashtable();

        if ( isDisabled() ) {
            return;
        }

        initAdapter();
    }
    
    public static LoggingMgr getInstance()
    {
        // Built on the first call; later calls return the same object.
        return ( instance != null ) ? instance : (instance = new LoggingMgr());
    }

    /**
     * Logs a message.
     * 
     * @param severity is the severity, from 1 (debug) to 5 (fatal)
     * @param msg is the message to log
     */
    public final void log(int severity, String msg)
    {
        if ( isDisabled() ) {
            return;
        }

        //Initialize logging adapter if it is not already initialized
        initAdapter();
        
        if ( adapter == null ) {
            return;
        }

        // only errors and fatal errors are passed on to the adapter
        switch(severity) {
        // Only severities 4 and 5 reach the adapter. Severities 1 to 3 are always dropped, and the
        // stored level is not consulted here.
        case 4:
        case 5:
            adapter.log(severity, msg);
            break;
        default:
            return;
        }        
    }

    /**
     * Logs a string with DEBUG severity.
     * 
     * @param str
     *            message string
     */
    public final void debug(String str)
    {
        log(1, str );
    }

    /**
     * Logs a string with INFO severity.
     * 
     * @param str
     *            message string
     */
    public final void info(String str)
    {
        log(2, str );
    }

    /**
     * Logs a string with WARNING severity.
     * 
     * @param str
     *            message string
     */
    public final void warn(String str)
    {
        log(3, str );
    }

    /**
     * Logs a string with ERROR severity.
     * 
     * @param str
     *            message string
     */
    public final void error(String str)
    {
        log(4, str );
    }

    /**
     * Logs a string with FATAL severity.
     * 
     * @param str
     *            message string
     */
    public final void fatal(String str)
    {
        log(5, str );
    }

    /**
     * Sets specified logging level for the
     * logging facility.
     * 
     * @param level
     *            is module-specific integer
     */
    private void setLevel(int level)
    {
        // Setting a level turns logging back on if it was disabled.
        if ( isDisabled() ) {
            enable();
        }

        this.level = level;
    }

    /**
     * Checks if logging mechanism is disabled.
     * 
     * @return true if logging mechanism is disabled.
     */
    public static boolean isDisabled()
    { 
        return !enabled;
    }

    /**
     * Disables logging mechanism.
     */
    public static void disable()
    {
        enabled = false;
    }

    /**
     * Enables logging mechanism.
     */
    public static void enable()
    {
        enabled = true;
    }
}
