// Stand-in for the Facebook Audience Network AdChoices view, real-named: an empty FrameLayout.
package com.facebook.ads;

import android.content.Context;

public class AdChoicesView extends b_2 {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context, nativeAd, expandable);
    }
}
