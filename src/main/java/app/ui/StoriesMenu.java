/*
 * Builds the stories soft menu. addMenuItems() adds soft keys for shortcuts that settings enable
 * and installed apps allow, then updateMenuItems() sets the expandable options group from stored
 * settings. Selecting a command opens a browser page, launches a home screen app, fires the
 * view-all-stories event or toggles the expanded flag (setting 81). A change to setting 2 or 6
 * reaches handleEvent and rebuilds the options group.
 */
package app.ui;

import com.motorola.synerj.apps.browser.Browser;
import com.motorola.synerj.svc.auf.ResourceManager;
import com.motorola.synerj.svc.user.HomeScreen;
import com.motorola.wireless.bi.plugin.SoftButtonPlugin;
import org.apache.commons.httpclient.URIException;

public final class StoriesMenu extends SoftMenuBase {
  public StoriesMenu() {
    super(1, 110);
  }

  public final boolean isSoftButtonEnabled() {
    return true;
  }

  public final void addMenuItems() {
    super.addMenuItems();

    try {
      // Settings 2 and 6 are the ones updateMenuItems() tests, so listening to them keeps the
      // options group in step with those settings.
      SimpleSettings.getInstance().addSettingListener(2, this);
      SimpleSettings.getInstance().addSettingListener(6, this);

      // Each shortcut needs its setting flag. App shortcuts also need HomeScreen to report the app
      // available, and their label is the app's name resource.
      if (SimpleSettings.getBoolean(10)) {
        softButton.addSoftKey(SimpleSettings.getString(97), 140, 140);
      }

      if (SimpleSettings.getBoolean(11)) {
        softButton.addSoftKey(SimpleSettings.getString(98), 150, 150);
      }

      if (SimpleSettings.getBoolean(12) && HomeScreen.isAppAvailable(HomeScreen.getAppId(1))) {
        softButton.addSoftKey(ResourceManager.getStringFromID(HomeScreen.getInstance().getAppNameResId(HomeScreen.getAppId(1))), 180, 180);
      }

      if (SimpleSettings.getBoolean(13) && HomeScreen.isAppAvailable(HomeScreen.getAppId(4))) {
        softButton.addSoftKey(ResourceManager.getStringFromID(HomeScreen.getInstance().getAppNameResId(HomeScreen.getAppId(4))), 190, 190);
      }

      if (SimpleSettings.getBoolean(14) && HomeScreen.isAppAvailable(HomeScreen.getAppId(29))) {
        softButton.addSoftKey(ResourceManager.getStringFromID(HomeScreen.getInstance().getAppNameResId(HomeScreen.getAppId(29))), 200, 200);
      }

      if (SimpleSettings.getBoolean(15) && HomeScreen.isAppAvailable(HomeScreen.getAppId(37))) {
        softButton.addSoftKey(ResourceManager.getStringFromID(HomeScreen.getInstance().getAppNameResId(HomeScreen.getAppId(37))), 210, 210);
      }

      if (SimpleSettings.getBoolean(16) && HomeScreen.isAppAvailable(HomeScreen.getAppId(12))) {
        softButton.addSoftKey(ResourceManager.getStringFromID(HomeScreen.getInstance().getAppNameResId(HomeScreen.getAppId(12))), 160, 160);
      }

      if (SimpleSettings.getBoolean(17) && HomeScreen.isAppAvailable(HomeScreen.getAppId(39))) {
        softButton.addSoftKey(ResourceManager.getStringFromID(HomeScreen.getInstance().getAppNameResId(HomeScreen.getAppId(39))), 170, 170);
      }

      // An exception at any earlier step skips this call and any soft keys not yet added.
      updateMenuItems();
    } catch (Exception e) {
    }
  }

