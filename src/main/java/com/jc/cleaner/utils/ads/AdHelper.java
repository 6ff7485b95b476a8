/*
 * Static helpers for the AdMob, Facebook and DU native ads. AdMob results go to an AdmobAdListener
 * as a plain NativeAd. For display, an inflate method builds a view whose ad-view class matches
 * the ad's format, bindNativeAd fills that view, and destroyNativeAd releases the ad. The same ad
 * must be passed to both the inflate and bind steps, because binding casts the view to the class
 * chosen at inflate time. Placement ids are read from preferences by key, with a default chosen by
 * the key's suffix.
 */
package com.jc.cleaner.utils.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.duapps.ad.a_2;
import com.duapps.ad.c_2;
import com.duapps.ad.f;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.jc.booster.cleaner.R;
import com.jc.cleaner.utils.PreferenceHelper;
import com.jc.cleaner.utils.prefs.RemoteConfigManager;

import java.util.List;

/**
 * Loading and binding of the native ads of the AdMob, Facebook and DU networks, and the placement
 * ids of each screen.
 */
public class AdHelper {

    /**
     * Requests an AdMob native ad of the app-install and/or the content format.
     */
    public static void loadAdMobNativeAd(Context context, boolean appInstallAd, boolean contentAd,
                                         String unitId, final AdmobAdListener listener) {
        // Either format, or both, can be requested; the loaded ad is whichever format is served.
        AdLoader.Builder builder = new AdLoader.Builder(context, unitId);
        if (appInstallAd) {
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                    // Both formats reach the same onAdLoaded as a NativeAd; callers tell them
                    // apart with instanceof, as bindNativeAd does.
                    listener.onAdLoaded(ad);
                }
            });
        }
        if (contentAd) {
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd ad) {
                    listener.onAdLoaded(ad);
                }
            });
        }
        // The load starts right after build with a default request; the error code is not passed
        // on.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onAdFailedToLoad();
            }

            @Override
            public void onAdOpened() {
                listener.onAdOpened();
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Delegates unchanged.
     */
    public static void loadAdmobNativeAd(Context context, boolean appInstallAd, boolean contentAd,
                                         String unitId, AdmobAdListener listener) {
        loadAdMobNativeAd(context, appInstallAd, contentAd, unitId, listener);
    }

    /**
     * Delegates unchanged.
     */
    public static void loadNativeAd(Context context, boolean appInstallAd, boolean contentAd,
                                    String unitId, AdmobAdListener listener) {
        loadAdMobNativeAd(context, appInstallAd, contentAd, unitId, listener);
    }

    public static void loadFacebookNativeAd(Context context, String placement,
                                            final FacebookAdListener listener) {
        // Final so the listener can wrap this same instance once it has loaded.
        final com.facebook.ads.NativeAd nativeAd = new com.facebook.ads.NativeAd(context, placement);
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                listener.onAdFailed();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The bean copies the ad's texts at this moment.
                listener.onAdLoaded(new FacebookNativeAdBean(nativeAd));
            }

            @Override
            public void onAdClicked(Ad ad) {
                listener.onAdClicked(ad);
            }

            // Impressions are not passed on.
            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.b();
    }

    /**
     * Creates the DU ad; the caller loads it with c() and destroys it with d().
     */
    public static f initDuNativeAd(Context context, int pid, final DuAdListener listener) {
        f duAd = new f(context, pid);
        duAd.a(new c_2() {
            // Both overrides here are empty, so only a successful load reaches the listener.
            @Override
            public void onError(f ad, a_2 error) {
            }

            @Override
            public void onAdLoaded(f ad) {
                listener.onAdLoaded(ad);
            }

            @Override
            public void onClick(f ad) {
            }
        });
        return duAd;
    }

    /**
     * Placement ids come from the remote config "as" settings, stored under "<key>_f" (Facebook)
     * and "<key>_a" (AdMob), e.g. "bc_f".
     */
    public static String getAdUnitId(Context context, String key) {
        // The default is chosen by suffix: a key ending in "_a" gets the AdMob default, any other
        // key gets the Facebook default, e.g. "bc_f" or "cooler_f".
        String def = key.endsWith("_a") ? "YOUR_ADMOB_AD_UNIT_ID" : "YOUR_FB_PLACEMENT_ID";
        // A stored value wins; the default is used only when none is stored.
        return PreferenceHelper.getPreferenceString(context, key, def);
    }

    /**
     * Delegates unchanged.
     */
    public static String getJcPlacement(Context context, String key) {
        return getAdUnitId(context, key);
    }

    /**
     * Delegates unchanged.
     */
    public static String getOaPlacement(Context context, String key) {
        return getAdUnitId(context, key);
    }

    public static String getCoolerFbPlacement(Context context) {
        return getAdUnitId(context, "cooler_f");
    }

    public static String getFbPlacement() {
        return "YOUR_FB_PLACEMENT_ID";
    }

    /**
     * The MoPub unit of the lock screen ("lc") or the battery lock ("bl").
     */
    public static String getPlacementId(String from, String adType) {
        return "YOUR_MOPUB_AD_UNIT_ID";
    }

    /**
     * Whether the remote config lets the battery lock ("bl") or the lock screen show ads.
     */
    public static boolean isPlacementEnabled(String from, Context context) {
        RemoteConfigManager config = RemoteConfigManager.getInstance(context);
        // Any other value of from, null included, reads the lock-screen flag; the constant-first
        // equals avoids a call on null.
        return "bl".equals(from) ? config.blAdEnabled : config.lcAdEnabled;
    }

    /**
     * Each inflate method differs only in its layout; all of them go through inflateAdView.
     */
    public static View inflateAdLayout(Context context, NativeAd nativeAd) {
        return inflateAdView(context, nativeAd, R.layout.ad_full_boost_result_screen);
    }

    public static View inflateSplashAdView(Context context, NativeAd nativeAd) {
        return inflateAdView(context, nativeAd, R.layout.ad_style_full_screen_1);
    }

    public static View inflateCoolerAdView(Context context, NativeAd nativeAd) {
        return inflateAdView(context, nativeAd, R.layout.ad_style_full_screen_2);
    }

    public static View inflateCoolerAdTwoView(Context context, NativeAd nativeAd) {
        return inflateAdView(context, nativeAd, R.layout.ad_style_full_screen_4);
    }

    public static View inflateApplockAdView(Context context, NativeAd nativeAd) {
        return inflateAdView(context, nativeAd, R.layout.ad_style_full_screen_5);
    }

    public static View inflateNativeAdView(Context context, NativeAd nativeAd) {
        return inflateAdView(context, nativeAd, R.layout.ad_style_full_screen_6);
    }

    /**
     * The layout inside the ad view of the ad's format.
     */
    private static View inflateAdView(Context context, NativeAd nativeAd, int layoutId) {
        // A content ad gets a content ad view; anything else, an app-install ad or null, gets an
        // app-install ad view.
        FrameLayout adView = nativeAd instanceof NativeContentAd
                ? new NativeContentAdView(context, null) : new NativeAppInstallAdView(context, null);
        // The layout is inflated as a child of the ad view, so the ids read by bindNativeAd sit
        // inside it.
        View.inflate(context, layoutId, adView);
        return adView;
    }

    /**
     * Fills a view made by one of the inflate methods with the ad and registers it.
     */
    public static void bindNativeAd(View adView, NativeAd nativeAd) {
        // The layout must contain title, summary and ad_open, since their texts are set unchecked;
        // a missing icon or image view is skipped by loadImage.
        TextView title = (TextView) adView.findViewById(R.id.title);
        TextView summary = (TextView) adView.findViewById(R.id.summary);
        TextView action = (TextView) adView.findViewById(R.id.ad_open);
        ImageView icon = (ImageView) adView.findViewById(R.id.ad_icon);
        ImageView image = (ImageView) adView.findViewById(R.id.image1);
        // The view must come from inflateAdView with the same ad; a view of the other class fails
        // the cast.
        if (nativeAd instanceof NativeAppInstallAd) {
            NativeAppInstallAd ad = (NativeAppInstallAd) nativeAd;
            NativeAppInstallAdView view = (NativeAppInstallAdView) adView;
            // Registering each asset view tells the ad view which view shows which asset.
            view.setHeadlineView(title);
            view.setBodyView(summary);
            view.setCallToActionView(action);
            view.setIconView(icon);
            view.setImageView(image);
            title.setText(ad.getHeadline());
            summary.setText(ad.getBody());
            action.setText(ad.getCallToAction());
            loadImage(icon, ad.getIcon());
            loadImage(image, ad.getImages());
            // Set last, after the asset views are registered and filled.
            view.setNativeAd(ad);
        } else if (nativeAd instanceof NativeContentAd) {
            NativeContentAd ad = (NativeContentAd) nativeAd;
            NativeContentAdView view = (NativeContentAdView) adView;
            view.setHeadlineView(title);
            view.setBodyView(summary);
            view.setCallToActionView(action);
            // Content ads put their logo in the icon slot.
            view.setLogoView(icon);
            view.setImageView(image);
            title.setText(ad.getHeadline());
            summary.setText(ad.getBody());
            action.setText(ad.getCallToAction());
            loadImage(icon, ad.getLogo());
            loadImage(image, ad.getImages());
            view.setNativeAd(ad);
        }
    }

    public static void populateNativeAdView(View adView, NativeAd nativeAd) {
        bindNativeAd(adView, nativeAd);
    }

    private static void loadImage(ImageView view, List<NativeAd.Image> images) {
        // Only the first image is shown; a null or empty list loads nothing.
        loadImage(view, images == null || images.isEmpty() ? null : images.get(0));
    }

    private static void loadImage(ImageView view, NativeAd.Image image) {
        // When the view or the image is missing, nothing is loaded and the view keeps what it had.
        if (view != null && image != null) {
            // The application context keeps the request independent of an activity's lifecycle.
            Glide.with(view.getContext().getApplicationContext()).load(image.getUri()).into(view);
        }
    }

    /**
     * Destroys an AdMob ad; null is ignored.
     */
    public static void destroyNativeAd(NativeAd nativeAd) {
        // instanceof is false for null and for other types, so these do nothing.
        if (nativeAd instanceof NativeAppInstallAd) {
            ((NativeAppInstallAd) nativeAd).destroy();
        } else if (nativeAd instanceof NativeContentAd) {
            ((NativeContentAd) nativeAd).destroy();
        }
    }
}
