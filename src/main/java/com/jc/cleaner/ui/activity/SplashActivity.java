/*
 * Shows the launch screen: it fades in the logo and app name, meanwhile tries to load one native
 * splash ad from a remotely configured network, and when the fade ends it either shows whichever
 * ad has loaded or opens NewMainActivity. loadAdByType picks the network, and a failed load hands
 * over to the configured default through loadFallbackAd. The four loaded flags are set by the load
 * callbacks and read only in the animation end listener, so the fade is the deadline for any ad.
 * Every way out goes through proceedToMain: the skip text, back after an ad is shown, returning
 * after an ad click, or no ad at the end of the fade.
 */
package com.jc.cleaner.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.duapps.ad.c_2;
import com.duapps.ad.f;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.jaeger.library.StatusBarUtil;
import com.jc.booster.cleaner.R;
import com.jc.cleaner.NewMainActivity;
import com.jc.cleaner.analytics.AnalyticsTracker;
import com.jc.cleaner.ui.activity.ads.NativeAdLoader;
import com.jc.cleaner.utils.JunkDataManager;
import com.jc.cleaner.utils.PreferenceHelper;
import com.jc.cleaner.utils.WeakHandler;
import com.jc.cleaner.utils.ads.AdHelper;
import com.jc.cleaner.utils.ads.AdmobAdListener;
import com.jc.cleaner.utils.prefs.RemoteConfigManager;
import com.mobvista.msdk.out.c;
import com.mobvista.msdk.out.g;
import com.mobvista.msdk.out.h;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SplashActivity extends AppCompatActivity implements WeakHandler.MessageCallback {

    @BindView(R.id.logo)
    View mLogo;
    @BindView(R.id.app_name)
    View mAppName;

    private Handler handler = new WeakHandler(this);
    private boolean animationDone;
    /**
     * Built in loadDuAd; bindDuAdView registers clicks through this field and onDestroy calls its
     * d().
     */
    f adManager;
    /**
     * Guards proceedToMain so NewMainActivity is started and finish() is called once, even though
     * skip, back, onResume and the animation end can each call it.
     */
    private boolean finished;
    private View skipText;
    private CountDownTimer skipTimer;
    private FrameLayout adContainer;
    private boolean duAdLoaded;
    /**
     * Default network key from remote config. loadFallbackAd tries it after the chosen network
     * fails, unless it is empty or is the key that just failed.
     */
    private String splashAdType;
    private com.facebook.ads.NativeAd facebookAd;
    private NativeAd admobNativeAd;
    private g mobvistaAdManager;
    private com.mobvista.msdk.out.b_2 mobvistaAd;
    /**
     * These flags, together with duAdLoaded, are set by each network's load callback and read only
     * when the logo animation ends, so a load that completes after that point is never shown.
     */
    private boolean admobAdLoaded;
    private boolean mobvistaAdLoaded;
    private boolean facebookAdLoaded;
    /**
     * Stays false until an ad is shown at the end of the fade, so back is ignored while the logo
     * animates and when no ad is displayed.
     */
    private boolean canSkipOnBack;
    /**
     * Set by the click callback of any network; onResume then leaves for the main screen once the
     * user comes back from the ad.
     */
    private boolean adClicked;

    public void setStatusBarColor() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_main));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarColor();
        setContentView(R.layout.activity_splash);
        // ButterKnife fills mLogo and mAppName here; the remaining views are looked up by hand.
        ButterKnife.bind(this);
        skipText = findViewById(R.id.skip_text);
        // The skip text works at any time, even before an ad has loaded or been shown.
        skipText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        proceedToMain();
                    }
                }
        );

        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        // loadAdIfDue runs before initAds, so it reads the first-launch time before
        // recordFirstLaunch stores it, and it reads the placement type before refreshConfig is
        // called. On the very first launch the time is still -1, so no ad is requested.
        loadAdIfDue();
        initAds();
    }

    private void loadAdIfDue() {
        // -1 means recordFirstLaunch has never stored a time, which is the first-run case.
        final long firstLaunchTime = PreferenceHelper.getFirstLauncherTime(getApplicationContext());
        long lastAdTime = PreferenceHelper.getLong(getApplicationContext(), "splash_ad_key", -1L);
        // No splash ad on the first launch, and at most one per hour
        if (firstLaunchTime != -1 && (lastAdTime == -1 || System.currentTimeMillis() - lastAdTime > 3600000L)) {
            loadAdByType();
        }
    }

    private void loadAdByType() {
        // type chooses the network to try first; splashAdType is kept for loadFallbackAd.
        String type = RemoteConfigManager.getInstance(this).getAdTypeForPlacement("splash");
        splashAdType = RemoteConfigManager.getInstance(this).getAdDefault("splash");
        // A missing type is treated as "du".
        if (TextUtils.isEmpty(type)) {
            type = "du";
        }
        switch (type) {
            // default sits ahead of case "du" and falls into it, so any unknown key also loads the
            // "du" ad.
            default:
            case "du":
                loadDuAd();
                break;
            case "admob":
                loadAdmobAd();
                break;
            case "fb":
                loadFacebookAd();
                break;
            case "mv":
                loadMobvistaAd();
                break;
        }
    }

    /**
     * Called with the key of the network that just failed. Example: type "fb" with default "du":
     * fb fails, so loadDuAd runs; if that also fails, loadFallbackAd("du") matches the default and
     * stops, so the chain ends after one fallback. A default key outside the four cases loads
     * nothing.
     */
    private void loadFallbackAd(String type) {
        if (!TextUtils.isEmpty(splashAdType) && !splashAdType.equals(type)) {
            switch (splashAdType) {
                case "du":
                    loadDuAd();
                    break;
                case "admob":
                    loadAdmobAd();
                    break;
                case "fb":
                    loadFacebookAd();
                    break;
                case "mv":
                    loadMobvistaAd();
                    break;
            }
        }
    }

    private void loadMobvistaAd() {
        Map<String, Object> properties = g.a("YOUR_MOBVISTA_UNIT_ID");
        properties.put("ad_num", 1);

        mobvistaAdManager = new g(properties, this);
        mobvistaAdManager.a(new h.a_2() {
            @Override
            public void onAdLoaded(List<com.mobvista.msdk.out.b_2> list, int i) {
                Log.d("SplashActivity", "mv ad loaded success:" + (list != null ? list.size() : 0));
                // A null or empty list leaves mobvistaAdLoaded false and does not call
                // loadFallbackAd, so no fallback is tried in that case. Only the first campaign in
                // the list is kept.
                if (list != null && list.size() > 0) {
                    mobvistaAdLoaded = true;
                    mobvistaAd = list.get(0);
                }
                Log.e("", "onAdLoaded");
            }

            @Override
            public void onAdLoadError(String error) {
                Log.e("SplashActivity", "onAdLoadError" + error);
                // The failure hands over to the configured default network.
                loadFallbackAd("mv");
            }

            @Override
            public void onAdClick(com.mobvista.msdk.out.b_2 campaign) {
                Log.e("SplashActivity", "onAdClick");
                adClicked = true;
            }

            @Override
            public void onLoggingImpression(int i) {

            }

            @Override
            public void onAdFramesLoaded(List<c> list) {

            }
        });

        mobvistaAdManager.b();
    }

    private void loadFacebookAd() {
        // The loader is initialized with the application context before each load and released in
        // onDestroy.
        NativeAdLoader.getInstance().init(getApplicationContext());
        NativeAdLoader.getInstance().loadAd(AdHelper.getFbPlacement(), new NativeAdLoader.NativeAdListener() {
            @Override
            public void onAdReady(com.facebook.ads.NativeAd ad) {
                facebookAdLoaded = true;
                facebookAd = ad;
            }

            @Override
            public void onAdFailed() {
                loadFallbackAd("fb");
            }

            @Override
            public void onAdClicked2(com.facebook.ads.NativeAd ad) {
                adClicked = true;
            }
        });
    }

    private void loadAdmobAd() {
        AdHelper.loadAdMobNativeAd(this, true, true, "YOUR_ADMOB_SPLASH_AD_UNIT_ID",
                new AdmobAdListener() {
                    @Override
                    public void onAdLoaded(NativeAd ad) {
                        Log.d("SplashActivity", "onNativeAdLoaded: load admob advance ad");
                        // The ad is stored for showAdmobAdView, which is reached only when the
                        // animation ends.
                        admobAdLoaded = true;
                        admobNativeAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad() {
                        loadFallbackAd("admob");
                    }

                    @Override
                    public void onAdOpened() {
                        adClicked = true;
                    }
                });
    }

    /**
     * Fills the shared splash_ad_layout views with the ad's title, summary and action text, its
     * media view and icon, adds a choices view, and registers the title and action text for
     * clicks. It returns early for a null ad or a finishing activity. Any exception is printed and
     * swallowed, which leaves the splash in place with skip still usable.
     */
    private void bindFacebookAdView(com.facebook.ads.NativeAd ad) {
        Log.d("SplashActivity", "bindAdView: " + ad);
        if (ad == null || isFinishing()) {
            return;
        }
        try {
            View layout = findViewById(R.id.splash_ad_layout);
            TextView title = (TextView) findViewById(R.id.native_ad_title);
            TextView summary = (TextView) findViewById(R.id.native_ad_summary);
            TextView action = (TextView) findViewById(R.id.native_ad_action);
            ImageView icon = (ImageView) findViewById(R.id.native_ad_icon);
            MediaView mediaView = (MediaView) layout.findViewWithTag("native_media_view");

            LinearLayout choiceLayout = (LinearLayout) findViewById(R.id.ad_choice_layout);
            choiceLayout.addView(new AdChoicesView(this, ad, true));

            title.setText(ad.h());
            summary.setText(ad.j());
            action.setText(ad.k());

            mediaView.setNativeAd(ad);

            Glide.with(getApplicationContext())
                    .load(ad.e().a())
                    .into(icon);

            layout.setVisibility(View.VISIBLE);

            // Register the Title and CTA button to listen for clicks.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(title);
            clickableViews.add(action);
            ad.a(layout, clickableViews);
            layout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same splash_ad_layout as the other binders, but hides the media view and shows
     * ad_image instead, with the icon and cover loaded through Glide. Clicks are registered
     * through the adManager field, not the parameter; at the only call site both are the same
     * reference.
     */
    private void bindDuAdView(f ad) {
        Log.d("SplashActivity", "bindAdView: " + ad);
        if (ad == null || isFinishing()) {
            return;
        }
        try {
            View layout = findViewById(R.id.splash_ad_layout);
            TextView title = (TextView) findViewById(R.id.native_ad_title);
            TextView summary = (TextView) findViewById(R.id.native_ad_summary);
            TextView action = (TextView) findViewById(R.id.native_ad_action);
            ImageView icon = (ImageView) findViewById(R.id.native_ad_icon);
            ImageView imageView = (ImageView) findViewById(R.id.ad_image);
            imageView.setVisibility(View.VISIBLE);
            MediaView mediaView = (MediaView) layout.findViewWithTag("native_media_view");

            title.setText(ad.e());
            summary.setText(ad.f());
            action.setText(ad.j());

            mediaView.setVisibility(View.GONE);

            Glide.with(getApplicationContext())
                    .load(ad.g())
                    .into(icon);
            Glide.with(getApplicationContext())
                    .load(ad.h())
                    .into(imageView);
            layout.setVisibility(View.VISIBLE);

            // Register the views that respond to clicks.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(title);
            clickableViews.add(action);
            clickableViews.add(summary);
            clickableViews.add(icon);
            clickableViews.add(imageView);
            adManager.a(layout, clickableViews);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failure here falls back to the configured default, as the other networks do.
     */
    private void loadDuAd() {
        adManager = new f(this, 149244);
        if (adManager != null) {
            adManager.a(new c_2() {
                @Override
                public void onError(f ad, com.duapps.ad.a_2 error) {
                    Log.d("SplashActivity", "onError : " + error.b());
                    loadFallbackAd("du");
                }

                @Override
                public void onAdLoaded(f ad) {
                    Log.d("SplashActivity", "onAdLoaded : " + ad.e());
                    // Only the flag is set here; the ad is bound later from the adManager field.
                    duAdLoaded = true;
                }

                @Override
                public void onClick(f ad) {
                    adClicked = true;
                }
            });
            adManager.c();
        }
    }

    /**
     * Stores the current time only on the first run, so later runs keep the original time. The
     * first-launch flag is true on that run and false on every later one.
     */
    private void recordFirstLaunch() {
        long firstTime = PreferenceHelper.getFirstLauncherTime(getApplicationContext());
        if (firstTime == -1) {
            PreferenceHelper.setFirstLauncherTime(getApplicationContext(), System.currentTimeMillis());
            PreferenceHelper.setFirstLaunch(getApplicationContext(), true);
        } else {
            PreferenceHelper.setFirstLaunch(getApplicationContext(), false);
        }
    }

    private void initAds() {
        // Asks for fresh remote config; loadAdByType has already read the placement type by this
        // point.
        RemoteConfigManager.getInstance(getApplicationContext()).refreshConfig();

        Fabric.with(getApplicationContext(), new Crashlytics());

        recordFirstLaunch();

        // Any exception from JunkDataManager.init is ignored so that startup continues.
        try {
            JunkDataManager.init(this);
        } catch (Exception e) {
        }
        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
    }

    @Override
    protected void onResume() {
        Log.d("SplashActivity", "onResume: ");
        super.onResume();
        AnalyticsTracker.sendScreenView("splash");
        // Coming back to this screen after an ad click goes straight to the main screen.
        if (adClicked) {
            proceedToMain();
        }
    }

    @Override
    public void onAttachedToWindow() {
        Log.d("SplashActivity", "onAttachedToWindow: ");
        super.onAttachedToWindow();
        // The fade starts once the window is attached, and its end listener decides between
        // showing an ad and leaving.
        startLogoAnimation();
    }

    private void startLogoAnimation() {
        // a1 fades the logo over 1200 ms. Because the two animators are played in sequence, a3
        // starts 80 ms after a1 ends and runs for 800 ms, so the end listener fires about 2080 ms
        // after the start.
        ObjectAnimator a1 = ObjectAnimator.ofFloat(mLogo, "alpha", 0f, 1f);
        a1.setDuration(1200);
        ObjectAnimator a3 = ObjectAnimator.ofFloat(mAppName, "alpha", 0f, 1f);
        a3.setDuration(800);
        a3.setStartDelay(80);
        AnimatorSet set = new AnimatorSet();
        set.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animationDone = true;
                        // When several networks have loaded, the order is fb, admob, du, mv,
                        // whichever network was requested first. The time is saved whenever any
                        // flag is set, which starts the one-hour gap that loadAdIfDue checks.
                        if (facebookAdLoaded || duAdLoaded || admobAdLoaded || mobvistaAdLoaded) {
                            canSkipOnBack = true;
                            if (facebookAdLoaded) {
                                bindFacebookAdView(facebookAd);
                            } else if (admobAdLoaded) {
                                showAdmobAdView();
                            } else if (duAdLoaded) {
                                bindDuAdView(adManager);
                            } else if (mobvistaAdLoaded) {
                                bindMobvistaAdView(mobvistaAd);
                            }
                            PreferenceHelper.putValue(getApplicationContext(), "splash_ad_key", System.currentTimeMillis());
                        } else {
                            // No ad had loaded by the end of the fade, so the splash leaves right
                            // away.
                            proceedToMain();
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // The views are made visible at alpha 0 so the fade starts from blank.
                        mLogo.setVisibility(View.VISIBLE);
                        mAppName.setVisibility(View.VISIBLE);
                        mLogo.setAlpha(0f);
                        mAppName.setAlpha(0f);
                    }
                }
        );

        set.playSequentially(a1, a3);
        set.start();
    }

    /**
     * Fills the shared layout in the same way as bindDuAdView, with the cover in ad_image and the
     * media view hidden, and registers the title, icon and action for clicks. It is reached only
     * when mobvistaAdLoaded is true, and that flag is set in the same step as mobvistaAd.
     */
    private void bindMobvistaAdView(com.mobvista.msdk.out.b_2 ad) {
        if (isFinishing()) {
            return;
        }

        String title = ad.ar();
        String coverImgUrl = ad.au();
        String iconUrl = ad.at();
        String desc = ad.as();
        Log.d("SplashActivity", "onAdLoaded:coverImgUrl " + coverImgUrl);
        Log.d("SplashActivity", "onAdLoaded:coverImgUrl " + iconUrl);

        View layout = findViewById(R.id.splash_ad_layout);
        TextView titleView = (TextView) findViewById(R.id.native_ad_title);
        TextView summary = (TextView) findViewById(R.id.native_ad_summary);
        TextView action = (TextView) findViewById(R.id.native_ad_action);
        ImageView icon = (ImageView) findViewById(R.id.native_ad_icon);
        ImageView imageView = (ImageView) findViewById(R.id.ad_image);
        imageView.setVisibility(View.VISIBLE);
        MediaView mediaView = (MediaView) layout.findViewWithTag("native_media_view");

        titleView.setText(title);
        summary.setText(desc);
        action.setText(ad.ao());

        mediaView.setVisibility(View.GONE);

        Glide.with(getApplicationContext())
                .load(iconUrl)
                .into(icon);
        Glide.with(getApplicationContext())
                .load(coverImgUrl)
                .into(imageView);
        layout.setVisibility(View.VISIBLE);

        // Register the title, icon and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(titleView);
        clickableViews.add(icon);
        clickableViews.add(action);
        mobvistaAdManager.a(action, clickableViews, ad);
    }

    /**
     * The ad view comes from AdHelper and replaces whatever adContainer holds; the shared
     * splash_ad_layout around it is then made visible. A null ad does nothing.
     */
    private void showAdmobAdView() {
        if (admobNativeAd == null) {
            return;
        }
        View adView = AdHelper.inflateSplashAdView(getApplicationContext(), admobNativeAd);
        AdHelper.bindNativeAd(adView, admobNativeAd);
        adContainer.removeAllViews();
        adContainer.addView(adView);
        View layout = findViewById(R.id.splash_ad_layout);
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMessage(Message msg) {
        if (msg == null) {
            return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each network's resources are freed only if they were created; adManager and
        // mobvistaAdManager stay null when their network was never tried.
        NativeAdLoader.getInstance().release();
        if (adManager != null) {
            adManager.d();
        }
        if (skipTimer != null) {
            skipTimer.cancel();
        }
        if (admobNativeAd != null) {
            AdHelper.destroyNativeAd(admobNativeAd);
        }
        if (mobvistaAdManager != null) {
            mobvistaAdManager.c();
        }
        handler.removeCallbacksAndMessages(null);
    }

    private void proceedToMain() {
        if (!finished) {
            finished = true;
            openMainActivity();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never simply closes the splash. It does nothing until an ad
        // is shown, and after that it goes to the main screen.
        if (canSkipOnBack) {
            proceedToMain();
        }
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, NewMainActivity.class);
        startActivity(intent);
    }
}
