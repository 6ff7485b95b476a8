// Stand-in for the DU Ad Platform native ad (DuNativeAd, obfuscated as f). No ad network is
// reachable here: a load always ends in the listener's onError, and the getters have no ad to show.
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class f {
    private c_2 listener;

    public f(Context context, int pid) {
    }

    public void a(c_2 listener) {
        this.listener = listener;
    }

    public void a(e clickCallback) {
    }

    /** Load: reports "no fill" on the main thread, unless destroyed first. */
    public void c() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(f.this, new a_2("no fill"));
                }
            }
        });
    }

    /** Destroy: drops the listener. */
    public void d() {
        listener = null;
    }

    public String e() {
        return null;
    }

    public String f() {
        return null;
    }

    public String g() {
        return null;
    }

    public String h() {
        return null;
    }

    public String j() {
        return null;
    }

    public void a(View view) {
    }

    public void a(View view, List<View> clickableViews) {
    }
}
