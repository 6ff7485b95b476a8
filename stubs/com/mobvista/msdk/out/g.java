// Stand-in for the Mobvista native ad handler (MvNativeHandler, obfuscated as g). No ad network is
// reachable here: a load always ends in the listener's onAdLoadError.
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class g {
    private h.a_2 listener;

    /** The request properties for one ad unit; callers add more (e.g. "ad_num"). */
    public static Map<String, Object> a(String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public g(Map<String, Object> properties, Context context) {
    }

    public void a(h.a_2 listener) {
        this.listener = listener;
    }

    /** Load: reports "no fill" on the main thread, unless released first. */
    public void b() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoadError("no fill");
                }
            }
        });
    }

    /** Release: drops the listener. */
    public void c() {
        listener = null;
    }

    public void a(View view, List<View> clickableViews, b_2 campaign) {
    }

    public void a(View view, b_2 campaign) {
    }

    public void b(View view, b_2 campaign) {
    }
}
