/*
 * Shows a read-only scrollable list in which each label is followed by an indented value row
 * chosen by its info type. setup stores the two arrays, registers the dialog as its own command
 * listener, adds a menu command, sets the title and then builds the list, so it must run before
 * the view is shown or used. getAction moves the selection and keeps the scrollbar in step, or
 * routes one key code to onCommand, which pops the view off the display.
 */
package com.motorola.wireless.uisettings;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryViewBase;
import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.dialog.ListDialogBase;
import com.motorola.synerj.ui.util.VectorCollection;
import com.motorola.synerj.ui.widget.List;
import com.motorola.synerj.ui.widget.ListAdjustments;
import com.motorola.synerj.ui.widget.StringListItemAdjustments;

import app.ui.SettingsListDialog;
import app.ui.ErrorReporter;
import app.ui.FeedApplication;
import app.ui.ScrollableList;
import app.ui.TruncatedListItem;

import java.util.Vector;

public final class UIViewVersion extends ListDialogBase 
                                   implements UICommandListener, UISettingsPlugin {

  private static final StringListItemAdjustments itemAdjustments = 
      Adjuster.getStringListItemAdjustments();

  private static final ListAdjustments listAdjustments =
      ListAdjustments.getAdjustments(0);

  /**
   * These are parallel arrays from setup: infoTypes[i] picks the value row placed under labels[i],
   * so infoTypes must be at least as long as labels.
   */
  private int[] infoTypes;
  private String[] labels;

  /**
   * Always returns 0, and key codes that are not listed are ignored; every selection move is
   * followed by a scrollbar resync.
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
          // This takes the same close path as command 0.
          case -8:
              onCommand(0);
              break;
      }

      return 0;
  }

  /**
   * Maps the selected index onto the slider position; for example, index 3 with 10 items and 4
   * rows per page gives 3*9/6 = 4 under integer division.
   */
  private void updateScrollbar() {
    List list = getList();
    int idx = list.getCurrentItemIdx();
    int noItems = list.getItemsData().size();
    int itemsPerPage = list.getHeight() / list.getListItemHeight();
    // Skipping the equal case avoids a division by zero when the items exactly fill one page.
    if (noItems != itemsPerPage) {
      getScrollbar().setSliderPos(idx * (noItems - 1) / (noItems - itemsPerPage));
    }
    repaint();
  }

  private void fillContent() {
    int itemsCount = labels.length;
    // Capacity is doubled because each label can add a second, value row.
    Vector list = new Vector(itemsCount<<1);

    int type;
    for (int i = 0; i < itemsCount; ++i) {

      list.addElement(new TruncatedListItem(itemAdjustments, labels[i], "..."));
      type = infoTypes[i];
      switch (type) {
        case 1:
          String name = "DP_2_0_88";
          list.addElement(new TruncatedListItem(itemAdjustments, "    " + name, "..."));
        break;
        case 2:
          list.addElement(new TruncatedListItem(itemAdjustments, "    26.10.06 11:41", "..."));
        break;
        case 3:
          list.addElement(new TruncatedListItem(itemAdjustments, "    " + Runtime.getRuntime().totalMemory(), "..."));
          break;
        // An unknown type is reported and adds no value row, leaving that label standing alone.
        default:
          ErrorReporter.report("UIViewVersion.fillContent has incorrect API");
        break;
      }
    }

    // The whole list is replaced, then recalcScrollbar sizes the scrollbar for the new item count.
    setList(new ScrollableList(listAdjustments, new VectorCollection(list), 0));
    recalcScrollbar();
  }

  //********************
  // UICommandListener
  //********************

  public final void onCommand(int commandCode) {
    switch (commandCode) {
      case 0:
        // The view is popped first; if SettingsListDialog.isNodeViewOnTop then returns true for
        // this display, the display is stopped too.
        PrimaryDisplay disp = getOwnerDisplay();
        disp.popView();
        if (SettingsListDialog.isNodeViewOnTop(disp))
          disp.stop();
        break;
    }
  }

  //********************
  //UISettingsPlugin
  //********************

  public final void setup(String title, int[] infoTypes, String[] labels, PrimaryDisplay disp) {
    // Both fields must be set before fillContent runs, because it reads them.
    this.infoTypes = infoTypes;
    this.labels = labels;

    setCommandListener(this);
    addMenuCommand(-104, FeedApplication.getStringById(49), 0, 0);

    setTitle(title, 2);
    fillContent();
  }

  /**
   * The dialog is itself the view, so callers get back this same object.
   */
  public final PrimaryViewBase getView() {
    return this;
  }
}
