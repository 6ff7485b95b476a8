/*
 * Shows a full-screen overlay window that asks for the unlock pattern of a locked app and, on some
 * showings, fills an ad slot inside it. Callers use showPasswordWindow and hidePasswordWindow,
 * which send start intents; onStartCommand turns their action into showWindow or dismissWindow and
 * registers or unregisters a home-press receiver. A drawn pattern is compared with the stored one,
 * and a match posts a NamedStringWrapper on EventBus, which this service receives itself and
 * answers by requesting the hide. The static handler runs the delayed steps, and each ad-loaded
 * callback reads windowShown so an ad that arrives after dismissal is not bound.
 */
package com.jc.cleaner.applock.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.duapps.ad.a_2;
import com.duapps.ad.banner.view.ShimmerLJYFrameLayout;
import com.duapps.ad.c_2;
import com.duapps.ad.f;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.jc.booster.cleaner.R;
import com.jc.cleaner.applock.ChangePasswordActivity;
import com.jc.cleaner.applock.SecuritySettingsActivity;
import com.jc.cleaner.applock.controller.AppLockController;
import com.jc.cleaner.applock.receiver.HomePressedReceiverFrom;
import com.jc.cleaner.applock.view.PatternLockView;
import com.jc.cleaner.applock.view.listener.PatternLockListener;
import com.jc.cleaner.applock.view.res.PatternUtils;
import com.jc.cleaner.applock.view.res.ResourceHelper;
import com.jc.cleaner.event.NamedStringWrapper;
import com.jc.cleaner.ui.activity.ads.NativeAdLoader;
import com.jc.cleaner.ui.lock.LockWindowHelper;
import com.jc.cleaner.utils.PackageUtils;
import com.jc.cleaner.utils.PreferenceHelper;
import com.jc.cleaner.utils.ads.AdHelper;
import com.jc.cleaner.utils.ads.AdmobAdListener;
import com.mobvista.msdk.out.b_2;
import com.mobvista.msdk.out.g;
import com.mobvista.msdk.out.h;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Password window service  密码窗口服务类
 */
public class AppLockService extends Service implements View.OnClickListener, View.OnKeyListener {

    /**
     * Created in onCreate and posted to by dismissWindow and the ad callbacks, so onCreate must
     * run before any of them.
     */
    public static Handler handler;
    private WindowManager windowManager;
    private View lockView;
    private PatternLockView patternLockView;
    /**
     * Built once in onCreate and reused for every addView of a freshly inflated lock view.
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * Package name taken from the show intent; inflateLockView reads it for the icon and label,
     * and checkPassword posts it on success.
     */
    private String lockedPkg;
    private ImageView appIconView;
    private TextView appNameView;
    private TextView forgotPasswordView;


    private FrameLayout adContainer;
    private TextView adTitleView;
    private TextView adSummaryView;
    private TextView adActionView;
    private ImageView adIconView;
    private ShimmerLJYFrameLayout shimmerLayout;
    private ImageView adImageView;
    private MediaView mediaView;
    private LinearLayout adChoiceLayout;

    /**
     * Set to true by whichever ad type delivers an ad while the window is up.
     */
    private boolean adLoaded;
    /**
     * Fallback ad type read from remote config in loadAd; loadFallbackAd uses it when the first
     * type fails.
     */
    private String adPlatform;


    private View adCloseView;
    private com.facebook.ads.NativeAd fbNativeAd;
    private boolean adClicked;

