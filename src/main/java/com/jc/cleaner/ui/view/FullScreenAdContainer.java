/*
 * Frame layout that inflates the full-screen AdMob layout into itself and keeps typed references
 * to its two native ad views, one for app-install ads and one for content ads.
 */
package com.jc.cleaner.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.jc.booster.cleaner.R;

public class FullScreenAdContainer extends FrameLayout {
    private NativeAppInstallAdView installedAdContainer;
    private NativeContentAdView contentAdContainer;
    private boolean inflated = false;

    public FullScreenAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FullScreenAdContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Both constructors call this, so the fields are set as soon as the view is built. Each cast
     * needs the view under that id to be the matching ad view type, or a ClassCastException is
     * thrown.
     */
    private void initViews(){
        View.inflate(getContext(), R.layout.full_screen_admob_layout,this);
        installedAdContainer = (NativeAppInstallAdView) findViewById(R.id.admob_full_screen_layout_installed_ad_container);
        contentAdContainer = (NativeContentAdView) findViewById(R.id.admob_full_screen_layout_content_ad_container);
    }
}
