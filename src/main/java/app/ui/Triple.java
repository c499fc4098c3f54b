/*
 * Value holder for rel, type and href strings; two instances are equal when all three fields match
 * under TextUtil.equalNullSafe, checked in that order.
 */
package app.ui;

public final class Triple {
   public String rel;
   public String type;
   public String href;

   public final boolean equals(Object o) {
      if (o != null && o instanceof Triple) {
         Triple rhs = (Triple)o;
         return !TextUtil.equalNullSafe(rhs.rel, this.rel) ? false : (!TextUtil.equalNullSafe(rhs.type, this.type) ? false : TextUtil.equalNullSafe(rhs.href, this.href));
      } else {
         return false;
      }
   }
}
