package com.motorola.wireless.bi.plugin;

import com.motorola.synerj.apps.pers.PopupPersonalize;
import com.motorola.wireless.bi.fw.FocusManager;

import app.ui.SimpleSettings;
import app.ui.RenderEngine;
import app.ui.EventEngine;

public abstract class AbstractServicePlugin extends AbstractPlugin {
    private static boolean firstLaunch = true;
    
    public final void setData(Object data) {
        super.setData(data);
        if(PopupPersonalize.isPopupEnabled()) {
            EventEngine.addTypedHandler(EventEngine.displayFocusEvent, this);
        }
        EventEngine.addTypedHandler(EventEngine.flipStateChangedEvent, this);
        EventEngine.registerHandler("svc.device.Case.SLIDER_EVENT", this);
        if(isFirstAttach()) {
            SimpleSettings.getInstance().addSettingListener(6, this);
        }
    }

    public void handleEvent(Object e, int et, Object ed) {
        super.handleEvent(e, et, ed);
        if(EventEngine.displayFocusEvent.equals(e) && et == 0) {
            if(firstLaunch) {
                if(PopupPersonalize.isPopupEnabled()) {
                    PopupPersonalize.getPopupPersonalizeApplication().launch();
                }
                firstLaunch = false;
            }
        } else if(EventEngine.flipStateChangedEvent.equals(e)) {
            if(et == 2) {
                EventEngine.dispatchEvent(FocusManager.navigationEvent, 6);
            } else {
                RenderEngine.getInstance().repaint(0, 0, 0, 0);
            }
        } else if(SimpleSettings.SETTING_CHANGED_EVENT.equals(e)) {
            switch(et) {
            case 6:
                applySlider(((Boolean)ed).booleanValue());
                break;
            }
        } else if("svc.device.Case.SLIDER_EVENT".equals(e)) {
            if(et == 2) {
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
