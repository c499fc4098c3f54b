package app.ui;

public final class FnGroup extends LinkSet {
    public FnGroup(TemplateCell[] anchors) {
        super(anchors);
    }
}
