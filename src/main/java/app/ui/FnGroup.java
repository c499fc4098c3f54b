package app.ui;

public final class FnGroup extends LinkSet {
    public FnGroup(LayoutItem2[] anchors) {
        super(anchors);
    }
}
