// Stand-in for the MoPub SDK impression callback of a tracked ad.
package com.mopub.nativeads;

import android.view.View;

public interface ImpressionInterface {
    void recordImpression(View view);
}
