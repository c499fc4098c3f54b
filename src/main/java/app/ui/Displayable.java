package app.ui;

/**
 * Something shown on the screen that can scroll its content.
 */
public interface Displayable {
    /** scrolls the content horizontally by delta; SilentException at the end of the range */
    void scrollHorizontally(int delta) throws SilentException;

    /** scrolls the content vertically by delta; SilentException at the end of the range */
    void scrollVertically(int delta) throws SilentException;

    /**
     * FocusEffect compares these offsets before and after a scroll to decide whether to repaint.
     */
    int getScrollX();

    int getScrollY();
}
