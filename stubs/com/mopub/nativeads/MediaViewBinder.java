// Stand-in for the MoPub SDK media view binder: the layout of a video native ad and its view ids.
package com.mopub.nativeads;

import java.util.HashMap;
import java.util.Map;

public class MediaViewBinder {
    int layoutId;
    int mediaLayoutId;
    int titleId;
    int textId;
    int callToActionId;
    int iconImageId;
    int privacyInformationIconImageId;
    final Map<String, Integer> extras = new HashMap<>();
}
