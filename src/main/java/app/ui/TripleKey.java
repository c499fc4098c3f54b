/*
 * Value key of three nullable strings, compared field by field with TextUtil.equalNullSafe and
 * hashed to match, so equal keys can find each other in a Hashtable.
 */
package app.ui;

public final class TripleKey  {

    public String name;
    public String url;
    public String email;

    public final boolean equals(final Object o) {

        if (null == o || !(o instanceof TripleKey)) {
          return false;
        }

        final TripleKey key = (TripleKey) o;

        if (TextUtil.equalNullSafe(key.name, name)
            && TextUtil.equalNullSafe(key.url, url)
            && TextUtil.equalNullSafe(key.email, email)) {
          return true;
        }
        return false;
    }

    /**
     * Null fields count as 0, so a key with all three fields null hashes to 0.
     */
    public final int hashCode() {
        int hash = name == null ? 0 : name.hashCode();
        hash = (29 * hash) + (url == null ? 0 : url.hashCode());
        hash = (29 * hash) + (email == null ? 0 : email.hashCode());
        return hash;
    }
}
