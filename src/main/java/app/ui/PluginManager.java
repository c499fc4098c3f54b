/*
 * Singleton that creates plugin items by class name, keeps them keyed by id, and sequences their
 * start-up. init first dispatches an init event for each focused plugin, then walks the layout's
 * rows one at a time. In each row, active cells whose plugin's show() returns false add to a
 * pending count, and the walk pauses until that many slide-in events arrive through handleEvent.
 * When the rows run out it unregisters itself and dispatches the slide-in-completed event. row,
 * pendingCount and bindingTable are shared by init, scanBindings and handleEvent.
 */
package app.ui;

import com.motorola.synerj.fw.event.EventHandler;
import com.motorola.wireless.bi.plugin.GraphicPlugin;

import java.util.Enumeration;
import java.util.Hashtable;

public final class PluginManager implements EventHandler {
   public static final EventType PLUGIN_INIT_EVENT = new EventType("bi.fw.PluginManager.PLUGIN_INIT_COMPLETED_EVENT");
   public static final EventType PLUGIN_SLIDEIN_EVENT = new EventType("bi.fw.PluginManager.PLUGIN_SLIDEIN_COMPLETED_EVENT");
   public static final EventType INIT_COMPLETED_EVENT = new EventType("bi.fw.PluginManager.INIT_COMPLETED_EVENT");
   public static final EventType SLIDEIN_COMPLETED_EVENT = new EventType("bi.fw.PluginManager.SLIDEIN_COMPLETED_EVENT");
   /**
    * Created on the first getInstance call.
    */
   private static PluginManager instance;
   private Hashtable plugins;
   private LayoutItem[][] bindingTable;
   private int row;
   private int pendingCount;

   public static final PluginManager getInstance() {
      if (instance == null) {
         instance = new PluginManager();
      }

      return instance;
   }

   private PluginManager() {
      this.plugins = new Hashtable();
   }

   /**
    * pluginClass must be a String class name; the class is instantiated through its no-argument
    * constructor, and any failure, including a failed cast, is rethrown as InstantiationException.
    * The new item replaces any earlier item under pluginId and receives the id as its data.
    */
   public final ScrollItem createPlugin(Object pluginClass, Object pluginId) throws InstantiationException {
      ScrollItem p = null;

      try {
         p = (ScrollItem)Class.forName((String)pluginClass).newInstance();
         this.plugins.put(pluginId, p);
         p.setData(pluginId);
         return p;
      } catch (Exception e) {
         throw new InstantiationException("PluginManager.createPlugin: " + e);
      }
   }

   /**
    * The item is released before it is removed from the table; a null or unknown id throws
    * IllegalArgumentException.
    */
   public final void deletePlugin(Object pluginId) throws IllegalArgumentException {
      ScrollItem p = this.getPlugin(pluginId);
      if (p == null) {
         throw new IllegalArgumentException("PluginManager.deletePlugin failed, no such plugin " + pluginId);
      } else {
         p.release();
         this.plugins.remove(pluginId);
      }
   }

   public final ScrollItem getPlugin(Object pluginId) {
      ScrollItem p = null;
      // A null id returns null without a lookup, since Hashtable.get would throw on a null key.
      if (pluginId != null) {
         p = (ScrollItem)this.plugins.get(pluginId);
      }

      return p;
   }

   public final void init(Layout lo) {
      Enumeration e = this.plugins.elements();

      while(e.hasMoreElements()) {
         ScrollItem p = (ScrollItem)e.nextElement();
         if (p.hasFocus()) {
            // The count defaults to 1 when getCount throws, so the init event is still dispatched
            // for that plugin.
            int i = 1;

            try {
               i = p.getCount();
            } catch (Exception ex) {
               LogFacade.logError("PluginManager: initPlugin failed for " + p.getData() + ": " + ex);
            }

            EventEngine.dispatchEventWithData(PLUGIN_INIT_EVENT, i, p.getData());
         }
      }

      // row starts at -1 so the first scanBindings call begins at row 0, and the handler is
      // registered before that scan so completions reported during it reach handleEvent.
      this.bindingTable = lo.rows;
      EventEngine.addTypedHandler(PLUGIN_SLIDEIN_EVENT, this);
      this.row = -1;
      this.pendingCount = 0;
      this.scanBindings();
      // This is sent after the first scan, so if no row left anything pending, the
      // slide-in-completed event has already been dispatched.
      EventEngine.sendEvent(INIT_COMPLETED_EVENT, 0);
   }

   // Advances to the next row with plugins still sliding in; after the last row the slide-in is complete.
   private synchronized void scanBindings() {
      while(true) {
         ++this.row;
         // Past the last row the table is dropped and the handler removed, so further slide-in
         // events no longer reach this object.
         if (this.row >= this.bindingTable.length) {
            this.bindingTable = null;
            EventEngine.removeTypedHandler(PLUGIN_SLIDEIN_EVENT, this);
            EventEngine.dispatchEvent(SLIDEIN_COMPLETED_EVENT, 0);
            return;
         }

         LayoutItem[] r = this.bindingTable[this.row];
         if (r != null) {
            // Cells are visited from last to first.
            for(int i = r.length; --i >= 0; ) {
               LayoutItem t = r[i];
               if (t.active) {
                  Object o = this.plugins.get(t.pluginId);
                  // Ids with no plugin and plugins whose show() returns true add nothing. For
                  // example, a row with three active cells where two show() calls return false
                  // leaves pendingCount at 2 and stops the scan.
                  if (o != null && !((GraphicPlugin)o).show()) {
                     ++this.pendingCount;
                  }
               }
            }
         }

         // Rows with nothing pending are passed over within the same call.
         if (this.pendingCount != 0) {
            break;
         }
      }

   }

   public final synchronized void handleEvent(Object src, int type, Object data) {
      // src is compared with the event type by identity; other types are ignored. When the last
      // pending slide-in arrives, scanning resumes at the next row.
      if (PLUGIN_SLIDEIN_EVENT == src) {
         --this.pendingCount;
         if (this.pendingCount == 0) {
            this.scanBindings();
         }
      }

   }
}
