package app.ui;

/**
 * The size of one grid column or row of a NestedTable: its base size (-1 while unset),
 * its share of the extra space (weight), its share of the shortage (limit) and the result.
 */
public final class Span {
    public int base = -1;
    public int limit;
    public int weight;
    public int size;

    public final void set(int hint, int shrink, int stretch) {
        base = hint;
        limit = Math.max(0, shrink);
        weight = Math.max(0, stretch);
    }
}
