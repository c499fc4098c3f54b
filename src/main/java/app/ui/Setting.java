/*
 * Mutable name-value pair; new instances start enabled with null name and value.
 */
package app.ui;

public final class Setting {
   public String name;
   public String value;
   public boolean enabled;

   public Setting() {
      this.name = null;
      this.value = null;
      this.enabled = true;
   }
}
