/*
 * Provides one shared Vector that cannot grow: adding or inserting always throws
 * IllegalArgumentException, and setSize accepts only zero.
 */
package app.ui;

import java.util.Vector;

public final class EmptyVectors {
    public static final Vector EMPTY = new Vector() {
        public final synchronized void setSize(int newSize) {
            if (newSize != 0) {
                throw new IllegalArgumentException("can't set the size of the EMPTY_VECTOR");
            } else
                return;
        }

        public final synchronized void insertElementAt(Object obj, int index) {
            throw new IllegalArgumentException("can't add to the EMPTY_VECTOR");
        }

        public final synchronized void addElement(Object obj) {
            throw new IllegalArgumentException("can't add to the EMPTY_VECTOR");
        }


    };

    /**
     * The private constructor makes this class only a holder for the constant.
     */
    private EmptyVectors() {
    }
}
