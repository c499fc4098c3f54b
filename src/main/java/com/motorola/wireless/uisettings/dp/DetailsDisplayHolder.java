/*
 * Keeps one static display shared by the details views and decides who manages it. If setDisplay
 * has registered a display, showView only pushes the view onto it. Otherwise showView fetches the
 * primary display, pushes a SimpleDialog of the view's dialog type beneath the view, and starts
 * the display. In that case closeView stops and drops the display once a node view is back on top.
 * closeView and stopDisplay need sharedDisplay to be non-null.
 */
package com.motorola.wireless.uisettings.dp;

import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryView;

import app.ui.SettingsListDialog;
import app.ui.RenderEngine;
import app.ui.SimpleDialog;

public final class DetailsDisplayHolder {
    private static boolean displayOwned = false;
    public static PrimaryDisplay sharedDisplay = null;

    public static void setDisplay(PrimaryDisplay display) {
        sharedDisplay = display;
        displayOwned = true;
    }

    public static void clearDisplay() {
        sharedDisplay = null;
        displayOwned = false;
    }

    public static void showView(PrimaryView view) {
        // When no display is registered, this method sets one up itself, and only in that case
        // does it start the display afterwards.
        if (!displayOwned) {
            int type = view.getUISDialogType();
            sharedDisplay = PrimaryDisplay.getPrimaryDisplay();
            sharedDisplay.setUISDialogType(type);
            PrimaryView simpleDlg = new SimpleDialog(type);
            sharedDisplay.pushView(simpleDlg);
        }

        try {
            RenderEngine.reloadSettings();
            sharedDisplay.pushView(view);
        } catch (OutOfMemoryError me) {
            RenderEngine.failOutOfMemory();
        }

        if (!displayOwned)
            sharedDisplay.start();
    }

    public static void closeView() {
        sharedDisplay.popView();
        // The display is stopped and released only when this class set it up itself, so a display
        // registered by the caller stays running.
        if (!displayOwned && SettingsListDialog.isNodeViewOnTop(sharedDisplay)) {
            sharedDisplay.stop();
            sharedDisplay = null;
        }
    }

    public static void stopDisplay() {
        if (!displayOwned)
            sharedDisplay.stop();
    }
}
