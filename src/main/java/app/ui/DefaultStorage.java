/*
 * Exception type that only carries a message, passed to WapException.
 */
package app.ui;

public final class DefaultStorage extends WapException {
    public DefaultStorage(String message) {
        super(message);
    }
}