    /**
     * Static so the static register and unregister methods share one receiver across calls; null
     * means no receiver is registered.
     */
    private static HomePressedReceiverFrom homePressedReceiver;
    private g mvAdManager;
    /**
     * Holds the first item of the list passed to the load callback in loadMvAd.
     */
    private b_2 mvAd;
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is only started through intents, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        handler = new LockMessageHandler();
        Log.d("AppLockService", "onCreate-->"+Thread.currentThread().getId());
        // The theme is set here and again before inflating, so the lock layout's theme attributes
        // resolve against AppTheme.
        setTheme(R.style.AppTheme);
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = createLayoutParams();
        // Every showing is forced to portrait through the shared parameters.
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    private WindowManager.LayoutParams createLayoutParams() {
        // The window type comes from LockWindowHelper; the flags omit FLAG_NOT_FOCUSABLE, so the
        // overlay can take focus and the back key reaches onKey, while FLAG_SHOW_WHEN_LOCKED lets
        // it appear above the keyguard.
        int overlayType = LockWindowHelper.getOverlayWindowType();
        int flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.MATCH_PARENT;
        // Full-screen in both dimensions with a translucent pixel format so transparent parts of
        // the layout can blend with what is behind.
        return new WindowManager.LayoutParams(
                width, height, overlayType, flags,
                PixelFormat.TRANSLUCENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        // Passing null removes every pending message; the message 1 that dismissWindow posts right
        // after is the only one left queued.
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        unregisterHomeReceiver(getApplicationContext());
        // Removes the view and releases ads on the way out, and through message 1 clears the
        // controller's shown flag 1000 ms later.
        dismissWindow(1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnterPasswordSuccessfulEvent(NamedStringWrapper wrapper){
        Log.d("AppLockService", "EnterPasswordSuccesfulEvent-->"+Thread.currentThread().getId());
        hidePasswordWindow(getApplicationContext());
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no action, so nothing is shown or hidden in that case.
        if (intent != null) {
            String action = intent.getAction();
            if ("show_password_window".equals(action)) {
                // lockedPkg must be set before showWindow, because inflateLockView reads it to
                // fill the icon and name.
                lockedPkg = intent.getStringExtra("locked_app_pkg");
                Log.d("AppLockService", "mLockedPkg-->"+lockedPkg);
                showWindow();
                registerHomeReceiver(getApplicationContext());
            } else if ("hide_password_window".equals(action)) {
                Log.d("AppLockService", "action-->"+"hide_password_window");
                // The view is removed at once, while the controller flag is cleared by message 1
                // after 1000 ms.
                dismissWindow(1000);
                unregisterHomeReceiver(getApplicationContext());
            }
        }
        Log.d("AppLockService", "onStartCommand-->"+Thread.currentThread().getId());
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when the home key is pressed; the null check keeps
     * a second show from registering another receiver, and any failure is swallowed.
     */
    public static void registerHomeReceiver(Context context) {
        try {
            if (homePressedReceiver == null) {
                homePressedReceiver = new HomePressedReceiverFrom();
                context.registerReceiver(homePressedReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            }
        } catch (Exception e) {

        }
    }

    /**
     * unregisterReceiver throws for a receiver that is not registered; the field is cleared only
     * when the call succeeds, and errors are swallowed.
     */
    public static void unregisterHomeReceiver(Context context) {
        try {
            if (homePressedReceiver != null) {
                context.unregisterReceiver(homePressedReceiver);
                homePressedReceiver = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Message 1 is queued first, so the controller flag is cleared after delay even if a later
     * step throws; each ad field that is set is passed to its network's call before the view is
     * removed, and lockView is nulled so a repeated call skips removeView.
     */
    private void dismissWindow(long delay) {
        try {
            handler.sendEmptyMessageDelayed(1, delay);
            if(fbNativeAd != null){
                fbNativeAd.c();
            }
            if(duAd != null){
                duAd.d();
            }
            if(admobNativeAd != null){
                AdHelper.destroyNativeAd(admobNativeAd);
            }
            if(shimmerLayout != null){
                shimmerLayout.clearAnimation();
            }
            if (lockView != null) {
                if(windowManager == null) {
                    windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                }
                windowManager.removeView(lockView);
                lockView = null;
            }
            if(mvAdManager != null){
                mvAdManager.c();
            }
            // Reached only when no earlier step threw; ad callbacks that fire after this point see
            // false and drop their ad.
            windowShown = false;
        } catch (Exception e) {
        }
    }

    /**密码窗口是否已经显示*/
    private boolean windowShown;
    /**
     * Order matters: the view is inflated, made focusable for onKey, added to the window, and only
     * then are ad views bound and windowShown set, so an ad callback always finds the views ready.
     */
    private void showWindow() {
        try {
            // onCreate normally builds the parameters; this rebuilds them with the same settings
            // if they are missing.
            if(layoutParams == null){
                layoutParams = createLayoutParams();
                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
            inflateLockView();
            lockView.setOnKeyListener(this);
            lockView.setFocusable(true);
            lockView.setFocusableInTouchMode(true);
            if (windowManager == null) {
                windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            }
            windowManager.addView(lockView, layoutParams);
            bindAdViews();
            windowShown = true;
            // Checked before the first-show flag below is cleared; first call: flag true, no ad,
            // flag set false; next call: flag false and no saved time (-1), so an ad loads.
            if(shouldShowAd()){
                Log.d("AppLockService", "loadFbAd: ");
                loadAd();
            }
            //只第一次展示密码窗口时不显示广告
            PreferenceHelper.putValue(getApplicationContext(), "first_show_app_lock_window", false);
        } catch (Exception e) {
            Log.e("AppLockService", "showWindow failed", e);
            // If the overlay never attached, the user is sent home instead of being left in the
            // locked app with no lock window.
            if (lockView == null || lockView.getParent() == null) {
                goHome();
            }
        }
    }

    /**是否需要展示广告*/
    private boolean shouldShowAd() {
        // The timestamp is written by the fb, admob and du load callbacks; example: last ad at
        // 10:00 and now 10:30 gives 1,800,000 ms, below the 3,600,000 ms hour, so no ad.
        boolean firstShow = PreferenceHelper.getBoolean(getApplicationContext(), "first_show_app_lock_window", true);
        long showTime = PreferenceHelper.getLong(getApplicationContext(), "last_show_app_lock_window_time", -1L);
        return !firstShow && (showTime == -1 || (System.currentTimeMillis() - showTime) > (1 * 60 * 60 * 1000));
    }

    private void loadAd() {
        // Both values are read for placement "appl"; an empty type and any type not in the switch
        // both end up loading the "du" ad.
        String adType = com.jc.cleaner.utils.prefs.RemoteConfigManager.getInstance(this).getAdTypeForPlacement("appl");
        adPlatform = com.jc.cleaner.utils.prefs.RemoteConfigManager.getInstance(this).getAdDefault("appl");
        if(TextUtils.isEmpty(adType)){
            adType = "du";
        }
        switch (adType){
            case "admob":
                loadAdmobAd();
                break;
            case "fb":
                loadFbAd();
                break;
            case "du":
                loadDuAd();
                break;
            case "mv":
                loadMvAd();
                break;
            default:
                loadDuAd();
                break;
        }
    }

    /**
     * 加载默认广告
     */
    private void loadFallbackAd(String from) {
       // from names the type that just failed; nothing is tried when no fallback is configured or
       // when the fallback is that same type, e.g. fb fails with fallback "admob" loads admob
       // once, and an admob failure then stops.
       if(TextUtils.isEmpty(adPlatform)){
           return;
       }
       if(adPlatform.equals(from)){
           return;
       }
       switch (adPlatform){
           case "admob":
               loadAdmobAd();
               break;
           case "fb":
               loadFbAd();
               break;
           case "du":
               loadDuAd();
               break;
           case "mv":
               loadMvAd();
               break;
           default:
               break;
       }
    }

    private void loadMvAd() {
        // Request properties come from the unit id, and ad_num asks for a single ad.
        Map<String, Object> properties = g.a("YOUR_MV_UNIT_ID");
        properties.put("ad_num", 1);
        mvAdManager = new g(properties, this);
        mvAdManager.a(new h.a_2() {
            @Override
            public void onAdLoaded(List<b_2> list, int i) {
                Log.d("AppLockService", "mv ad loaded success:"+(list != null ? list.size() : 0));
                // The window closed while loading, so the manager is handed back and nothing is
                // bound.
                if(!windowShown){
                    mvAdManager.c();
                    return;
                }
                // An empty or null list shows nothing and leaves adLoaded false.
                if(list !=  null && list.size() > 0){
                    adLoaded = true;
                    mvAd = list.get(0);
                    String title = mvAd.ar();
                    String coverImgUrl = mvAd.au();
                    String iconUrl = mvAd.at();
                    String summary = mvAd.as();
                    Log.d("AppLockService", "onAdLoaded:coverImgUrl "+coverImgUrl);
                    Log.d("AppLockService", "onAdLoaded:coverImgUrl "+iconUrl);
                    // The ad takes the place of the app icon and name; ad_close_ic in onClick
                    // brings them back.
                    appIconView.setVisibility(View.GONE);
                    appNameView.setVisibility(View.GONE);
                    adImageView.setVisibility(View.VISIBLE);
                    adTitleView.setText(title);
                    adSummaryView.setText(summary);
                    adActionView.setText(mvAd.ao());
                    mediaView.setVisibility(View.GONE);
                    Glide.with(getApplicationContext()).load(iconUrl).into(adIconView);
                    Glide.with(getApplicationContext()).load(coverImgUrl).into(adImageView);
                    adContainer.setVisibility(View.VISIBLE);
                    adCloseView.setVisibility(View.VISIBLE);
                    shimmerLayout.setAutoStart(true);
                    //为广告添加点击事件
                    List<View> clickableViews = new ArrayList<View>();
                    clickableViews.add(adActionView);
                    clickableViews.add(adImageView);
                    clickableViews.add(adTitleView);
                    mvAdManager.a(adActionView, clickableViews, mvAd);
                }
                Log.e("", "onAdLoaded");
            }

            @Override
            public void onAdLoadError(String s) {
                Log.e("AppLockService", "onAdLoadError"+s);
                // The failed type is reported as "du", so the fallback is skipped only when
                // adPlatform is "du".
                loadFallbackAd("du");
            }

            @Override
            public void onAdFramesLoaded(List<com.mobvista.msdk.out.c> list) {

            }

            @Override
            public void onLoggingImpression(int i) {

            }

            @Override
            public void onAdClick(b_2 campaign) {
                Log.e("AppLockService", "onAdClick");
                // Message 200 arrives after 500 ms and calls dismissWindow(3500), so the view goes
                // about 500 ms after the click and the controller flag clears about 4000 ms after
                // it.
                handler.sendEmptyMessageDelayed(200, 500);
            }
        });
        // The load starts only after the listener is attached so no callback is missed.
        mvAdManager.b();
    }

    /**
     * 绑定广告布局
     */
    private void bindAdViews() {
        // Must run after inflateLockView has created lockView; every ad binder uses these fields.
        adContainer = (FrameLayout) lockView.findViewById(R.id.ad_container);
        lockView.findViewById(R.id.ad_close_ic).setOnClickListener(this);
        adCloseView = lockView.findViewById(R.id.ad_close_ic);
        adTitleView = (TextView) lockView.findViewById(R.id.native_ad_title);
        adSummaryView = (TextView) lockView.findViewById(R.id.native_ad_summary);
        adActionView = (TextView) lockView.findViewById(R.id.native_ad_action);
        adIconView = (ImageView) lockView.findViewById(R.id.native_ad_icon);
        adImageView = (ImageView) lockView.findViewById(R.id.ad_image);
        // The media view is looked up by tag, not by id.
        mediaView = (MediaView) lockView.findViewWithTag("native_media_view");
        adChoiceLayout = (LinearLayout) lockView.findViewById(R.id.ad_choice_layout);
        shimmerLayout = (ShimmerLJYFrameLayout) lockView.findViewById(R.id.ad_open_layout);
    }

    private void inflateLockView() {
        setTheme(R.style.AppTheme);
        // Inflated with a null root, so the window layout parameters passed to addView decide the
        // size.
        lockView = LayoutInflater.from(this).inflate(R
                .layout.app_lock_enter_password_layout, null);
        patternLockView = (PatternLockView)lockView.findViewById(R.id.patter_lock_view);
        appIconView = (ImageView) lockView.findViewById(R.id.app_icon);
        lockView.findViewById(R.id.root_view).setOnClickListener(this);
        appNameView = (TextView) lockView.findViewById(R.id.app_name);
        forgotPasswordView = (TextView) lockView.findViewById(R.id.forgot_password);
        forgotPasswordView.setOnClickListener(this);
        lockView.findViewById(R.id.action_more).setOnClickListener(this);
        // With no package name the layout's own icon and label stay.
        if (!TextUtils.isEmpty(lockedPkg)) {
            appIconView.setImageDrawable(PackageUtils.getAppIcon(lockedPkg));
            appNameView.setText(PackageUtils.getAppLabel(lockedPkg));
        }
        // Three dots per side gives a 3x3 grid; the white correct color is used until
        // checkPassword switches to the wrong mode, which uses pomegranate.
        patternLockView.setDotCount(3);
        patternLockView.setPathWidth((int) ResourceHelper.getDimension(this, R.dimen.pattern_lock_path_width));
        patternLockView.setAspectRatioEnabled(true);
        patternLockView.setAspectRatio(2);
        patternLockView.setViewMode(PatternLockView.VIEW_MODE_CORRECT);
        patternLockView.setDotAnimationDuration(150);
        patternLockView.setPathEndAnimationDuration(100);
        patternLockView.setCorrectStateColor(ResourceHelper.getColor(this, R.color.white));
        patternLockView.setWrongStateColor(ResourceHelper.getColor(this, R.color.pomegranate));
        patternLockView.setInStealthMode(false);
        patternLockView.setTactileFeedbackEnabled(false);
        patternLockView.setInputEnabled(true);
        // patternListener is a field set at construction, so it already exists when this runs.
        patternLockView.addPatternLockListener(patternListener);
    }

    /**
     * Kept so dismissWindow can pass it to AdHelper.destroyNativeAd.
     */
    private NativeAd admobNativeAd;

    private void loadFbAd() {
        // The loader is initialised with the application context before each request.
        NativeAdLoader.getInstance().init(getApplicationContext());
        NativeAdLoader.getInstance().loadAd("YOUR_FB_PLACEMENT_ID", new NativeAdLoader.NativeAdListener() {


            @Override
            public void onAdReady(com.facebook.ads.NativeAd ad) {
                // The window was dismissed during the load, so the ad is handed back and not
                // shown.
                if(!windowShown){
                    ad.c();
                    return;
                }
                adLoaded = true;
                fbNativeAd = ad;
                bindFbAd(ad);
                // Saving the time starts the one-hour gap that shouldShowAd checks.
                PreferenceHelper.putValue(getApplicationContext(), "last_show_app_lock_window_time", System.currentTimeMillis());
            }

            @Override
            public void onAdFailed() {
               loadFallbackAd("fb");
            }

            @Override
            public void onAdClicked(com.facebook.ads.NativeAd ad) {
                Log.d("AppLockService", "fbad onAdClicked: ");
                adClicked = true;
                handler.sendEmptyMessageDelayed(200, 500);
            }
        });
    }

    /**加载admob的高级广告*/
    private void loadAdmobAd() {
        AdHelper.loadAdMobNativeAd(this, true, true, "YOUR_ADMOB_AD_UNIT_ID",
                new AdmobAdListener(){
                    @Override
                    public void onAdLoaded(NativeAd nativeAd) {
                        // Nothing is bound when the window has already been dismissed.
                        if(!windowShown){
                            return;
                        }
                        Log.d("AppLockService", "onNativeAdLoaded: load admob advance ad");
                        PreferenceHelper.putValue(getApplicationContext(), "last_show_app_lock_window_time", System.currentTimeMillis());
                        adLoaded = true;
                        admobNativeAd = nativeAd;
                        View adView = AdHelper.inflateApplockAdView(getApplicationContext(), nativeAd);
                        AdHelper.bindNativeAd(adView, nativeAd);
                        // The ad view is attached only while the lock view is actually on screen;
                        // the ad object is still kept for dismissWindow.
                        if(lockView.isShown()){
                            // Clears whatever the container held before adding the inflated ad
                            // view.
                            adContainer.removeAllViews();
                            adContainer.addView(adView);
                            adContainer.setVisibility(View.VISIBLE);
                            adCloseView.setVisibility(View.VISIBLE);
                            appIconView.setVisibility(View.GONE);
                            appNameView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad() {
                        loadFallbackAd("admob");
                    }

                    @Override
                    public void onAdOpened() {
                        // An opened ad takes the same message 200 path as a click, closing the
                        // window shortly after.
                        handler.sendEmptyMessageDelayed(200, 500);
                    }
                });
    }

    /**
     * Read by handler message 2 for binding and by dismissWindow for release.
     */
    f duAd;


    private void loadDuAd() {
        // A new object is created on every load.
        duAd = new f(this, 149427);
        if (duAd != null) {
            duAd.a(new c_2() {
                @Override
                public void onError(f ad, a_2 error) {
                    // Errors are only logged; no fallback type is tried from here.
                    Log.d("AppLockService", "onError : " + error.b());
                }

                @Override
                public void onAdLoaded(f ad) {
                    Log.d("AppLockService", "onAdLoaded : " + ad.e());
                    if(!windowShown){
                        duAd.d();
                        return;
                    }
                    PreferenceHelper.putValue(getApplicationContext(), "last_show_app_lock_window_time", System.currentTimeMillis());
                    adLoaded = true;
                    // Binding is left to handler message 2, which checks windowShown again on the
                    // main thread before calling bindDuAd.
                    handler.sendEmptyMessage(2);
                }

                @Override
                public void onClick(f ad) {
                    adClicked = true;
                    Log.d("AppLockService", "fbad onAdClicked: ");
                    handler.sendEmptyMessageDelayed(200, 500);
                }
            });
            // The load starts only after the listener is attached.
            duAd.c();
        }

    }

    /**绑定fb广告*/
    private void bindFbAd(com.facebook.ads.NativeAd ad) {
        Log.d("AppLockService", "bindAdView: " + ad);
        if (ad == null) {
            return;
        }
        // Any failure while binding is caught so the lock window stays usable without the ad.
        try {
            appIconView.setVisibility(View.GONE);
            appNameView.setVisibility(View.GONE);
            // A new choices view is added to adChoiceLayout on every bind.
            AdChoicesView adChoiceIcon = new AdChoicesView(getApplicationContext(), ad, true);
            adChoiceLayout.addView(adChoiceIcon);
            adTitleView.setText(ad.h());
            adSummaryView.setText(ad.j());
            adActionView.setText(ad.k());
            mediaView.setNativeAd(ad);
            // The icon image is loaded through Glide with the application context.
            Glide.with(getApplicationContext()).load(ad.e().a()).into(adIconView);
            adContainer.setVisibility(View.VISIBLE);
            adCloseView.setVisibility(View.VISIBLE);
            //注册view用于点击事件
            List<View> clickQualifiedView = new ArrayList<>();
            clickQualifiedView.add(adTitleView);
            clickQualifiedView.add(adActionView);
            clickQualifiedView.add(adSummaryView);
            clickQualifiedView.add(adIconView);
            clickQualifiedView.add(mediaView);
            // The container and the listed views are registered so taps on them count as ad
            // clicks.
            ad.a(adContainer, clickQualifiedView);
            adContainer.setVisibility(View.VISIBLE);
            adCloseView.setVisibility(View.VISIBLE);
            shimmerLayout.setAutoStart(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**绑定du广告*/
    private void bindDuAd(f ad) {
        // The parameter fills the views, but clicks are registered on the duAd field; message 2
        // passes that field, so both are the same object.
        Log.d("AppLockService", "bindAdView: " + ad);
        if (ad == null) {
            return;
        }
        try {
            appIconView.setVisibility(View.GONE);
            appNameView.setVisibility(View.GONE);
            adImageView.setVisibility(View.VISIBLE);
            adTitleView.setText(ad.e());
            adSummaryView.setText(ad.f());
            adActionView.setText(ad.j());
            // The media view is only for fb ads; this type shows its cover in adImageView instead.
            mediaView.setVisibility(View.GONE);
            Glide.with(getApplicationContext()).load(ad.g()).into(adIconView);
            Glide.with(getApplicationContext()).load(ad.h()).into(adImageView);
            adContainer.setVisibility(View.VISIBLE);
            adCloseView.setVisibility(View.VISIBLE);
            //注册view用于点击事件
            List<View> clickQualifiedView = new ArrayList<>();
            clickQualifiedView.add(adTitleView);
            clickQualifiedView.add(adActionView);
            clickQualifiedView.add(adSummaryView);
            clickQualifiedView.add(adIconView);
            clickQualifiedView.add(adImageView);
            duAd.a(adContainer, clickQualifiedView);
            shimmerLayout.setAutoStart(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 检测密码是否正确
     * @param password
     */
    private void checkPassword(String password) {
        // The stored value is compared as a string with PatternUtils' output, so the pattern must
        // have been saved in that same format.
        String encodePassword = PreferenceHelper.getString(this, "app_lock_password", "");
        if(encodePassword.equals(password)){
            //密码正确
            EventBus.getDefault().post(new NamedStringWrapper(lockedPkg));
        }else {
            //密码不正确
            patternLockView.setViewMode(PatternLockView.VIEW_MODE_WRONG);
            resetPatternDelayed();
        }
    }

    /**
     * 重置图案锁状态
     */
    private void resetPatternDelayed() {
        // Posted on the view so it runs on the UI thread; the 500 ms delay keeps the wrong pattern
        // visible briefly.
        patternLockView.postDelayed(new Runnable() {
            @Override
            public void run() {
                patternLockView.clearPattern();
            }
        }, 500);
    }

    private PatternLockListener patternListener = new PatternLockListener() {
        @Override
        public void onPatternStart() {
            // Drawing hides the forgot-password link that action_more may have revealed.
            forgotPasswordView.setVisibility(View.GONE);
            Log.d(getClass().getName(), "Pattern drawing started");
        }

        @Override
        public void onPatternChanged(List<PatternLockView.Dot> pattern) {
        }

        @Override
        public void onPatternCleared() {
            Log.d(getClass().getName(), "Pattern has been cleared");
        }

        @Override
        public void onPatternDetected(List<PatternLockView.Dot> pattern) {
            // Each finished pattern is turned into a string and checked at once.
            String patternString = PatternUtils.patternToString(patternLockView, pattern);
            checkPassword(patternString);
        }
    };

    /**
     * startService creates the service if it is not running, so onCreate runs before
     * onStartCommand handles the action.
     */
    public static void showPasswordWindow(Context context, String pkg) {
        Log.d("AppLockService", "show password window"+pkg);
        Intent intent = new Intent(context, AppLockService.class);
        intent.setAction("show_password_window");
        intent.putExtra("locked_app_pkg", pkg);
        context.startService(intent);
    }

    /**
     * Also starts the service if it is not running; dismissWindow then finds no view and only
     * queues message 1.
     */
    public static void hidePasswordWindow(Context context) {
        Log.d("AppLockService", "hide password window");
        Intent intent = new Intent(context, AppLockService.class);
        intent.setAction("hide_password_window");
        context.startService(intent);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The action is not checked, so this runs on both the down and the up event of one press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goHome();
            hidePasswordWindow(getApplicationContext());
        }
        // Returning true consumes every key event while the overlay has focus.
        return true;
    }

    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.root_view:
               forgotPasswordView.setVisibility(View.GONE);
               break;
           case R.id.forgot_password:
               // The hide is requested first so the full-screen overlay does not cover the
               // activity that opens next.
               hidePasswordWindow(getApplicationContext());
               String question = PreferenceHelper.getString(getApplicationContext(), "app_lock_security_question_answer", null);
               // With no saved security answer the user is sent to set one up; otherwise the
               // forgot-password flow starts.
               if (TextUtils.isEmpty(question)) {
                   SecuritySettingsActivity.start(this);
               } else {
                   ChangePasswordActivity.launchForgotPassword(getApplicationContext());
               }
               break;
           case R.id.ad_close_ic:
               // Closing the ad brings back the app icon and name it replaced.
               if(adContainer != null){
                   adContainer.setVisibility(View.GONE);
                   adCloseView.setVisibility(View.GONE);
                   appIconView.setVisibility(View.VISIBLE);
                   appNameView.setVisibility(View.VISIBLE);
               }
               break;
           case R.id.action_more:
               forgotPasswordView.setVisibility(View.VISIBLE);
               break;

       }
    }


    /**
     * 回到系统主屏
     */
    private void goHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK is required to start an activity from a service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Created in onCreate on the main thread, so its messages run on the main looper.
     */
    class LockMessageHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
           switch (msg.what){
               case 1:
                  // Message 1 tells AppLockController the password window is no longer shown.
                  AppLockController.getInstance(getApplicationContext()).setPasswordWindowShown(false);
                   break;
               case 2:
                   // Message 2 checks again because the window may have closed between the load
                   // and this message.
                   if(windowShown){
                       if(duAd != null){
                           bindDuAd(duAd);
                       }
                   }
                   break;
               case 200:
                   // Message 200 follows an ad click or open and dismisses the window, with the
                   // controller flag clearing 3500 ms later.
                   dismissWindow(3500);
                   break;
           }
        }
    }
}
