/*
 * Lifecycle plugin for the dynamic portal that accepts only the id theOneId. The first getCount
 * call registers its event handlers and starts DynamicPortal, and later calls post a resume.
 * Framework state changes, controlEvent and release are turned into pause or resume Event objects
 * posted on asyncProxyEvent, and handleEvent passes those to the EventDispatcher. An event of type
 * 65580, logged as out of memory, shuts the portal down and starts it again. notifyEvent carries 1
 * before a shutdown and 0 once the portal is up or initialization completes.
 */
package com.motorola.wireless.bi.plugin.dp;

import com.motorola.synerj.fw.event.EventHandler;
import com.motorola.wireless.bi.plugin.AbstractPlugin;
import com.motorola.wireless.dp.core.DynamicPortal;

import app.ui.AdapterRegistry;
import app.ui.ConfigDefaults;
import app.ui.Event;
import app.ui.EventCallback;
import app.ui.EventDispatcher;
import app.ui.EventEngine;
import app.ui.EventType;
import app.ui.FrameworkWatcher;
import app.ui.LogFacade;
import app.ui.PluginManager;
import app.ui.PortalController;
import app.ui.PushManager;

public class MTVLifecyclePlugin extends AbstractPlugin implements EventHandler, EventCallback{
	public static final EventType notifyEvent = new EventType("bi.plugin.DILifecyclePlugin.DP_NOTIFY_EVENT");
    public static final EventType controlEvent = new EventType("bi.plugin.DILifecyclePlugin.DP_CONTROL_EVENT");
    /**
     * Carries an Event in its data, which handleEvent hands to the EventDispatcher.
     */
    public static final EventType asyncProxyEvent = new EventType("bi.plugin.DILifecyclePlugin.DP_ASYNC_PROXY_EVENT", null);
    public static final EventType asyncExceptionEvent = new EventType("bi.plugin.DILifecyclePlugin.DP_ASYNC_EXCEPTION_EVENT");
    public static String theOneId = "com.motorola.wireless.bi.plugin.dp.MTVLifecyclePlugin.theOne";
    private static final Event pauseCode = new Event(65569);
    private static final Event resumeCode = new Event(65570);
    
    private static final Event restartCode = new Event(11);
    
    /**
     * Static, so startup happens once per class load; it stays true after a failed start so the
     * next getCount retries.
     */
    private static boolean startupPending = true;
    
    public final void setData(final Object param) {
        // Any other id throws; a null param throws NullPointerException from equals.
        if (param.equals(MTVLifecyclePlugin.theOneId) == true) {
            super.setData(param);
        }
        else {
            throw new IllegalArgumentException("invalid ID for MTVLifecyclePlugin: " + param);
        }
    }
    
    public final void release() {
        super.release();
        try {
            EventEngine.removeTypedHandler(PluginManager.INIT_COMPLETED_EVENT, this);
            // Posts a pause before logging shuts down; any exception in these steps is only
            // logged.
            EventEngine.dispatchEventWithData(MTVLifecyclePlugin.asyncProxyEvent, 0, MTVLifecyclePlugin.pauseCode);
            LogFacade.shutdown();
        }
        catch (Exception e) {
            LogFacade.logWarn("Could not destroy DP " + e);
        }
    }
    
