// Stand-in of the SynerJ phone platform: receiver of a display's focus changes.
package com.motorola.synerj.ui;

public interface PrimaryDisplayListener {
    void gainFocus(PrimaryDisplay display);

    void loseFocus(PrimaryDisplay display);

    void destroyed(PrimaryDisplay display);
}
