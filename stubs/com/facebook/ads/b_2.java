// Stand-in for the Facebook Audience Network AdChoices view (obfuscated as b_2): an empty FrameLayout.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class b_2 extends FrameLayout {
    public b_2(Context context, l nativeAd, boolean expandable) {
        super(context);
    }
}
