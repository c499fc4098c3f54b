/*
 * A plain LinkSet of template cells that adds nothing of its own.
 */
package app.ui;

public final class Row extends LinkSet {
    public Row(TemplateCell[] cells) {
        super(cells);
    }
}
