package app.ui;

/**
 A content handler without further members.
 */
public interface ScreenListener extends ContentHandler {
}
