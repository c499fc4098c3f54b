// Stand-in of the SynerJ phone platform: a reference object, handed on to java.lang.ref.
package com.motorola.ref;

public abstract class Reference {
    private final java.lang.ref.Reference ref;

    Reference(java.lang.ref.Reference ref) {
        this.ref = ref;
    }

    public Object get() {
        return ref.get();
    }

    public void clear() {
        ref.clear();
    }
}
