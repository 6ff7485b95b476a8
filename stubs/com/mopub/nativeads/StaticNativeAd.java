// Stand-in for the MoPub SDK static native ad: the texts and image URLs of one ad.
package com.mopub.nativeads;

import java.util.HashMap;
import java.util.Map;

public abstract class StaticNativeAd extends BaseNativeAd implements ImpressionInterface {
    private final Map<String, Object> extras = new HashMap<>();
    private String title;
    private String text;
    private String iconImageUrl;
    private String mainImageUrl;
    private String callToAction;
    private Double starRating;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public void setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void setStarRating(Double starRating) {
        // The MoPub SDK ignores a rating outside 0 to 5, while this stub keeps any value, null
        // included.
        this.starRating = starRating;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    /** No ad here carries a privacy page. */
    public String getPrivacyInformationIconClickThroughUrl() {
        return null;
    }
}
