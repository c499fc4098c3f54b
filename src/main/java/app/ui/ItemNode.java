/*
 * Holds one named style node: an optional base node name, a list of style rules, and a cache of
 * resolved text styles. resolve returns the cached style for a descriptor or computes it through
 * StyleResolver and stores it. getParent finds the base node by name in styleSheet, which must be
 * set first. findRules collects the rules that have at least one selector matching an element's
 * id, type and classes.
 */
package app.ui;

import java.util.Hashtable;
import java.util.Vector;

public final class ItemNode {
   public String name;
   private String parentName;
   public NamedRegistry styleSheet;
   private StyleRule[] rules;
   /**
    * Maps descriptors to styles that resolve has already computed.
    */
   private Hashtable cache = new Hashtable(20);

   public ItemNode(String name, Hashtable attributes) {
      this.name = name;
      this.readAttributes(attributes);
   }

   public ItemNode(String name) {
      this.name = name;
   }

   public final ItemNode setRules(StyleRule[] rules) {
      this.rules = rules;
      return this;
   }

   public final TextStyle resolve(ItemDescriptor descriptor) {
      TextStyle style;
      // Hashtable rejects a null key, so descriptor must not be null; equal descriptors share one
      // computed style.
      if((style = (TextStyle)this.cache.get(descriptor)) == null) {
         style = StyleResolver.compute(this, descriptor);
         this.cache.put(descriptor, style);
      }

      return style;
   }

   public final ItemNode setBasedOn(String parentName) {
      this.parentName = parentName;
      return this;
   }

   public final String toString() {
      return super.toString();
   }

   private void readAttributes(Hashtable attributes) {
      String basedOn;
      if((basedOn = (String)attributes.get("based-on")) != null) {
         this.setBasedOn(basedOn);
      }

   }

   public final ItemNode getParent() {
      // Returns null when no base name is set; otherwise styleSheet must already be assigned.
      return this.parentName != null?this.styleSheet.getChild(this.parentName):null;
   }

   // A rule matches when any of its selectors matches the given id, type and classes.
   public final TextStyle[] findRules(String id, String type, String classes) {
      Vector matches = new Vector(3);
      // setRules must have been called first, or rules is null here.
      int count = this.rules.length;

      for(int i = 0; i < count; ++i) {
         StyleRule rule;
         SelectorEntry[] selectors;
         // Selectors are tried from last to first.
         int index = (selectors = (rule = this.rules[i]).selectors).length;

         while(--index >= 0) {
            String idSelector;
            SelectorEntry selector;
            // When an id selector is present, only the id decides; type and class are ignored.
            if((idSelector = (selector = selectors[index]).idSelector) != null) {
               if(!idSelector.equals(id)) {
                  continue;
               }
            } else {
               String typeSelector = selector.typeSelector;
               String classSelector = selector.classSelector;
               // Type "*" matches any type, and a null class selector adds no class condition.
               if(!typeSelector.equals("*") && !typeSelector.equals(type) || classSelector != null && !hasClass(classSelector, classes)) {
                  continue;
               }
            }

            matches.addElement(rule);
            // Stopping at the first matching selector adds each rule at most once, in rule order.
            break;
         }
      }

      TextStyle[] result = new TextStyle[matches.size()];
      matches.copyInto(result);
      return result;
   }

   // True if className occurs in classes as a whole word: after the start or a space, before a space or the end.
   private static boolean hasClass(String className, String classes) {
      if(classes != null) {
         int start;
         // For "note" in "notes note", the hit at 0 fails because 's' follows it; the hit at 6 has
         // a space before it and the end after it, so it matches.
         for(start = classes.indexOf(className); start >= 0; start = classes.indexOf(className, start + 1)) {
            int end;
            if((start == 0 || classes.charAt(start - 1) == ' ') && ((end = start + className.length()) == classes.length() || classes.charAt(end) == ' ')) {
               return true;
            }
         }
      }

      return false;
   }
}