  /**
   * The superclass sees every command first; ids with no case here are left to it.
   */
  public final void onMenuItemSelected(int commandId) {
    super.onMenuItemSelected(commandId);

    switch (commandId) {
      case 111: {
          try {
            // The link comes from setting 64 with placeholders expanded, plus the parameter "u"
            // from setting 58. A URIException is only logged as a warning, so no page opens.
            UrlBuilder uriBuilder = new UrlBuilder(NetworkAccessMgr.expandPlaceholders(SimpleSettings.getString(64)));
            uriBuilder.addParameter("u", SimpleSettings.getString(58));
            String uri = uriBuilder.toString();
            Browser.getBrowser().launch(uri);
          } catch (URIException e) {
            LogFacade.logWarn(new StringBuffer().append("OPTIONS: ").append(e).toString());
          }
          break;
        }

      case 112: {
          try {
            UrlBuilder uriBuilder = new UrlBuilder(NetworkAccessMgr.expandPlaceholders(SimpleSettings.getString(65)));
            uriBuilder.addParameter("u", SimpleSettings.getString(58));
            String uri = uriBuilder.toString();
            Browser.getBrowser().launch(uri);
          } catch (URIException e) {
            LogFacade.logWarn(new StringBuffer().append("OPTIONS: ").append(e).toString());
          }
          break;
        }

      case 113: {
          EventEngine.dispatchEvent(LAUNCH_STORIES_EVENT, 0);
          break;
        }

      case 114: {
          // Commands 114 and 115 store the expanded flag as 1 or 0 and rebuild the options group,
          // which swaps which of the two commands is shown.
          SimpleSettings.setInt(81, 1);
          updateMenuItems();
          break;
        }

      case 115: {
          SimpleSettings.setInt(81, 0);
          updateMenuItems();
          break;
        }

      case 116:
        UISettings.getInstance().launchNamed("ConfigureHeadlines");
        return;

      // Unlike 111 and 112, this link is taken from setting 61 as it is, with no placeholder
      // expansion.
      case 150:
        String uri = SimpleSettings.getString(61);
        Browser.getBrowser().launch(uri);
        break;

      case 180:
        HomeScreen.launch(HomeScreen.getAppId(1));
        break;

      case 190:
        HomeScreen.launch(HomeScreen.getAppId(4));
        break;

      case 200:
        HomeScreen.launch(HomeScreen.getAppId(29));
        break;

      case 210:
        HomeScreen.launch(HomeScreen.getAppId(37));
        break;

      case 160:
        HomeScreen.launch(HomeScreen.getAppId(12));
        break;

      case 170:
        HomeScreen.launch(HomeScreen.getAppId(39));
        break;
    }

  }

  /**
   * Does nothing unless setting 74 is on. The options group appears only when setting 2 is
   * "Dynamic" and setting 6 is off; otherwise commands 110 and 114 are both removed.
   */
  private void updateMenuItems() {
    // update menu labels based on the settings indicating current state
    if (!SimpleSettings.getBoolean(74)) {
      return;
    }

    if ((SimpleSettings.getString(2).equals("Dynamic")) && (!SimpleSettings.getBoolean(6))) {
      // Expanded: key 110 carries commands 111 to 116 as sub-commands, and 111, 112 and 113 each
      // appear only if its own setting flag is on.
      if (SimpleSettings.getInt(81) == 1) {  //expand = true
        SoftButtonPlugin.removeCommand(114);
        softButton.addSoftKey(SimpleSettings.getString(152), 110, 110);
        if (SimpleSettings.getBoolean(62)) {
          softButton.addMenuCommand(110, StringTables.firstString(StringTables.addChannels), 111, 111);
        }

        if (SimpleSettings.getBoolean(63)) {
          softButton.addMenuCommand(110, StringTables.firstString(StringTables.manageChannels), 112, 112);
        }

        if (SimpleSettings.getBoolean(128)) {
          softButton.addMenuCommand(110, StringTables.firstString(StringTables.viewAllStories), 113, 113);
        }

        softButton.addMenuCommand(110, SimpleSettings.getString(93), 115, 115);
        softButton.addMenuCommand(110, SimpleSettings.getString(96), 116, 116);
      } else {
        // Collapsed: the group is removed and only key 114 remains, so selecting it expands the
        // menu.
        SoftButtonPlugin.removeCommand(110);
        softButton.addSoftKey(SimpleSettings.getString(92), 114, 114);
      }
    } else {
      SoftButtonPlugin.removeCommand(110);
      SoftButtonPlugin.removeCommand(114);
    }

  }

  /**
   * Any setting change event rebuilds the options group, not only changes to settings 2 and 6.
   */
  public final void handleEvent(Object source, int id, Object arg) {
    if (SimpleSettings.SETTING_CHANGED_EVENT == source) {
      updateMenuItems();
    } else {
      super.handleEvent(source, id, arg);
    }
  }

  public static final EventType LAUNCH_STORIES_EVENT = new EventType("bifw.SoftApplicationBase.LAUNCH_VIEW_ALL_STORIES_EVENT");
}
