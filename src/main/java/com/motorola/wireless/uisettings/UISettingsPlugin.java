/*
 * Contract for settings screens that are configured with a title, info types and labels, and then
 * expose themselves as a displayable view.
 */
package com.motorola.wireless.uisettings;

import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryViewBase;

public interface UISettingsPlugin {
  void setup (String title, int[] infoTypes, String[] labels, PrimaryDisplay disp);
  PrimaryViewBase getView();
}
