package app.ui;

public final class TripleKey  {

    public String first;
    public String second;
    public String third;

    public final boolean equals(final Object o) {

        if (null == o || !(o instanceof TripleKey)) {
          return false;
        }

        final TripleKey key = (TripleKey) o;

        if (TextUtil.equalNullSafe((Object) key.first, (Object) first)
            && TextUtil.equalNullSafe((Object) key.second, (Object) second)
            && TextUtil.equalNullSafe((Object) key.third, (Object) third)) {
          return true;
        }
        return false;
    }

    public final int hashCode() {
        int hash = first == null ? 0 : first.hashCode();
        hash = (29 * hash) + (second == null ? 0 : second.hashCode());
        hash = (29 * hash) + (third == null ? 0 : third.hashCode());
        return hash;
    }
}
