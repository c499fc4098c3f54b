/*
 * Caches parsed templates by key behind a single shared instance, holding at most eleven entries.
 * getTemplate maps a blank key to "default" and, on a miss, picks a source from the key: "dc:"
 * keys open directly through the content manager, keys starting with "default" open with a
 * "-template.xml" suffix, and other keys are read from the cache manager only when shared settings
 * exist and its status for the key is 1. A parsed template must pass applyStyles. A parse or style
 * failure stores the shared bad entry, so that key is not reread until it is evicted or removed.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class TemplateCache {
   private static final DefaultContentManager contentManager = DefaultContentManager.getInstance();
   private static final TemplateCache INSTANCE = new TemplateCache();
   private static final CacheEntry BAD_ENTRY;
   private Hashtable entries = new Hashtable(11);

   public static TemplateCache getInstance() {
      return INSTANCE;
   }

   private TemplateCache() {
   }

   public final NamedRegistry getTemplate(String key) {
      String name = TextUtil.isBlank(key) ? "default" : key;
      CacheEntry entry = (CacheEntry)this.entries.get(name);
      if (entry == null) {
         InputStream in = null;
         if (name.startsWith("dc:")) {
            in = contentManager.open(name);
         } else if (isDefaultKey(name)) {
            in = contentManager.open(name + "-template.xml");
            // Only the plain "default" key falls back to the built-in template when no file is
            // found; a key such as "default-x" with no file gets no entry.
            if (in == null && name.equals("default")) {
               entry = new CacheEntry(name, defaultTemplate(), null);
            }
         } else if (SettingsCache.getSharedInstance() != null && CacheManager.getInstance().getStatus(name) == 1) {
            in = CacheManager.getInstance().openEntry(name);
         }

         if (in != null) {
            try {
               NamedRegistry reg = TemplateParser.parse(in, "UTF8");
               applyStyles(reg);
               entry = new CacheEntry(name, reg, null);
            } catch (Exception e) {
               // A template that fails to load is cached as the shared bad entry.
               entry = BAD_ENTRY;
            } finally {
               try {
                  in.close();
               } catch (IOException e) {
                  ;
               }

            }
         }

         // When no source was found, nothing is cached, so the next call tries again.
         if (entry == null) {
            return null;
         }

         // Room is made before the put, so the table grows to at most eleven.
         this.evictOldest();
         this.entries.put(name, entry);
      }

      return CacheEntry.getTemplate(entry);
   }

   /**
    * The entry is dropped and reloaded at once, so afterwards the cache holds a fresh parse or the
    * bad entry.
    */
   public final void evict(String key) {
      this.removeEntry(key);
      this.getTemplate(key);
   }

   /**
    * The check loads and caches the template as a side effect.
    */
   public final boolean contains(String url) {
      NamedRegistry reg = this.getTemplate(url);
      return reg != null;
   }

   private static void applyStyles(NamedRegistry template) throws Exception {
      ItemNode rule = template.getChild("highlighted");
      // A template is accepted only with a "highlighted" child, "cs" and "csio" items and a
      // "standard" child; otherwise the IllegalStateException makes getTemplate cache the bad
      // entry. Each item then gets the highlighted rule as its group, bounds of 100 by 100 and a
      // refresh.
      if (rule != null && template.getItem("cs") != null && template.getItem("csio") != null && template.getChild("standard") != null) {
         Hashtable items = template.getItems();
         Enumeration e = items.elements();

         while(e.hasMoreElements()) {
            DisplayItem pf = (DisplayItem)e.nextElement();
            pf.setGroup(rule);
            pf.setBounds(100, 100);
            pf.refresh();
         }

      } else {
         throw new IllegalStateException("missing stylesheet or layout in template " + template.getName());
      }
   }

   private static NamedRegistry defaultTemplate() {
      return DefaultTemplate.getInstance();
   }

   private void evictOldest() {
      // Each pass removes the entry with the highest order value until fewer than eleven remain;
      // at eleven entries one is removed, leaving ten before the new put.
      while(this.entries.size() >= 11) {
         String oldestKey = null;
         CacheEntry oldest = null;
         Enumeration e = this.entries.keys();

         while(e.hasMoreElements()) {
            String k = (String)e.nextElement();
            CacheEntry ce = (CacheEntry)this.entries.get(k);
            if (oldest == null || CacheEntry.getOrder(ce) > CacheEntry.getOrder(oldest)) {
               oldest = ce;
               oldestKey = k;
            }
         }

         if (oldestKey != null) {
            this.removeEntry(oldestKey);
         }
      }

   }

   private void removeEntry(String key) {
      this.entries.remove(key);
   }

   private static boolean isDefaultKey(String key) {
      return key.startsWith("default");
   }

   static {
      LoggingMgr.getInstance();
      // One bad entry, with no template and no marker, is shared by every key that failed to load.
      BAD_ENTRY = new CacheEntry("BAD", (NamedRegistry)null, (CacheEntryMarker)null);
   }
}
