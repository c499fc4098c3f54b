package app.ui;

public final class Row extends CellGroup {
    public Row(TemplateCell[] cells) {
        super(cells);
    }
}
