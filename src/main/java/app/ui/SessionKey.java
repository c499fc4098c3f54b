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
         if (TextUtil.equalNullSafe((Object)key.scheme, (Object)this.scheme) && TextUtil.equalNullSafe((Object)key.host, (Object)this.host) && TextUtil.equalNullSafe((Object)key.port, (Object)this.port) && TextUtil.equalNullSafe((Object)key.path, (Object)this.path) && TextUtil.equalNullSafe((Object)key.query, (Object)this.query) && TextUtil.equalNullSafe((Object)key.fragment, (Object)this.fragment)) {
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
