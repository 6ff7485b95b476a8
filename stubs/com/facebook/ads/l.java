// Stand-in for the Facebook Audience Network native ad under its obfuscated name l (NativeAd
// extends it). No ad is ever loaded here, so the getters have nothing to return.
package com.facebook.ads;

import android.view.View;

import java.util.List;

public class l implements Ad {
    protected AdListener listener;

    /** Title. */
    public String h() {
        return null;
    }

    /** Body. */
    public String j() {
        return null;
    }

    /** Call to action. */
    public String k() {
        return null;
    }

    /** Icon. */
    public Image e() {
        return null;
    }

    /** Cover image. */
    public Image f() {
        return null;
    }

    /** AdChoices icon. */
    public Image o() {
        return null;
    }

    public void a(View view) {
    }

    public void a(View view, List<View> clickableViews) {
    }

    /** Destroy: drops the listener. */
    public void c() {
        listener = null;
    }

    /** An ad image; a() is its URL. */
    public abstract static class Image {
        public abstract String a();
    }
}
