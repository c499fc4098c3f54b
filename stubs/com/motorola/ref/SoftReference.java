// Stand-in of the SynerJ phone platform: a soft reference, handed on to java.lang.ref.SoftReference.
package com.motorola.ref;

public class SoftReference extends Reference {
    public SoftReference(Object referent) {
        super(new java.lang.ref.SoftReference(referent));
    }
}
