package app.ui;

/**
 * Measures the content of a template cell during the layout of its NestedTable.
 */
public interface Layers {
    void measure(NestedTable.Probe probe);
}
