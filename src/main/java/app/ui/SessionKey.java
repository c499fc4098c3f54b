/*
 * Value key made of six optional strings, compared field by field and hashed over the same fields
 * in the same order, so equal keys hash alike in hash tables.
 */
package app.ui;

public final class SessionKey {
   public String type;
   public String mode;
   public String name;
   public String contextId;
   public String href;
   public String data;

   /**
    * Compares each of the six fields with TextUtil.equalNullSafe; a null or non-SessionKey
    * argument is never equal.
    */
   public final boolean equals(Object other) {
      if (other != null && other instanceof SessionKey) {
         SessionKey key = (SessionKey)other;
         if (TextUtil.equalNullSafe(key.type, this.type) && TextUtil.equalNullSafe(key.mode, this.mode) && TextUtil.equalNullSafe(key.name, this.name) && TextUtil.equalNullSafe(key.contextId, this.contextId) && TextUtil.equalNullSafe(key.href, this.href) && TextUtil.equalNullSafe(key.data, this.data)) {
            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * Folds the fields in declaration order as hash = 29*hash + fieldHash, with null counting as 0;
    * with only type "a" set (hash 97), the result is 97*29^5 = 1989581453.
    */
   public final int hashCode() {
      int hash = 0;
      String[] parts = {this.type, this.mode, this.name, this.contextId, this.href, this.data};
      for(int i = 0; i < parts.length; ++i) {
         hash = 29 * hash + (parts[i] == null ? 0 : parts[i].hashCode());
      }
      return hash;
   }
}
