package app.ui;

public final class Triple {
   public String first;
   public String second;
   public String third;

   public final boolean equals(Object o) {
      if (o != null && o instanceof Triple) {
         Triple rhs = (Triple)o;
         return !TextUtil.equalNullSafe(rhs.first, this.first) ? false : (!TextUtil.equalNullSafe(rhs.second, this.second) ? false : TextUtil.equalNullSafe(rhs.third, this.third));
      } else {
         return false;
      }
   }
}
