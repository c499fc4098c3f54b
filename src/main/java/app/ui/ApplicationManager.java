/*
 * Keeps the single top-level menu model, which is built from four item groups: home screen apps,
 * the setup item, system items and suites. rebuildApplications flattens the groups that are not
 * disabled into titleValues, titles and byId, and posts applicationsChangeEvent. It runs again
 * when the suite list changes or a group is removed or restored. The constructor fills every group
 * before the first rebuild, and only then registers for events and listener callbacks. start()
 * loads up to ten items on the calling thread and hands the rest to a pooled thread.
 * rebuildApplications and updateTitles synchronize on the instance, which the loader also locks to
 * read titleValues.
 */
package app.ui;

import com.motorola.synerj.fw.event.EventHandler;
import com.motorola.synerj.svc.user.AppManager;
import com.motorola.synerj.svc.user.AppManagerListener;
import com.motorola.synerj.svc.user.HomeScreen;
import com.motorola.synerj.svc.user.HomeScreenListener;
import com.motorola.synerj.svc.user.SuiteEntry;

import java.util.Hashtable;

/**
 * Manages the applications shown in the top-level menu.
 */ 
public final class ApplicationManager implements EventHandler, AppManagerListener,
    HomeScreenListener {

  /**
   * Posted at high priority at the end of every rebuildApplications, after titles has been
   * updated.
   */
  public static final EventType applicationsChangeEvent =
    new EventType("com.motorola.wireless.bi.fw.APPLICATIONS_CHANGE_EVENT");

  /**
   * The most items start() loads on the calling thread, 10 here; any remaining items are loaded in
   * the background.
   */
  private static final int maxParallelStarts = Integer.parseInt("10");

  private static ApplicationManager instance;
  
  public MenuItem[] titleValues; // the applications of all enabled groups

  private String[] titles;

  // all application groups: 0 = home screen apps, 1 = setup application,
  // 2 = system items, 3 = suites
  private MenuItem[][] groups = new MenuItem[4][];

  /**
   * Size of group 2. Also bounds the loop that puts group 2 into byId, even while that group is
   * disabled.
   */
  private static int systemAppCount = 2;

  /**
   * Indexed like groups; a true flag keeps that group out of titleValues, titles and count.
   */
  private boolean[] disabledGroups = new boolean[4];

  /**
   * Keys are Integer ids. Rebuilt from scratch on every rebuildApplications.
   */
  private Hashtable byId; // maps id to application

  /**
   * Always equals titleValues.length after a rebuild; the loops in refresh, updateTitles and reset
   * use it as their bound.
   */
  private int count;
  
  /**
   * Set from the launched event; while true, hkeySettingsChanged skips the binding refresh.
   */
  private boolean screenOff;

  /**
   * Value of setting 55 when titles were last built; refresh compares against it to skip
   * relabelling.
   */
  private String currentSuite;
  
  /**
   * Four items indexed by hkey 0 to 3, built once and never part of titleValues.
   */
  private MenuItem[] standardApps;
  
  private final HomeScreen homeScreen = HomeScreen.getInstance();
  
  /**
   * Lazily created; synchronized so concurrent first callers share one instance.
   */
  public static synchronized ApplicationManager getInstance() {
    if (instance == null) {
      instance = new ApplicationManager();
    }
    return instance;
  }
  
  /**
   * Groups must be filled before the rebuild, which reads groups[i].length for each enabled group.
   * Handlers are registered afterwards so that no event arrives while titleValues is still null.
   */
  private ApplicationManager() {
    initAllApps();
    
    rebuildSuiteGroup(false);
    initCoreApplications();
    initStandardApps();
    
    // rebuild applications before calling handlers registration!    
    rebuildApplications();
    
    EventEngine.registerHandler(FeedApplication.languageChangeEvent, this);
    EventEngine.registerHandler(RenderEngine.SKIN_CHANGED_EVENT, this);
    EventEngine.registerHandler(UISettings.launchedEvent, this);
    HomeScreen.getInstance().addListener(this);
    AppManager.getInstance().addListener(this);
    
    count = titleValues.length;
  }


  private boolean started;
  
  public final void start() {
    if (started) { return; }
    started = true;
    
    // Example: with 25 items, indices 0 to 9 load here and 24 down to 10 load in the background;
    // with 4 items all load here and the background loop runs zero times.
    final int startCount = count >= maxParallelStarts
        ? maxParallelStarts
        : count;
    
    for (int i = startCount; --i >= 0;) {
      titleValues[i].ensureLoaded();
    }
    // the remaining applications are loaded in the background
    PooledThread.obtain(new Runnable() {
      // Lower bound for the background loop; indices below it were already loaded by start().
      public int limit = startCount;

      public void run() {
        MenuItem[] apps;
        // A rebuild can replace titleValues, so the array is read under the lock and the loop
        // walks that snapshot.
        synchronized (ApplicationManager.this) {
          apps = titleValues;
        }
        for (int i = apps.length; --i >= limit;) {
          apps[i].ensureLoaded();
          // Yields between loads to give other threads time during the background load.
          Thread.yield();
        }
      }
    }, "ApplicationManager").start();
  }
  
  // =========================================================================
  // Events
  // =========================================================================
  
  public final void handleEvent(Object source, int type, Object data) {
    // Events are told apart by the identity of their source object.
    if (FeedApplication.languageChangeEvent == source) {
      refresh();
    } else if (UISettings.launchedEvent == source) {
      // A type of 0 marks the screen as off; any other type clears the flag.
      screenOff = (type == 0);
    } else if (RenderEngine.SKIN_CHANGED_EVENT == source) {
      reset();
    }
  }

  /**
   * Relabels only when setting 55 differs from its value at the last updateTitles, or when titles
   * were never built. getTitles calls this on each use, so the check keeps repeat calls cheap.
   */
  private void refresh() {
    if (currentSuite == null  
        || !currentSuite.equals(SimpleSettings.getString(55))) {
      for (int i = count; --i >= 0;) {
        titleValues[i].refresh();
      }
      updateTitles();
    }
  } 
  
  /**
   * Synchronized with rebuildApplications so that titles and titleValues stay the same length
   * while labels are copied.
   */
  private synchronized void updateTitles() {
    for (int i = count; --i >= 0;) {
      titles[i] = titleValues[i].getLabel();
    }
    currentSuite = SimpleSettings.getString(55);
  }

  /**
   * Clearing started lets the next start() load everything again after the skin change.
   */
  private void reset() {
    this.started = false;
    for (int i = count; --i >= 0;) {
      titleValues[i].clearCache();
    }
  }

  // ============================================================
  //          Construction helpers
  // ============================================================

  public final void suitesListChanged() {
    // Passes started so that new suite items load at once only if start() has already run;
    // otherwise start() loads them later.
    rebuildSuiteGroup(started);
    rebuildApplications();
  }
  
  private void rebuildSuiteGroup(boolean load) {
    AppManager aMgr = AppManager.getInstance();
    SuiteEntry[] sa = aMgr.getSuitesList();
    
    // Builds one SuiteEntryItem per entry, keeping the index order of the suites list.
    int cnt = sa.length;
    
    groups[3] = new MenuItem[cnt];
    MenuItem[] temp = groups[3];
    
    while (--cnt >= 0) {
      temp[cnt] = new SuiteEntryItem(sa[cnt]);
    }
    
    if (load) {
      cnt = temp.length;
      while (--cnt >= 0) { temp[cnt].ensureLoaded(); }
    }
  }
  
  /**
   * Group 0 holds one ApplicationItem per id the home screen reports, in the same order.
   */
  private void initAllApps() {
    int[] ids = homeScreen.getAllApps();
    int cnt = ids.length;
    
    groups[0] = new MenuItem[cnt];
    while (--cnt >= 0) {
      groups[0][cnt] = new ApplicationItem(ids[cnt]);
    }
  }

  private void initCoreApplications() {
    // Group 2 is disabled, so it stays out of the menu list, but rebuildApplications still puts
    // its items into byId for getApplication.
    groups[2] = new MenuItem[systemAppCount];
    groups[2][0] = SoftKeyController.getInstance();
    groups[2][1] = MainMenuItem.getInstance();
    disabledGroups[2] = true; // these do not appear in list

    // The setup item is created by reflection. Setting 6 being true disables group 1, and so does
    // any exception, which also logs a warning.
    try {
      groups[1] = new MenuItem[1];
      groups[1][0] = (MenuItem) Class.forName("dp.bk")
          .newInstance();
      if (SimpleSettings.getBoolean(6)) {
        disabledGroups[1] = true; 
      }
    } catch (Exception e) {
      LogFacade.logWarn("ApplicationManager.initCoreApplications: SetupHomeApplication wasn't found!");
      disabledGroups[1] = true;
    }
  }

  private void initStandardApps() {
    this.standardApps = new MenuItem[4];
    for ( int i = 0; i < 4; i++) {
      standardApps[i] = new StandardAppItem(i);
    }
  }

  /**
   * rebuilds actual array of MenuItems (this.titleValues) by combining existing enabled groups.
   */
  private synchronized void rebuildApplications() {
    // First pass sums the lengths of the enabled groups so the arrays can be allocated at their
    // exact size.
    count = 0;
    for (int i = 4; --i >= 0;) {
      if (disabledGroups[i]) {
        continue;
      }
      count += groups[i].length;
    }

    titleValues = new MenuItem[count];
    titles = new String[count];
    
    // Fills from the end, group 3 down to 0, so the result is ordered by ascending group and keeps
    // each group's own order. Example: group 0 has 3 items, group 1 has 1 and group 3 has 2,
    // giving indices 0–2, 3 and 4–5.
    int k = count;
    for (int i = 4; --i >= 0;) {
      if (disabledGroups[i]) {
        continue;
      }
      int len = groups[i].length;
      while (--len >= 0) {
        titleValues[--k] = groups[i][len];
      }
    }

    byId = new Hashtable(count);
    for (int i = count; --i >= 0;) {
      MenuItem mi = titleValues[i];
      byId.put(new Integer(mi.id), mi);
    }
    // System items are added even though group 2 is disabled; on a duplicate id, these later puts
    // replace the earlier entry.
    for ( int i = systemAppCount; --i >= 0; ) {
      MenuItem mi = groups[2][i];
      byId.put( new Integer(mi.id), mi );
    }
    updateTitles();
    EventEngine.postHighPriorityEvent(applicationsChangeEvent, 0);
  }
  
  public final MenuItem getApplication(int id) {
    Object o = byId.get(new Integer(id)); 
    // An unknown id yields a fresh ApplicationItem that is not stored in byId.
    return (o == null) ? new ApplicationItem(id) : (MenuItem) o;
  }
  
  public final MenuItem getStandardApplication( int hkey ) { 
    // hkey must be 0 to 3, or the array access throws.
    return standardApps[hkey];
  }
  
  public final String[] getTitles() {
    // Returns the internal array itself, after refresh has updated the labels if setting 55
    // changed.
    refresh();
    return titles;
  }

  // ============================================================
  //          Group disabling
  // ============================================================
  
  /**
   * removes application(s) of corresponding group from global menu and calls rebuildApplications<br>
   * @param type group index from 0 to 3
   * @throws IllegalArgumentException if type is invalid
   */
  public final void removeApplications(int type) {
    if ( (0 > type) || (4 <= type) ) {
      throw new IllegalArgumentException( "ApplicationManager.removeApplications failed : invalid type " + type);
    }
    // Already-disabled groups return early, avoiding a rebuild and its change event.
    if (disabledGroups[type]) { return; }
    disabledGroups[type] = true;
    rebuildApplications();
  }
  
  public final void restoreApplications(int type) {
    if ( (0 > type) || (4 <= type) ) {
      throw new IllegalArgumentException( "ApplicationManager.removeApplications failed : invalid type " + type);
    }
    if (!disabledGroups[type]) { return; }
    disabledGroups[type] = false;
    rebuildApplications();
    // Cleared so the next start() also loads the items of the restored group.
    started = false;
  }

  // =========================================================================
  // Unused HomeScreenListener callbacks
  // =========================================================================

  public final void iconsModeChanged(final int hScreenMode) {}
  public final void softKeyChangedByIM() {}
  public final void layoutChanged(final int layoutID) {}
  public final void clockAppearenceChanged(final int appearence) {}
  public final void dateModeChanged(final int dateMode) {}
  
  public final void hkeySettingsChanged(final int lAppID, final int rAppID) {
    // Passes only lAppID to the binding refresh, and skips it while the screen is off.
    if (!screenOff) {
      SimpleSettings.getInstance().refreshBindingForApp(lAppID);
    }
  }
}
