/*
 * A list dialog that shows cached settings values. Each label gets a row, then its formatted value
 * rows (a time, a kilobyte count, a raw string or subscribed channel names), then a blank
 * separator row. setup stores the parallel arrays, adds menu commands, builds the list, registers
 * with ValueFormatter and hands the display to DetailsDisplayHolder. Navigation keys move the
 * selection and resync the scrollbar. Command 0 closes the dialog, and command 1 requests a
 * download unless airplane mode is on.
 */
package com.motorola.wireless.uisettings.dp;

import com.motorola.synerj.apps.airplanemode.AirplaneMode;
import com.motorola.synerj.apps.voicenote.VoiceNote;
import com.motorola.synerj.apps.voicerec.VoiceRecognition;
import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryViewBase;
import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.UIKeyboardListener;
import com.motorola.synerj.ui.dialog.ListDialogBase;
import com.motorola.synerj.ui.util.VectorCollection;
import com.motorola.synerj.ui.widget.List;
import com.motorola.synerj.ui.widget.ListAdjustments;
import com.motorola.synerj.ui.widget.StringListItemAdjustments;
import com.motorola.wireless.uisettings.UISettingsPlugin;

import app.ui.Channel;
import app.ui.ClockTime;
import app.ui.SettingsListDialog;
import app.ui.ErrorReporter;
import app.ui.MessageDialog;
import app.ui.RenderEngine;
import app.ui.ScrollableList;
import app.ui.SettingsCache;
import app.ui.SimpleSettings;
import app.ui.StringTables;
import app.ui.TokenIterator;
import app.ui.TruncatedListItem;
import app.ui.ValueFormatter;
import app.ui.VersionConstants;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public final class UIViewDetails extends ListDialogBase
                                   implements UICommandListener, UISettingsPlugin,
                                   UIKeyboardListener {

  private static final StringListItemAdjustments itemAdjustments = 
      Adjuster.getStringListItemAdjustments();

  private static final ListAdjustments listAdjustments =
      ListAdjustments.getAdjustments(0);

  /**
   * These are parallel arrays: fillContent reads infoTypes[i] for every index of labels, so
   * infoTypes must be at least as long as labels.
   */
  private int[] infoTypes;
  private String[] labels;

  public final void setup (String title, int[] infoTypes, String[] labels, PrimaryDisplay disp) {
    this.infoTypes = infoTypes;
    this.labels = labels;

    setKeyboardListener(this);
    setCommandListener(this);

    addMenuCommand(-104, StringTables.getString(49), 0, 0);
    // The second menu command is added only when boolean setting 90 is set.
    if (SimpleSettings.getBoolean(90)) {
      addMenuCommand(-103, StringTables.getString(StringTables.menuOptionLabel), 1, 0);
    }

    setTitle(title, 2);
    // fillContent reads the two arrays, so it must run after they are assigned above.
    fillContent();
    ValueFormatter.register(this);

    // Registering the display makes DetailsDisplayHolder.showView push onto it instead of fetching
    // and starting a display of its own.
    DetailsDisplayHolder.setDisplay(disp);
  }

  public final PrimaryViewBase getView() {
    return this;
  }

  /**
   * Keys -101 and -6 move down and -100 and -1 move up, each followed by a scrollbar resync; -8
   * acts like command 0 and closes the view. The method always returns 0.
   */
  public final int getAction(int keyCode) {

      switch (keyCode) {
          case -101:
          case -6:
              getList().selectNext();
              updateScrollbar();
              break;
          case -100:
          case -1:
              getList().selectPrev();
              updateScrollbar();
              break;
          case -8:
              onCommand(0);
              break;
      }

      return 0;
  }

  private void updateScrollbar() {
    List list = getList();
    int idx = list.getCurrentItemIdx();
    int noItems = list.getItemsData().size();
    int itemsPerPage = list.getHeight() / list.getListItemHeight();
    // The guard avoids dividing by zero when the items exactly fill a page. Example: idx 3, 10
    // items, 4 per page gives 3*9/6 = 4.
    if (noItems != itemsPerPage) {
      getScrollbar().setSliderPos(idx * (noItems - 1) / (noItems - itemsPerPage));
    }
    repaint();
  }

  public final void refreshContent() {
      // fillContent installs a new list, so the index is read first and then replayed as pos
      // single down-steps, each of which also moves the scrollbar.
      int pos = getList().getCurrentItemIdx();
      fillContent();
      // restore the previous selection
      for (int i = 0; i < pos; ++i)
          getAction(-6);
  }

  private void fillContent() {
    Vector list = new Vector();
    Hashtable info = SettingsCache.getSharedInstance().exportSettings();
    Channel userSettings = SettingsCache.getSharedInstance().userSettings;

    // Example: two labels with types {2, 1}, where the channel string is "a,b", give label, time,
    // blank, label, "    a", "    b", blank, which is seven rows.
    int itemsCount = labels.length;
    for (int i = 0; i < itemsCount; ++i) {
      String infoStr = labels[i];
      int infoType = infoTypes[i];
      list.addElement(new TruncatedListItem(itemAdjustments, infoStr, "..."));
      String data = null;
      switch (infoType) {        
        case 2:
          if (info.containsKey(userSettings.getName(2))) {
            Calendar c = Calendar.getInstance();
            // The stored value must be a decimal string of epoch milliseconds; otherwise
            // Long.parseLong throws NumberFormatException.
            c.setTime(new Date(Long.parseLong((String)info.get(userSettings.
                getName(2)))));
            // Value rows start with four spaces so they sit indented under their label.
            data = "    " + ClockTime.formatTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.
                MINUTE)) + ' ' + ClockTime.formatDate(c);
          }
        break;
        case 3:
          if (info.containsKey(userSettings.getName(3))) {
            long time = Long.parseLong((String)(info.get(userSettings.getName(3))));
            data = "    " + ValueFormatter.formatKilobytes(time) + ' ' +
                StringTables.getString(StringTables.kilobyte);
          }
        break;
        case 4:
          // Type 4 looks up setting name 8, not 4.
          if (info.containsKey(userSettings.getName(8))) {
            data = "    " + info.get(userSettings.getName(8));
          }
        break;

        case 1:
          Object subscribed = info.get("SubscribedChannels");
          if (subscribed != null) {
            String channelList = (String)subscribed;
            // An empty channel string adds no rows; otherwise each comma-separated name becomes
            // its own indented row.
            if (0 < channelList.length()) {
              TokenIterator channelNames = new TokenIterator(channelList, ",");
              while (channelNames.hasMoreTokens()) {
                list.addElement(new TruncatedListItem(itemAdjustments, "    " + channelNames.nextToken(), "..."));
              }
            }
          }
        break;
      // An unknown type is reported, but its label row and blank row are still added.
      default:
        ErrorReporter.report("UIViewDetails.fillContent has incorrect API");
        break;
      }
      if (null != data) {
        list.addElement(new TruncatedListItem(itemAdjustments, data, "..."));
      }
      list.addElement(new TruncatedListItem(itemAdjustments, "", ""));
    }

    // The two build-version rows appear only when the cached user name equals
    // VersionConstants.developerUser.
    if (VersionConstants.developerUser.equals(SettingsCache.getSharedInstance().getUserName())) {
      list.addElement(new TruncatedListItem(itemAdjustments, "DP build version:", "..."));
      list.addElement(new TruncatedListItem(itemAdjustments, "    06.11.10", "..."));
    }

    setList(new ScrollableList(listAdjustments, new VectorCollection(list), 0));
    // The scrollbar is recalculated after setList so that it matches the new row count.
    recalcScrollbar();
  }

  //********************
  // UICommandListener
  //********************

  public final void onCommand(int commandCode) {
    switch (commandCode) {
      case 0:
        // Command 0 pops this view, stops the display only if a node view is then on top, and
        // clears the holder so later showView calls set up their own display.
        PrimaryDisplay disp = getOwnerDisplay();

        disp.popView();
        if (SettingsListDialog.isNodeViewOnTop(disp))
          disp.stop();

        //unregister allocated screen
        DetailsDisplayHolder.clearDisplay();
        break;
      case 1:
        // In airplane mode a message dialog is shown instead of starting a download. Running out
        // of memory while pushing it is passed to RenderEngine.failOutOfMemory.
        if (AirplaneMode.isAPMOn()) {
          MessageDialog dlgAPM = new MessageDialog(2, StringTables.getString(
              125), StringTables.getString(16784131));
          try {
            RenderEngine.reloadSettings();
            getOwnerDisplay().pushView(dlgAPM);
          } catch (OutOfMemoryError me) {
            RenderEngine.failOutOfMemory();
          }
       } else {
         ValueFormatter.requestDownload();
       }
       break;
    }
  }

  public final void onKeyLongPress(int keyCode) {
    // Key -103 launches voice notes on a long press and voice recognition on a short press; other
    // keys are ignored.
    switch (keyCode) {
      case -103:
        (VoiceNote.getVoiceNote()).launch();
        break;
    }
  }

  public final void onKeyShortPress(int keyCode) {
    switch (keyCode) {
      case -103:
        (VoiceRecognition.getVoiceRecognition()).launch();
        break;
    }
  }

  public final void onKeyDown(int keyCode) {}
  public final void onKeyRepeated(int keyCode) {}
  public final void onKeyReleased(int keyCode) {}
}
