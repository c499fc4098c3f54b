package app.ui;

import java.util.Hashtable;

public abstract class BaseNode {
   public String name;
   public Hashtable attributes;
   public Hashtable children;
   public int count;
   public String value;
   public String label;
   public boolean hidden;
   public boolean readonly;
   public BaseNode parent;

   public final void increment() {
      ++this.count;
   }

   public final void setValue(String value) {
      if (value == null) {
         value = "null";
      }

      this.value = value;
   }
}
