/*
 * Holds a key, a NamedRegistry template and a creation order. All three are read back through
 * static getters that take the entry as their argument.
 */
package app.ui;

public final class CacheEntry {
   // Counts down, so a larger order means an older entry.
   private static int counter = Integer.MAX_VALUE;
   private String key;
   private NamedRegistry template;
   private int order;

   private CacheEntry(String key, NamedRegistry template) {
      this.key = key;
      this.template = template;
      // The first entry gets Integer.MAX_VALUE and the next gets MAX_VALUE - 1, so comparing
      // orders ranks entries by creation.
      this.order = counter--;
   }

   /**
    * The marker is not stored; it only tells this public constructor apart from the private one.
    */
   public CacheEntry(String key, NamedRegistry template, CacheEntryMarker marker) {
      this(key, template);
   }

   public static NamedRegistry getTemplate(CacheEntry entry) {
      return entry.template;
   }

   public static int getOrder(CacheEntry entry) {
      return entry.order;
   }

   public static String getKey(CacheEntry entry) {
      return entry.key;
   }
}