    public void handleEvent(final Object source, final int id, final Object data) {
        super.handleEvent(source, id, data);
        // Framework state ids 0, 1 and 2 map to pause plus shutdown, resume, and pause; other ids
        // fall through with no action.
        if (FrameworkWatcher.frameworkStateEvent.equals(source)) {
            switch (id) {
                case 0: {
                    EventEngine.sendEvent(MTVLifecyclePlugin.notifyEvent, 1);
                    EventEngine.sendEventWithData(MTVLifecyclePlugin.asyncProxyEvent, 0, MTVLifecyclePlugin.pauseCode);
                    DynamicPortal.shutdown();
                    return;
                }
                case 1: {
                    EventEngine.dispatchEventWithData(MTVLifecyclePlugin.asyncProxyEvent, 0, MTVLifecyclePlugin.resumeCode);
                    return;
                }
                case 2: {
                    EventEngine.sendEventWithData(MTVLifecyclePlugin.asyncProxyEvent, 0, MTVLifecyclePlugin.pauseCode);
                    return;
                }
                default:
                    break;
            }
        }
        else if (MTVLifecyclePlugin.controlEvent.equals(source)) {
            Event code;
            // Id 3 pauses; every other id resumes.
            if (id == 3) {
                code = MTVLifecyclePlugin.pauseCode;
            }
            else {
                code = MTVLifecyclePlugin.resumeCode;
            }
            EventEngine.dispatchEventWithData(MTVLifecyclePlugin.asyncProxyEvent, 0, code);
        }
        else if (MTVLifecyclePlugin.asyncProxyEvent == source) {
            try {
                // data must be an Event; any other type throws ClassCastException, which the catch
                // below handles.
                EventDispatcher.peekInstance().dispatch((Event)data);
            }
            catch (Throwable e) {
                // Every post from this class uses id 0, so those failures are only logged; other
                // ids forward the Throwable on asyncExceptionEvent.
                if (id == 0) {
                    LogFacade.logWarn("DILifecyclePlugin: exception notifying EventMgr " + e);
                }
                else {
                    EventEngine.dispatchEventWithData(MTVLifecyclePlugin.asyncExceptionEvent, 0, e);
                }
            }
        }
        else if (PluginManager.INIT_COMPLETED_EVENT == source) {
            EventEngine.sendEvent(MTVLifecyclePlugin.notifyEvent, 0);
        }
    }
    
    public final void onEvent(final Event event) {
        // Registered for type 65580 in startDynamicPortal; null events and other types are
        // ignored.
        if (event != null && event.type == 65580) {
            LogFacade.logError("OOM exception occured in MTV !!!");
            // Sequence: announce 1, send the signal, stop the controller and portal, start again,
            // announce 0, then post restartCode.
            EventEngine.sendEvent(MTVLifecyclePlugin.notifyEvent, 1);
            PushManager.getExistingInstance().sendSignal(ConfigDefaults.levelMid);
            PortalController.getInstance().shutdown();
            DynamicPortal.shutdown();
            this.startDynamicPortal();
            EventEngine.sendEvent(MTVLifecyclePlugin.notifyEvent, 0);
            EventEngine.dispatchEventWithData(MTVLifecyclePlugin.asyncProxyEvent, 0, MTVLifecyclePlugin.restartCode);
        }
    }
    
    public final boolean hasFocus() {
        return true;
    }
    
    private int startDynamicPortal() {
        int errorCode = 0;
        try {
            // Handlers are added before DynamicPortal.startup, so they stay registered even if
            // startup throws.
            EventEngine.addTypedHandler(FrameworkWatcher.frameworkStateEvent, this);
            EventEngine.addTypedHandler(MTVLifecyclePlugin.controlEvent, this);
            EventEngine.addTypedHandler(MTVLifecyclePlugin.asyncProxyEvent, this);
            EventEngine.addTypedHandler(PluginManager.INIT_COMPLETED_EVENT, this);
       
            DynamicPortal.startup(new AdapterRegistry());
            
            LogFacade.init();
             // Connects onEvent to event type 65580.
             EventDispatcher.peekInstance().addListener(65580, this);
      
        }
        catch (Exception e) {
            // Any Exception from registration, startup or logging init yields 1.
            errorCode = 1;
            LogFacade.logWarn("DILifecyclePlugin: DP startup aborted... " + e);
        }
        return errorCode;
    }
    
    public final int getCount() {
        Thread.yield();
        int errorCode = 0;
        // Example: a successful first call returns 0 and clears startupPending, and a later call
        // posts resumeCode and returns 0; a failed first call returns 1, and the next call tries
        // startup again.
        if (MTVLifecyclePlugin.startupPending) {
            errorCode = this.startDynamicPortal();
            if (errorCode == 0) {
                MTVLifecyclePlugin.startupPending = false;
            }
        }
        else {
            EventEngine.dispatchEventWithData(MTVLifecyclePlugin.asyncProxyEvent, 0, MTVLifecyclePlugin.resumeCode);
        }
        return errorCode;
    }
}
