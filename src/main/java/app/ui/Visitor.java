package app.ui;

/**
 * The layout model of a template: measures its cells and renders the laid-out items.
 */
public interface Visitor extends Layers {
    /**
     * Called with the laid-out item; ExcerptLayout builds its idle-screen widget here.
     */
    void visit(ItemDescriptor item);
}
