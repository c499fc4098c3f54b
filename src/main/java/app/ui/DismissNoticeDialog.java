/*
 * Notice dialog that listens to its own commands and pops the owner display's current view when
 * command -4, -3, -2 or -1 arrives, ignoring every other command.
 */
package app.ui;

import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.dialog.NoticeDialog;

public class DismissNoticeDialog extends NoticeDialog implements UICommandListener 
{        
    public DismissNoticeDialog() 
    {                
        super(0, -1, false);
        setCommandListener(this);
    }    

    public void onCommand(int command) 
    {        
        switch (command) 
        {
            case -4:
            case -3:
            case -2:
            case -1:
                break;
            default:
                return;
        }
        
        getOwnerDisplay().popView();
    }
}
