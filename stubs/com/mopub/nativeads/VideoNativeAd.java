// Stand-in for the MoPub SDK video native ad, drawn by MoPubVideoNativeAdRenderer. None is ever
// loaded here.
package com.mopub.nativeads;

import java.util.Map;

public abstract class VideoNativeAd extends BaseNativeAd {
    public abstract String getTitle();

    public abstract String getText();

    public abstract String getCallToAction();

    public abstract String getMainImageUrl();

    public abstract String getIconImageUrl();

    public abstract String getPrivacyInformationIconImageUrl();

    public abstract String getPrivacyInformationIconClickThroughUrl();

    public abstract Map<String, Object> getExtras();

    public abstract void render(MediaLayout mediaLayout);
}
