package app.ui;

/**
 * A column of template cells; NestedTable turns its columns into rows before the layout.
 */
public final class Column extends LinkSet {
    public Column(TemplateCell[] cells) {
        super(cells);
    }

    /**
     * Marks this set as a column, so NestedTable turns it into rows.
     */
    public final boolean isColumn() {
        return true;
    }
}
