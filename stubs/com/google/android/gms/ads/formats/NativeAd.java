// Stand-in for the AdMob native ad base type. No AdMob ad is ever loaded here.
package com.google.android.gms.ads.formats;

import android.net.Uri;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Uri getUri();
    }
}
