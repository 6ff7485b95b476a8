// Stand-in for the MoPub SDK renderer helper: fills text, button, privacy icon and extra views.
package com.mopub.nativeads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mopub.common.UrlHandler;

import java.util.Map;

public class NativeRendererHelper {
    public static void addTextView(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public static void addCtaButton(TextView ctaView, View mainView, String text) {
        // The MoPub SDK also makes a click on the button perform a click on mainView; this stub
        // ignores mainView and only sets the text.
        addTextView(ctaView, text);
    }

    public static void addPrivacyInformationIcon(ImageView iconView, String imageUrl, final String clickThroughUrl) {
        if (iconView == null) {
            return;
        }
        NativeImageHelper.loadImageView(imageUrl, iconView);
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UrlHandler.Builder().build().handleUrl(v.getContext(), clickThroughUrl);
            }
        });
        iconView.setVisibility(View.VISIBLE);
    }

    /** Puts each extra into the view its id names: a String into a TextView, or as image URL. */
    public static void updateExtras(View mainView, Map<String, Integer> extrasIds, Map<String, Object> extras) {
        for (Map.Entry<String, Integer> entry : extrasIds.entrySet()) {
            View view = mainView.findViewById(entry.getValue());
            Object value = extras.get(entry.getKey());
            if (view instanceof ImageView && value instanceof String) {
                NativeImageHelper.loadImageView((String) value, (ImageView) view);
            } else if (view instanceof TextView && value instanceof String) {
                ((TextView) view).setText((String) value);
            }
        }
    }
}
