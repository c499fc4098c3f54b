/*
 * Plugin that reacts to focus, flip, slider and setting events. setData subscribes to flip state
 * and slider events, to display focus only when the personalize popup is enabled, and to setting
 * 6. The first display focus event with id 0 launches the popup once; a flip with id 2 dispatches
 * navigation event 6 and any other flip id repaints. A change to setting 6 hides or shows the
 * render engine and refreshes two app bindings, and a slider event with id 2 sends navigation
 * event 6.
 */
package com.motorola.wireless.bi.plugin;

import com.motorola.synerj.apps.pers.PopupPersonalize;
import com.motorola.wireless.bi.fw.FocusManager;

import app.ui.SimpleSettings;
import app.ui.RenderEngine;
import app.ui.EventEngine;

public abstract class AbstractServicePlugin extends AbstractPlugin {
    /**
     * Static, so the popup launch is done at most once for all instances together.
     */
    private static boolean firstLaunch = true;
    
    public final void setData(Object data) {
        super.setData(data);
        if(PopupPersonalize.isPopupEnabled()) {
            EventEngine.addTypedHandler(EventEngine.displayFocusEvent, this);
        }
        EventEngine.addTypedHandler(EventEngine.flipStateChangedEvent, this);
        EventEngine.registerHandler("svc.device.Case.SLIDER_EVENT", this);
        // isFirstAttach holds while attachCount is at most 1, so the setting listener is added
        // when setData runs before a second attach.
        if(isFirstAttach()) {
            SimpleSettings.getInstance().addSettingListener(6, this);
        }
    }

    public void handleEvent(Object source, int id, Object data) {
        super.handleEvent(source, id, data);
        if(EventEngine.displayFocusEvent.equals(source) && id == 0) {
            if(firstLaunch) {
                if(PopupPersonalize.isPopupEnabled()) {
                    PopupPersonalize.getPopupPersonalizeApplication().launch();
                }
                // Cleared even when the popup is disabled, so a later enabled popup is not
                // launched by this path.
                firstLaunch = false;
            }
        } else if(EventEngine.flipStateChangedEvent.equals(source)) {
            if(id == 2) {
                EventEngine.dispatchEvent(FocusManager.navigationEvent, 6);
            } else {
                RenderEngine.getInstance().repaint(0, 0, 0, 0);
            }
        } else if(SimpleSettings.SETTING_CHANGED_EVENT.equals(source)) {
            switch(id) {
            case 6:
                // data is cast to Boolean: true hides the render engine and false shows it.
                applySlider(((Boolean)data).booleanValue());
                break;
            }
        } else if("svc.device.Case.SLIDER_EVENT".equals(source)) {
            if(id == 2) {
                EventEngine.sendEvent(FocusManager.navigationEvent, 6);
            }
        }
    }

    public void applySlider(boolean slide) {
        if(slide) {
            RenderEngine.getInstance().hide();
        } else {
            RenderEngine.getInstance().show();
        }
        SimpleSettings.getInstance().refreshBindingForApp(4);
        SimpleSettings.getInstance().refreshBindingForApp(5);
    }
}
