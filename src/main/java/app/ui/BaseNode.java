/*
 * Abstract base for a node holding its name, attribute and header tables, retry count, error text,
 * label, visibility and post flags, and parent link.
 */
package app.ui;

import java.util.Hashtable;

public abstract class BaseNode {
   public String name;
   public Hashtable attributes;
   public Hashtable headers;
   public int retryCount;
   public String error;
   public String label;
   public boolean hidden;
   public boolean post;
   public BaseNode parent;

   public final void increment() {
      ++this.retryCount;
   }

   /**
    * A null argument is stored as the text "null", so error is non-null after any call.
    */
   public final void setError(String error) {
      if (error == null) {
         error = "null";
      }

      this.error = error;
   }
}
