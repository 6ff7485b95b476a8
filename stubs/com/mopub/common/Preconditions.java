// Stand-in for the MoPub SDK argument checks used by the in-tree MoPub renderers.
package com.mopub.common;

public class Preconditions {
    public static void checkNotNull(Object reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
    }
}
