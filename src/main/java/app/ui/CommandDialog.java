/*
 * A notice dialog that listens to its own commands and keys and closes itself by popping the top
 * view of its owner display. This happens on command codes -4 to -1 or 1, or on key code -8; other
 * commands and keys do nothing.
 */
package app.ui;

import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.UIKeyboardListener;
import com.motorola.synerj.ui.dialog.NoticeDialog;

public class CommandDialog extends NoticeDialog implements UICommandListener, UIKeyboardListener {
    
    public CommandDialog() {
        super(1, 0, true);
        setCommandListener(this);
        setKeyboardListener(this);
    }
    

    public void onCommand(int command) {
        switch (command) {
            case -4:
            case -3:
            case -2:
            case -1:
            case 1:
                pop();
                break;
        }
    }
    
    private void pop() {
        try {
        // Any exception from fetching the owner display or popping is discarded, so a close never
        // propagates an error to the caller.
        getOwnerDisplay().popView();
        }catch(java.lang.Exception e){
        }
    }

    public void onKeyDown(int keyCode) {
        switch (keyCode) {
            // This key is routed through onCommand rather than popping directly, so it closes the
            // dialog the same way command -4 does.
            case -8:
                onCommand(-4);
                break;
        }
    }

    public void onKeyLongPress(int keyCode) {
        
    }

    public void onKeyShortPress(int keyCode) {
        
    }

    public void onKeyReleased(int keyCode) {
        
    }

    public void onKeyRepeated(int keyCode) {
        
    }
}
