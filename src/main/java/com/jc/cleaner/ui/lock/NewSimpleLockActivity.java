/*
 * Shows a full-screen lock page over the keyguard, built as a separate overlay view added through
 * the WindowManager rather than as the activity's content. onCreate sets the window flags, builds
 * the overlay, picks an ad network, starts the unlock-hint shimmer and requests one native ad.
 * Then SystemEventReceiver calls back through the SystemEventListener methods with clock, date,
 * battery and temperature updates. Each way out ends in dismissLock: a finished swipe, the home
 * key, a ringing or answered call, an ad click, or a tap on a tile. onDestroy releases the
 * overlay, receiver, shimmer, call listener and ad loaders.
 */
package com.jc.cleaner.ui.lock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.duapps.ad.e;
import com.duapps.ad.f;
import com.jc.booster.cleaner.R;
import com.jc.cleaner.cool.temperature.TemperatureManager;
import com.jc.cleaner.analytics.AnalyticsTracker;
import com.jc.cleaner.analytics.FacebookEventLogger;
import com.jc.cleaner.receiver.PhoneCallReceiver;
import com.jc.cleaner.receiver.SystemEventListener;
import com.jc.cleaner.receiver.SystemEventReceiver;
import com.jc.cleaner.ui.activity.BoostScanActivity;
import com.jc.cleaner.ui.activity.settings.SmartLockerSettingsActivity;
import com.jc.cleaner.utils.CommonUtils;
import com.jc.cleaner.utils.PreferenceHelper;
import com.jc.cleaner.utils.ads.AdHelper;
import com.jc.cleaner.utils.ads.AdShowGate;
import com.jc.cleaner.utils.ads.DuAdListener;
import com.jc.cleaner.utils.ads.MoPubAdLoader;
import com.jc.cleaner.utils.memory.MemoryUtils;
import com.jc.cleaner.utils.prefs.RemoteConfigManager;
import com.mobvista.msdk.out.c;
import com.mobvista.msdk.out.h;
import com.mopub.common.UrlAction;
import com.mopub.common.UrlHandler;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.ViewBinder;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewSimpleLockActivity extends AppCompatActivity implements SystemEventListener {

    /**
     * Root of the overlay added to windowManager; it is not part of the activity's own view tree,
     * so it has to be removed explicitly before or while the activity goes away.
     */
    private View lockView;
    private WindowManager windowManager;

    /**
     * Created in initShimmer and unregistered in onDestroy; it delivers the SystemEventListener
     * callbacks that fill the time, date, battery and temperature views.
     */
    private SystemEventReceiver receiverRegistrar;

    private TextView timeText;
    private TextView dateText;
    private TextView batteryPercentText;
    private TextView memoryPercentText;
    private TextView cpuText;
    private View ramLayout;
    private View batteryLayout;
    private View cpuLayout;
    /**
     * Last memory usage percentage read in refreshMemoryUsage; it only drives the colour and text
     * of memoryPercentText.
     */
    private int memoryPercent;

    private ShimmerTextView unlockTipsText;
    private Shimmer unlockTipsAnimator;
    private String unlockTips;
    private FrameLayout slideLayout;
    /**
     * One of "du", "mp", "mp4mv" or "mv" as handled in loadAd; set by readAdType and possibly
     * overridden to "du" by the show gate.
     */
    private String adType;
    private f duAd;
    private FrameLayout adContainer;
    /**
     * These ad views are filled by inflateAdViews and used by the du and mv paths only; the MoPub
     * path renders into its own layout through the ViewBinder.
     */
    private ImageView adIcon;
    private ImageView adCover;
    private TextView adTitle;
    private TextView adCallToAction;
    private TextView adBody;
    private LinearLayout adMainLayout;
    /**
     * Value of the "from" extra; it selects the remote ad type, gates whether ads load at all, and
     * is passed on to the MoPub placement lookup.
     */
    private String fromSource;
    private MoPubAdLoader mopubLoader;
    private com.mobvista.msdk.out.g mobvistaLoader;
    private com.mobvista.msdk.out.b_2 mobvistaAd;
    private NativeAd mopubAd;
    private TextView chargeText;

    /**
     * Launch is skipped entirely while PhoneCallReceiver reports a call in progress. NEW_TASK is
     * needed because the caller may pass a non-activity context, and CLEAR_TOP reuses an existing
     * instance on top of the task.
     */
    public static void start(Context context, String from) {
        if (!PhoneCallReceiver.inCall) {
            Log.d("NewSimpleLockActivity", "start: ");
            Intent intent = new Intent(context, NewSimpleLockActivity.class);
            intent.putExtra("from", from);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Removes the overlay first, then finishes the activity, so the lock view does not outlive the
     * activity. Any exception from either step is swallowed, so repeated calls from several exit
     * paths do not propagate errors.
     */
    private void dismissLock() {
        try {
            LockWindowHelper.removeViewSafely(windowManager, lockView);
            finish();
        } catch (Exception ignored) {
        }
    }

    /**
     * Fades the overlay to transparent over 400 ms. The target activity is started when the fade
     * begins so it is already opening underneath; when the fade ends the overlay is hidden and
     * dismissLock tears everything down. A null intent just fades and dismisses.
     */
    private void animateOutAndLaunch(final Intent intent) {
        lockView.animate().alpha(0f).setDuration(400).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                try {
                    if (intent != null) {
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (lockView != null) {
                    lockView.setVisibility(View.INVISIBLE);
                    dismissLock();
                }
            }
        }).start();
    }

    /**
     * Inflates and attaches the overlay with the application context, since the view lives in the
     * WindowManager and not in this activity's window. It also caches every view that later
     * callbacks write into, so it must run before initShimmer and loadAd.
     */
    private void setupLockView() {
        LockWindowHelper.dismissKeyguard(getApplicationContext());
        windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = LockWindowHelper.createOverlayParams(getApplicationContext());
        lockView = View.inflate(getApplicationContext(), R.layout.new_lock_ll, null);
        LockerView lockerView = lockView.findViewById(R.id.lock_drag_container);
        // A completed swipe on the drag container is the normal unlock path.
        lockerView.setOnScrollFinishListener(new LockerView.OnScrollFinishListener() {
            @Override
            public void onScrollFinished() {
                dismissLock();
            }
        });
        // The view is attached only after the swipe listener is set, so a swipe can never finish
        // without a handler.
        LockWindowHelper.addViewSafely(windowManager, lockView, layoutParams);

        // The settings button logs an event and then fades the overlay out into the locker
        // settings screen.
        lockerView.findViewById(R.id.lock_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("NewSimpleLockActivity", "onClick: show disable dialog");
                AnalyticsTracker.sendEventWithCategory("locker_category", "window_manager");
                animateOutAndLaunch(createSettingsIntent());
            }
        });
        timeText = lockerView.findViewById(R.id.simple_locker_time);
        dateText = lockerView.findViewById(R.id.simple_locker_date);
        memoryPercentText = lockerView.findViewById(R.id.simple_locker_cup_pb_tv);
        batteryPercentText = lockerView.findViewById(R.id.simple_locker_cup_battery_pb_tv);
        cpuText = lockerView.findViewById(R.id.simple_locker_cpu_tv);
        ramLayout = lockerView.findViewById(R.id.lock_ram_ll);
        batteryLayout = lockerView.findViewById(R.id.lock_battery_ll);
        cpuLayout = lockerView.findViewById(R.id.lock_cpu_ll);
        // The RAM, battery and CPU tiles all open the same boost scan screen; the first two also
        // log analytics events, and the CPU tile does not.
        ramLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FacebookEventLogger.INSTANCE.logEvent("locker_page_boost_btn_click");
                AnalyticsTracker.sendEventWithCategory("boost_category", "locker_page_boost_btn_click");
                animateOutAndLaunch(createBoostIntent());
            }
        });
        batteryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FacebookEventLogger.INSTANCE.logEvent("locker_page_battery_btn_click");
                AnalyticsTracker.sendEventWithCategory("boost_category", "locker_page_battery_btn_click");
                animateOutAndLaunch(createBoostIntent());
            }
        });
        cpuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateOutAndLaunch(createBoostIntent());
            }
        });
        unlockTipsText = lockerView.findViewById(R.id.unlock_tips_text);
        slideLayout = lockerView.findViewById(R.id.slide_layout);
        unlockTips = getResources().getString(R.string.lc_unlock_tips);
        chargeText = lockerView.findViewById(R.id.simple_locker_charge_tv);
        adContainer = lockerView.findViewById(com.google.android.gms.R.id.ad_container);
    }

    /**
     * An explicit "ad_type" extra wins. Otherwise a "from" value of exactly "bl" selects the bl ad
     * type from remote config, and every other source, including none, selects the lc type.
     */
    private void readAdType() {
        Intent intent = getIntent();
        if (intent != null) {
            String type = intent.getStringExtra("ad_type");
            fromSource = intent.getStringExtra("from");
            if (!TextUtils.isEmpty(type)) {
                adType = type;
            } else {
                if (!TextUtils.isEmpty(fromSource) && fromSource.equals("bl")) {
                    adType = RemoteConfigManager.getInstance(getApplicationContext()).getBlAdType();
                } else {
                    adType = RemoteConfigManager.getInstance(getApplicationContext()).getLcAdType();
                }
            }
        }
    }

    /**
     * On KitKat the status and navigation bars are made translucent. On Lollipop and later those
     * flags are cleared again, and the content is laid out under fully transparent bars the window
     * draws itself. On every version the window is shown over the keyguard, asks to dismiss it,
     * and runs full screen.
     */
    @SuppressLint("InlinedApi")
    private void applyWindowFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are applied before any view work; the overlay must exist before readAdType
        // and loadAd, because loadAd writes into the overlay's ad container.
        applyWindowFlags();
        setupLockView();
        readAdType();
        initShimmer();
        loadAd();

        // A ringing or answered call removes the lock page so the call screen is reachable. The
        // listener is cleared after the first such event so it fires only once; idle is ignored.
        PhoneCallReceiver.setCallStateListener(new PhoneCallReceiver.CallStateListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onRinging() {
                dismissLock();
                PhoneCallReceiver.setCallStateListener(null);
            }

            @Override
            public void onOffhook() {
                dismissLock();
                PhoneCallReceiver.setCallStateListener(null);
            }
        });
    }

    /**
     * Besides the shimmer, this creates the system event receiver, so clock and battery updates
     * start only after the overlay views exist.
     */
    private void initShimmer() {
        receiverRegistrar = new SystemEventReceiver(this, this);
        unlockTipsText.setText(unlockTips);
        unlockTipsAnimator = new Shimmer();
        // One shimmer sweep across the unlock hint takes 2800 ms.
        unlockTipsAnimator.setDuration(2800L);
        unlockTipsAnimator.start(unlockTipsText);
    }

    private void loadAd() {
        // No ad is requested at all when the placement for this launch source is disabled.
        if (!AdHelper.isPlacementEnabled(fromSource, getApplicationContext())) {
            return;
        }
        // When the Du show gate says it is due, the current time is stored under "du_lc_show_time"
        // and the Du network is forced, overriding whatever readAdType chose.
        if (AdShowGate.isDuAdDue(this)) {
            PreferenceHelper.putValue(this, "du_lc_show_time", System.currentTimeMillis());
            adType = "du";
        }
        // "mp" and "mp4mv" both use MoPub, and adType is passed on when the placement id is looked
        // up. Any unrecognised value falls back to Du, as does a MoPub load failure later.
        switch (adType) {
            case "du":
                loadDuAd();
                break;
            case "mp":
            case "mp4mv":
                loadMopubAd();
                break;
            case "mv":
                loadMobvistaAd();
                break;
            default:
                loadDuAd();
                break;
        }
    }

    /**
     * Requests a single Mobvista native ad; unlike the MoPub path, a load error here is only
     * logged and no other network is tried.
     */
    private void loadMobvistaAd() {
        Map<String, Object> paramsMap = com.mobvista.msdk.out.g.a("YOUR_MOBVISTA_UNIT_ID");
        paramsMap.put("ad_num", 1);
        mobvistaLoader = new com.mobvista.msdk.out.g(paramsMap, this);
        mobvistaLoader.a(new h.a_2() {
            @Override
            public void onLoggingImpression(int adType) {
            }

            @Override
            public void onAdLoaded(List<com.mobvista.msdk.out.b_2> ads, int template) {
                Log.d("NewSimpleLockActivity", "mv ad loaded success:" + (ads != null ? ads.size() : 0));
                // Only the first returned ad is shown. The common ad layout is inflated before its
                // views are filled, because inflateAdViews replaces adTitle, adCover and the other
                // cached views.
                if (ads != null && ads.size() > 0) {
                    inflateAdViews();
                    mobvistaAd = ads.get(0);
                    String title = mobvistaAd.ar();
                    String coverImgUrl = mobvistaAd.au();
                    String iconUrl = mobvistaAd.at();
                    String adText = mobvistaAd.as();
                    Log.d("NewSimpleLockActivity", "onAdLoaded:coverImgUrl " + coverImgUrl);
                    Log.d("NewSimpleLockActivity", "onAdLoaded:coverImgUrl " + iconUrl);
                    adCallToAction.setText(mobvistaAd.ao());
                    adTitle.setText(title);
                    adBody.setText(adText);

                    Glide.with(getApplicationContext()).load(coverImgUrl).into(adCover);
                    Glide.with(getApplicationContext()).load(iconUrl).into(adIcon);
                    // The call-to-action, cover and title views are registered together with the
                    // ad as its click targets.
                    List<View> clickList = new ArrayList<>();
                    clickList.add(adCallToAction);
                    clickList.add(adCover);
                    clickList.add(adTitle);
                    mobvistaLoader.a(adCallToAction, clickList, mobvistaAd);
                }
                Log.e("", "onAdLoaded");
            }

            @Override
            public void onAdFramesLoaded(List<c> iterable) {
            }


            @Override
            public void onAdLoadError(String msg) {
                Log.e("NewSimpleLockActivity", "onAdLoadError" + msg);
            }

            // Clicking the ad removes the lock page so whatever the ad opens is visible.
            @Override
            public void onAdClick(com.mobvista.msdk.out.b_2 ad) {
                Log.e("NewSimpleLockActivity", "onAdClick");
                dismissLock();
            }
        });
        mobvistaLoader.b();
    }


    /**
     * Any earlier ad view is removed first so the container holds at most one ad. The ViewBinder
     * maps the MoPub layout's ids to the title, text, call-to-action, main image, icon and privacy
     * icon slots.
     */
    private void loadMopubAd() {
        if (adContainer.getChildCount() != 0) {
            adContainer.removeAllViews();
        }
        ViewBinder binder = new ViewBinder.Builder(R.layout.include_new_simple_lock_ad)
                .titleId(R.id.simple_locker_ad_title)
                .textId(R.id.ad_summary)
                .callToActionId(R.id.ad_action_tv)
                .mainImageId(R.id.ad_iv)
                .iconImageId(R.id.simple_locker_ad_icon)
                .privacyInformationIconImageId(R.id.ad_tag)
                .build();
        MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(binder);
        MoPubNative.MoPubNativeNetworkListener networkListener = new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(final NativeAd nativeAd) {
                Log.d("NewSimpleLockActivity", "mp ad loaded success");
                mopubAd = nativeAd;
                // The ad view is created against adContainer, then rendered and prepared before it
                // is shown.
                View adContent = nativeAd.createAdView(NewSimpleLockActivity.this, adContainer);
                if (adContent != null) {
                    nativeAd.renderAdView(adContent);
                    nativeAd.prepare(adContent);
                    // The view is added only when it has no parent; adding a view that is already
                    // attached elsewhere would throw.
                    if (adContent.getParent() == null) {
                        adContainer.addView(adContent);
                        nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                            @Override
                            public void onImpression(View view) {
                            }

                            @Override
                            public void onClick(View view) {
                                dismissLock();
                            }
                        });
                        // The privacy tag inside the rendered ad gets its own click handling
                        // through bindAdClick.
                        View tagView = adContainer.findViewById(R.id.ad_tag);
                        bindAdClick(tagView, mopubAd);
                    }
                }
            }

            // On failure the Du network is tried instead, so one launch can make two ad requests.
            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                Log.d("NewSimpleLockActivity", "mobpub ad loaded fail: --->" + errorCode);
                loadDuAd();
            }
        };
        String placement = AdHelper.getPlacementId(fromSource, adType);
        mopubLoader = new MoPubAdLoader(this, placement, adRenderer, networkListener);
        mopubLoader.load();
    }

    /**
     * Makes the given view open the ad's privacy information click-through URL through a
     * UrlHandler that may use the native or in-app browser, a share action or a deep link, then
     * dismisses the lock. A null view is left alone, and if opening the URL throws, the lock stays
     * up.
     */
    public void bindAdClick(final View clickView, final NativeAd ad) {
        if (clickView == null) {
            return;
        }
        final StaticNativeAd staticNativeAd =
                (StaticNativeAd) ad.getBaseNativeAd();
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    new UrlHandler.Builder()
                            .withSupportedUrlActions(
                                    UrlAction.IGNORE_ABOUT_SCHEME,
                                    UrlAction.OPEN_NATIVE_BROWSER,
                                    UrlAction.OPEN_IN_APP_BROWSER,
                                    UrlAction.HANDLE_SHARE_TWEET,
                                    UrlAction.FOLLOW_DEEP_LINK_WITH_FALLBACK,
                                    UrlAction.FOLLOW_DEEP_LINK)
                            .build()
                            .handleUrl(clickView.getContext(), staticNativeAd.getPrivacyInformationIconClickThroughUrl());
                    dismissLock();
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Replaces the container's contents with a fresh common ad layout and re-points the cached ad
     * view fields at it. If inflation throws, the fields keep whatever they held before, which may
     * be null on the first call.
     */
    private void inflateAdViews() {
        try {
            if (adContainer.getChildCount() != 0) {
                adContainer.removeAllViews();
            }
            LayoutInflater mLayoutInflater = getLayoutInflater();
            // Inflated with no parent and attachToRoot false, then added explicitly so it becomes
            // the container's only child.
            View v = mLayoutInflater.inflate(R.layout.include_simple_common_ad_ll, null, false);
            adMainLayout = v.findViewById(R.id.native_ad_main_ll);
            adCover = v.findViewById(R.id.native_ad_cover);
            adIcon = v.findViewById(R.id.native_ad_icon);
            adTitle = v.findViewById(R.id.native_ad_title);
            adCallToAction = v.findViewById(R.id.native_ad_call_to_action);
            adBody = v.findViewById(R.id.native_ad_body);
            adContainer.addView(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Du ad requests use 137405 together with a listener that fills the common ad layout when an
     * ad arrives.
     */
    private void loadDuAd() {
        duAd = AdHelper.initDuNativeAd(this, 137405, new DuAdListener() {
            @Override
            public void onAdLoaded(f ad) {
                Log.d("NewSimpleLockActivity", "du ad loaded success");
                try {
                    inflateAdViews();
                    adMainLayout.setVisibility(View.VISIBLE);
                    String name = ad.e();
                    String coverImageUrl = ad.h();
                    String iconUrl = ad.g();
                    String description = ad.f();
                    String ctaText = ad.j();
                    adTitle.setText(name);
                    // An empty call-to-action text hides the button entirely instead of showing an
                    // empty label.
                    if (TextUtils.isEmpty(ctaText)) {
                        adCallToAction.setVisibility(View.GONE);
                    } else {
                        adCallToAction.setText(ctaText);
                    }
                    adBody.setText(description);
                    // Cover and icon are centre-cropped with a cross-fade; all of the view filling
                    // sits in one try, so a failure stops partway and leaves the rest unset.
                    Glide.with(getApplicationContext()).load(coverImageUrl).centerCrop().crossFade()
                            .into(adCover);
                    Glide.with(getApplicationContext()).load(iconUrl).centerCrop().crossFade()
                            .into(adIcon);
                    ad.a(adMainLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The second callback of this listener dismisses the lock, and the first does nothing, so
        // this listener is the Du path's only route to closing the lock page.
        duAd.a(new e() {

            @Override
            public void a() {
            }

            @Override
            public void b() {
                dismissLock();
            }
        });
        duAd.c();
    }

    /**
     * The temperature argument is not used; the text shown comes from TemperatureManager each
     * time.
     */
    @Override
    public void onBatteryTemperature(int temperature) {
        cpuText.setText(TemperatureManager.getInstance(getApplicationContext()).getTemperatureText(getApplicationContext()));
    }

    @Override
    public void onClockText(String clockText) {
        timeText.setText(clockText);
    }

    @Override
    public void onDateText(String dateText) {
        this.dateText.setText(dateText);
    }

    @Override
    public void onBatteryIntent(Intent intent) {
        Log.d("NewSimpleLockActivity", "receiveBatteryData: ------------->");
        // Missing "level" or "scale" extras default to 0 before being turned into a percentage by
        // CommonUtils.getPercent.
        int percent = CommonUtils.getPercent(intent.getIntExtra("level", 0), intent.getIntExtra("scale", 0));
        int status = intent.getIntExtra("status", 0);
        Log.d("NewSimpleLockActivity", "receiveBatteryData: ------------->" + percent + ", " + batteryPercentText);
        batteryPercentText.setText(percent + "%");
        // Both charging and full count as charging, so the estimate can still show at 100%. A
        // discharging or not-charging status always hides the charge text.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
        String chargeText = CommonUtils.getBatteryFullTimeText(getApplicationContext(), intent, percent);
        // While charging, the text is made visible and then hidden again if no full-charge
        // estimate is available, so an empty estimate never leaves a blank visible label.
        if (isCharging) {
            this.chargeText.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(chargeText)) {
                this.chargeText.setVisibility(View.INVISIBLE);
            } else {
                this.chargeText.setText(chargeText);
            }
        } else {
            this.chargeText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Pressing home removes the overlay, which would otherwise stay above the launcher because it
     * lives in the WindowManager.
     */
    @Override
    public void onHomeKeyPressed() {
        dismissLock();
    }

    /**
     * The level argument is ignored; each battery-level event is used only as a signal to refresh
     * the memory figure.
     */
    @Override
    public void onBatteryLevel(int value) {
        refreshMemoryUsage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.sendScreenView("simple_locker_page");
    }

    /**
     * The overlay is removed again here in case the activity is destroyed without going through
     * dismissLock. All releases share one try, so an exception is printed instead of thrown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            Log.d("NewSimpleLockActivity", "onDestroy: -->");
            LockWindowHelper.removeViewSafely(windowManager, lockView);
            receiverRegistrar.unregister(this);
            unlockTipsAnimator.cancel();
            PhoneCallReceiver.setCallStateListener(null);
            if (duAd != null) {
                duAd.d();
            }
            if (mobvistaLoader != null) {
                mobvistaLoader.c();
            }
            if (mopubLoader != null) {
                mopubLoader.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Usage above 75% turns the text danger red; for example, 76 is shown red and 75 white.
     */
    private void refreshMemoryUsage() {
        memoryPercent = MemoryUtils.getCurrentMemoryPercent(getApplicationContext());
        int colorId = 0;
        if (memoryPercent > 75) {
            colorId = getResources().getColor(R.color.boost_danger);
        } else {
            colorId = getResources().getColor(R.color.white);
        }
        // A resolved colour of 0 leaves the current text colour unchanged.
        if (colorId != 0) {
            memoryPercentText.setTextColor(colorId);
        }
        memoryPercentText.setText(memoryPercent + "%");
    }

    /**
     * Builds the intent for the boost scan screen opened by all three tiles, marked with
     * from=newsimplelock. It runs in a new task since the lock page finishes right after starting
     * it.
     */
    private Intent createBoostIntent() {
        Intent intent = new Intent(this, BoostScanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", "newsimplelock");
        return intent;
    }

    /**
     * Builds the intent for the locker settings screen, also in a new task because the lock page
     * finishes once the fade completes.
     */
    private Intent createSettingsIntent() {
        Intent intent = new Intent(this, SmartLockerSettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

}
