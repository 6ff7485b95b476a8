// Stand-in for the MoPub SDK marker annotation for members widened for tests.
package com.mopub.common;

public @interface VisibleForTesting {
}
