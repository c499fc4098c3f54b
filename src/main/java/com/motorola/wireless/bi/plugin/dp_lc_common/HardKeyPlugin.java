/*
 * Launches applications from keyboard events according to the key code and the event's data value,
 * which is compared with RenderEngine's TRUE_VALUE and FALSE_VALUE. The codes 48 to 57 are the
 * characters '0' to '9' and go to consumeKey, which returns the parent's launch result.
 */
package com.motorola.wireless.bi.plugin.dp_lc_common;

import com.motorola.synerj.apps.dial.DialEditor;
import com.motorola.synerj.apps.mmenu.MainMenu;
import com.motorola.synerj.apps.voicenote.VoiceNote;
import com.motorola.synerj.apps.voicerec.VoiceRecognition;
import com.motorola.synerj.svc.user.Settings;
import com.motorola.wireless.bi.plugin.AbstractHardKeyPlugin;

import app.ui.InitGuard;
import app.ui.Layout;
import app.ui.RenderEngine;
import app.ui.SimpleSettings;
import app.ui.WapPushScheduler;

public class HardKeyPlugin extends AbstractHardKeyPlugin {
    
    public void handleEvent(Object source, int id, Object data) {
        super.handleEvent(source, id, data);

        if (RenderEngine.KEYBOARD_EVENT == source) {
            // Key codes with no case are ignored after the parent has handled them.
            switch (id) {
            case -23:
                // The main menu opens only when setting 18 is false.
                if (!SimpleSettings.getBoolean(18)) {
                    MainMenu.getMainMenu().launch();
                }
            break;
            case -107:
            case -106:
                // These compare by identity, so only the shared FALSE_VALUE and TRUE_VALUE objects
                // match.
                if (RenderEngine.FALSE_VALUE == data) {
                    VoiceRecognition.getVoiceRecognition().launch();
                }
            break;
            
            case -103:
                if (RenderEngine.FALSE_VALUE == data) {
                    VoiceRecognition.getVoiceRecognition().launch();
                } else if (RenderEngine.TRUE_VALUE == data) {
                    VoiceNote.getVoiceNote().launch();
                }
            break;
            case -102:
                InitGuard.finishOnce(keyApp);
            break;
  
            case -20:
                // While the layout is busy, the menu opens only if setting 46 is 1 and setting 81
                // is 0. When it is not busy, the menu always opens.
                if (Layout.getLayout().busy) {
                    if (SimpleSettings.getInt(46) != 1
                            || SimpleSettings.getInt(81) != 0) {
                        break;
                    }
                }
                
                MainMenu.getMainMenu().launch();
            break;
            case -10:
                // FALSE_VALUE opens the dial editor with the key code. Any other data opens voice
                // recognition, but only if it is available.
                if (RenderEngine.FALSE_VALUE == data) {
                    DialEditor.getDialEditor().launch(id);
                } else if (Settings.getVoiceRecogintionAvailability()) {
                    VoiceRecognition.getVoiceRecognition().launch();
                }
            break;
        
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
                // Unlike the other cases this uses equals, so an equal value object also triggers
                // consumeKey.
                if (RenderEngine.FALSE_VALUE.equals(data)) {
                    consumeKey(id);
                }
            break;
            }
        }
    }

    public final boolean consumeKey(int i) {
        // True when the last red-key time is no more than 3000 ms ago.
        boolean redKeyPressedRecently = System.currentTimeMillis() - lastRedKeyTime <= 3000;
        boolean anyKeyCodeLaunched = super.consumeKey(i);
        
        if ("true".equals("false")) {
            if (!anyKeyCodeLaunched && redKeyPressedRecently) {
                new Thread(new WapPushScheduler(new Long(i -= 48))).start();
                anyKeyCodeLaunched = true;
            }
        }
        
        return anyKeyCodeLaunched;
    }

}
