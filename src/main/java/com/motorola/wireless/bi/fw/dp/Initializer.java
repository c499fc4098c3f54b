package com.motorola.wireless.bi.fw.dp;

import com.motorola.wireless.dp.util.synerj.LoggingAdapterImpl;

import app.ui.ApplicationManager;
import app.ui.ClockTime;
import app.ui.EventEngine;
import app.ui.FeedApplication;
import app.ui.FrameworkWatcher;
import app.ui.InitGuard;
import app.ui.ListOptions;
import app.ui.LogFacade;
import app.ui.MediaStateWatcher;
import app.ui.PluginManager;
import app.ui.PowerAwareInitializer;
import app.ui.RenderEngine;
import app.ui.SetupHeadlinesApp;
import app.ui.SimpleSettings;
import app.ui.UISettings;

/**
 *
 * Application initializer class
 *
 */
public final class Initializer extends PowerAwareInitializer {
	public static final String INIT_COMPLETE_EVENT = "bi.fw.Initializer.INIT_COMPLETE_EVENT";

	public final void run() {
        int res = 0;

        try {
        	/*
        	 * instantiate objects in a fixed order
        	 */

            // first instantiate logging
            LoggingAdapterImpl.getInstance();

            // initialize event bus
            EventEngine.getInstance();

            // initialize settings
            SimpleSettings.getInstance().load();
            
            // initialize feed application
            FeedApplication.getInstance();

            // create framework watcher
            FrameworkWatcher.getInstance();

            // create the Application Manager
			ApplicationManager.getInstance();

			// initialize UI settings
			UISettings.getInstance();

			// initialize Setup Headlines application
			SetupHeadlinesApp.getInstance();

            // initialize the clock
            ClockTime.init();

            // create data networks/presence watcher
            MediaStateWatcher.getInstance();

			// initialize the Plugin Manager
			PluginManager.getInstance();

            // initialize list options
            ListOptions.init();

            // Initialize Screen Manager
			RenderEngine.getInstance();

            // create InitGuard
            InitGuard.getGuard();
        }
        catch (Throwable t) {
        	LogFacade.logError("Initializer not complete " + t);
            res = 1;
        }

        // send off event
        EventEngine.postHighPriorityEvent(INIT_COMPLETE_EVENT, res);
	}
}
