/*
 * Base plugin that reacts to the red key proxy event and keeps a key application read from setting
 * 31. setData registers the handlers, the first attach loads keyApp, and handleEvent stamps
 * lastRedKeyTime on each red key event. When that event's id is 1 and the render engine is the top
 * view, it stops the media player if media is playing and otherwise dispatches the red key and
 * remove events; when another view is on top, it sends the red key event instead. A settings
 * change event reloads keyApp.
 */
package com.motorola.wireless.bi.plugin;

import com.motorola.synerj.svc.auf.MediaPlayer;

import app.ui.FrameworkWatcher;
import app.ui.Layout;
import app.ui.SimpleSettings;
import app.ui.RenderEngine;
import app.ui.EventType;
import app.ui.EventEngine;
import app.ui.MenuItem;
import app.ui.MediaStateWatcher;

public abstract class AbstractHardKeyPlugin extends AbstractPlugin {
    /**
     * Set to the current time on every red key proxy event, whatever its id.
     */
    public long lastRedKeyTime;
    public MenuItem keyApp;
    
    public final static EventType redKeyEvent = new EventType("bi.plugin.AbstractHardKeyPlugin.RED_KEY_EVENT");
    public final static EventType cbsRemoveEvent = new EventType("bi.plugin.AbstractHardKeyPlugin.CBS_REMOVE_EVENT");
    
    public final void setData(Object data) {
        super.setData(data);
        EventEngine.addTypedHandler(RenderEngine.KEYBOARD_EVENT, this);
        EventEngine.registerHandler("PROXY_EVENT_RED_KEY", this);
        EventEngine.addTypedHandler(RenderEngine.KEY_RELEASED_EVENT, this);
        EventEngine.addTypedHandler(FrameworkWatcher.frameworkStateEvent, this);
        // This listener makes SETTING_CHANGED_EVENT reach handleEvent, which reloads keyApp from
        // the same setting id 31.
        SimpleSettings.getInstance().addSettingListener(31, this);
    }
    
    public final void attach(Layout layout) {
        super.attach(layout);
        // keyApp is read here only once; later values arrive through the setting listener
        // registered in setData.
        if(isFirstAttach()) {
            loadKeyApp();
        }
    }
 
    public void handleEvent(Object source, int event, Object data) {
        super.handleEvent(source, event, data);
        if("PROXY_EVENT_RED_KEY".equals(source)) {
            lastRedKeyTime = System.currentTimeMillis();
            if(event == 1) {
                if(RenderEngine.getDisplay().topView() == RenderEngine.getInstance()) {
                    if(MediaStateWatcher.getInstance().mediaPlaying) {
                        MediaPlayer.getInstance().stop();
                    } else {
                        EventEngine.dispatchEventWithData(redKeyEvent, event, data);
                        EventEngine.dispatchEventWithData(cbsRemoveEvent, event, data);
                    }
                } else {
                    EventEngine.sendEventWithData(redKeyEvent, event, data);
                }
            }
        } else if(SimpleSettings.SETTING_CHANGED_EVENT == source) {
            loadKeyApp();
        }
    }
    
    public boolean consumeKey(int event) {
        return false;
    }
    
    private void loadKeyApp() {
        keyApp = (MenuItem)SimpleSettings.getObject(31);
    }

}
