/*
 * Lazily creates one instance that registers itself as the headlines application unless
 * UISettings.isHiddenHome() is true; launching then opens "SetupHeadlines" through UISettings.
 */
package app.ui;

import com.motorola.synerj.apps.idle.Headlines;

/**
 * Headlines application that launches the headlines setup.
 */
public final class SetupHeadlinesApp extends Headlines
{
    private static SetupHeadlinesApp instance;

    /**
     * Synchronized so that concurrent first calls construct, and possibly register, only one
     * instance.
     */
    public static synchronized SetupHeadlinesApp getInstance()
    {
        if(instance == null)
        {
            instance = new SetupHeadlinesApp();
        }
        return instance;
    }

    private SetupHeadlinesApp()
    {
        if(!UISettings.isHiddenHome())
        {
            register();
        }
    }
    
    public final void register()
    {
        Headlines.setHeadlinesApplication(this);
    }
    
    public static void unregister()
    {
        // After this, getInstance does not register again because the instance already exists, so
        // register() must be called explicitly.
        Headlines.setHeadlinesApplication(null);
    }

    public final synchronized void launch()
    {
        UISettings.getInstance().launchNamed("SetupHeadlines");
    }
    
}
