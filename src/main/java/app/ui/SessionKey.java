package app.ui;

public final class SessionKey {
   public String scheme;
   public String host;
   public String port;
   public String path;
   public String query;
   public String fragment;

   public final boolean equals(Object other) {
      if (other != null && other instanceof SessionKey) {
         SessionKey key = (SessionKey)other;
         if (TextUtil.equalNullSafe(key.scheme, this.scheme) && TextUtil.equalNullSafe(key.host, this.host) && TextUtil.equalNullSafe(key.port, this.port) && TextUtil.equalNullSafe(key.path, this.path) && TextUtil.equalNullSafe(key.query, this.query) && TextUtil.equalNullSafe(key.fragment, this.fragment)) {
            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   public final int hashCode() {
      int hash = 0;
      String[] parts = {this.scheme, this.host, this.port, this.path, this.query, this.fragment};
      for(int i = 0; i < parts.length; ++i) {
         hash = 29 * hash + (parts[i] == null ? 0 : parts[i].hashCode());
      }
      return hash;
   }
}
