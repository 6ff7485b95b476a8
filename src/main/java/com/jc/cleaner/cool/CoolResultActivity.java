/*
 * Runs the phone-cooling flow: an optional cooling animation, a result animation during which
 * background processes are killed, and then a result page showing either a native ad or a panel of
 * recommended features. When the window attaches, a recent cool skips the cooling animation;
 * otherwise the current time is stored and the full chain runs, each step started from the
 * previous animation's end callback. Ads are requested in initViews from a remotely configured
 * network with one configured fallback, and each binder checks resultFadeStarted to pick either
 * the standalone ad container or the slot inside coolerResultView. After the result fades in, the
 * rest of a 30-second window since the last cool is counted down before a random temperature drop
 * and a looping ring animation appear. Flags set in onStop, onResume and onDestroy keep the chain
 * from continuing while the activity is in the background or gone.
 */
package com.jc.cleaner.cool;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import com.bumptech.glide.Glide;

import com.duapps.ad.f;
import com.facebook.ads.MediaView;
import com.facebook.ads.l;
import com.google.android.gms.ads.formats.NativeAd;
import com.jc.booster.cleaner.R;
import com.jc.cleaner.analytics.AnalyticsTracker;
import com.jc.cleaner.analytics.FacebookEventLogger;
import com.jc.cleaner.applock.controller.AppLockDao;
import com.jc.cleaner.applock.guard.AppLockChecker;
import com.jc.cleaner.batterysaver.AppProcessUtils;
import com.jc.cleaner.batterysaver.BatteryAppInfo;
import com.jc.cleaner.cool.fallingAnimation.FallingLayout;
import com.jc.cleaner.cool.temperature.TemperatureManager;
import com.jc.cleaner.cool.ui.CoolAnimView;
import com.jc.cleaner.cool.ui.CoolDrawable;
import com.jc.cleaner.cool.ui.CoolResultAnimView;
import com.jc.cleaner.model.JunkPackageInfo;
import com.jc.cleaner.notification_cleaner.NotificationCleanerActivity;
import com.jc.cleaner.notification_cleaner.NotificationController;
import com.jc.cleaner.notification_cleaner.NotificationGuideActivity;
import com.jc.cleaner.notification_cleaner.NotificationSettingsActivity;
import com.jc.cleaner.service.ControlService;
import com.jc.cleaner.service.NotificationMonitorService;
import com.jc.cleaner.ui.activity.AppManagerActivity;
import com.jc.cleaner.ui.activity.BaseActivity;
import com.jc.cleaner.ui.activity.BoostScanActivity;
import com.jc.cleaner.ui.activity.JunkFilesScanActivity;
import com.jc.cleaner.ui.activity.NewBatterySaverActivity;
import com.jc.cleaner.ui.view.CoolerResultView;
import com.jc.cleaner.utils.PreferenceHelper;
import com.jc.cleaner.utils.ResultRecommender;
import com.jc.cleaner.utils.ads.AdHelper;
import com.jc.cleaner.utils.ads.AdmobAdListener;
import com.jc.cleaner.utils.ads.DuAdListener;
import com.jc.cleaner.utils.ads.FacebookAdListener;
import com.jc.cleaner.utils.ads.FacebookNativeAdBean;
import com.jc.cleaner.utils.prefs.RemoteConfigManager;
import com.mobvista.msdk.out.b_2;
import com.mobvista.msdk.out.c;
import com.mobvista.msdk.out.g;
import com.mobvista.msdk.out.h;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the back button and for the guide buttons handled in onClick; it
 * is also passed to coolerResultView. The ad close icon has its own listener that only finishes
 * the activity.
 */
public class CoolResultActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CoolResultActivity";
    private LinearLayout titleBar;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be called from a non-Activity context such as a service or
     * the application context. No extras are set, so readFromExtra logs nothing for launches made
     * through here.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CoolResultActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Becomes true when the result page starts fading in; any ad bound after that goes into
     * coolerResultView's ad slot instead of adContainer.
     */
    private boolean resultFadeStarted;
    private CoolAnimView coolAnimView;
    private CoolResultAnimView coolResultAnimView;
    private LinearLayout coolResultView;
    private CoolerResultView coolerResultView;
    private View adCloseView;
    private ImageView animVectorView;
    private RelativeLayout completeImageLayout;
    private ImageView optimizedRingView;
    private TextView restTimeText;
    private TextView restDesText;
    private TextView optimizeText;
    /**
     * Seconds left in the 30-second rest window; tickRestCountdown lowers it by one per tick.
     */
    private int restSeconds;
    private LinearLayout restLayout;
    private CoolDrawable coolDrawable;

    /**
     * Ad loading and the optional battery and app-lock data loads start here, early, so they can
     * finish while the animations run. moduleTypes and moduleAction are read once here and reused
     * later by showSnowAndResult and onResume.
     */
    @Override
    public void initViews() {
        titleBar = (LinearLayout) findViewById(R.id.title_bar);
        TextView textView = (TextView) titleBar.findViewById(R.id.enter_title_tv);
        textView.setText(R.string.cooler_title);

        coolAnimView = (CoolAnimView) findViewById(R.id.cool_anim_view);
        coolResultAnimView = (CoolResultAnimView) findViewById(R.id.cool_result_anim_view);

        coolerResultView = (CoolerResultView) findViewById(R.id.cool_no_ad_container);
        View backBtn = findViewById(R.id.title_back_btn);
        backBtn.setOnClickListener(this);
        coolResultView = (LinearLayout) findViewById(R.id.cool_result_view);
        adCloseView = findViewById(R.id.ad_close_ic);
        adCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        animVectorView = (ImageView) findViewById(R.id.img_anim_vector);
        completeImageLayout = (RelativeLayout) findViewById(R.id.cool_complete_img_ll);
        optimizedRingView = (ImageView) findViewById(R.id.ic_optimized_ring);
        restTimeText = (TextView) findViewById(R.id.tv_rest_time);
        restDesText = (TextView) findViewById(R.id.tv_rest_des);
        optimizeText = (TextView) findViewById(R.id.optimize_text);
        restLayout = (LinearLayout) findViewById(R.id.cool_rest_layout);
        // adContainer must be assigned before loadAdByConfig, because every ad binder writes into
        // it or hides it.
        adContainer = (FrameLayout) findViewById(com.google.android.gms.R.id.ad_container);
        readFromExtra();
        loadAdByConfig();
        coolerResultView.setStartExtraListener(this);
        moduleManager = ResultRecommender.getInstance(getApplicationContext());
        moduleTypes = moduleManager.getSecondaryResults();
        // Running-app data is loaded only when BATTERY is among the secondary results, and
        // app-lock data only when the recommended item is APP_LOCKER.
        if (moduleTypes.contains(ResultRecommender.ResultItem.BATTERY)) {
            loadBatterySaverData();
        }
        moduleAction = moduleManager.getRecommendItem();
        if (moduleAction != null && moduleAction == ResultRecommender.RecommendItem.APP_LOCKER) {
            loadAppLockData();
        }
    }

    private AppLockDao appLockLoader;
    /**
     * Kept so that onDestroy can dispose the running-apps query if it has not yet delivered.
     */
    private Disposable batterySaverTask;

    /**
     * Queries running apps on the io scheduler and passes the list to coolerResultView on the main
     * thread. The emitter sends one value and never completes, so disposal is left to onDestroy.
     */
    private void loadBatterySaverData() {
        batterySaverTask = Observable.create(new ObservableOnSubscribe<List<BatteryAppInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BatteryAppInfo>> emitter) throws Exception {
                List<BatteryAppInfo> appList = AppProcessUtils.getRunningApps(getApplicationContext(), null);
                emitter.onNext(appList);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<BatteryAppInfo>>() {
            @Override
            public void accept(List<BatteryAppInfo> list) throws Exception {
                coolerResultView.setBatterySaverData(list);
            }
        });
    }

    /**
     * The callback ignores the list it receives and passes appLockLoader.getLockedApps() instead.
     * The loader is kept in a field so that onDestroy can cancel the load.
     */
    private void loadAppLockData() {
        appLockLoader = AppLockDao.getInstance(getApplicationContext());
        appLockLoader.loadAppList(new Consumer<List<JunkPackageInfo>>() {
            @Override
            public void accept(List<JunkPackageInfo> list) throws Exception {
                coolerResultView.setAppLockData(appLockLoader.getLockedApps());
            }
        });
    }

    /**
     * Sends the launch source under cool_category, but only when the from extra is present and
     * non-empty.
     */
    private void readFromExtra() {
        Intent intent = getIntent();
        if (intent != null) {
            String from = intent.getStringExtra("from");
            if (!TextUtils.isEmpty(from)) {
                AnalyticsTracker.sendEventWithCategory("cool_category", from);
            }
        }
    }

    /**
     * Fills a Facebook native ad into one of two layouts, chosen by resultFadeStarted. Before the
     * fade, cool_result_ad_ll is inflated into adContainer. After it, the
     * boost_normal_native_ad_ll slot inside coolerResultView is reused and adContainer is hidden.
     * Title, body, icon and call-to-action are then set the same way in both cases, and an empty
     * call-to-action hides its view.
     */
    private void bindFbAdData(FacebookNativeAdBean fbAdBean) {
        Log.d(TAG, "bindFbAdData: ");
        String title = fbAdBean.title;
        String cover = fbAdBean.coverImageUrl;
        String icon = fbAdBean.iconImageUrl;
        String body = fbAdBean.body;
        String cta = fbAdBean.callToAction;
        ImageView iconView;
        TextView titleView;
        TextView actionView;
        TextView summaryView;
        LinearLayout choiceLayout;
        View adView;
        nativeAd = fbAdBean.nativeAd;
        if (!resultFadeStarted) {
            // View.inflate with a non-null root attaches the layout to adContainer and returns
            // adContainer itself, so the lookups below search the whole container.
            adView = View.inflate(this, R.layout.cool_result_ad_ll, adContainer);
            MediaView mediaView = (MediaView) adView.findViewWithTag("native_media_view");
            iconView = (ImageView) adView.findViewById(R.id.native_ad_icon);
            titleView = (TextView) adView.findViewById(R.id.native_ad_title);
            actionView = (TextView) adView.findViewById(R.id.native_ad_call_to_action);
            summaryView = (TextView) adView.findViewById(R.id.native_ad_body);
            choiceLayout = (LinearLayout) adView.findViewById(R.id.ad_choice);
            mediaView.setNativeAd(nativeAd);
        } else {
            Log.d(TAG, "bindFbAdData:  show no adll");
            // The close icon is revealed here only after the fade-in has finished. If the ad was
            // already loaded when the fade began, showSnowAndResult reveals it instead.
            if (resultShown) {
                adCloseView.setVisibility(View.VISIBLE);
            }
            adView = coolerResultView.findViewById(R.id.boost_normal_native_ad_ll);
            MediaView mediaView = (MediaView) adView.findViewWithTag("native_media_view");
            iconView = (ImageView) adView.findViewById(R.id.simple_locker_ad_icon);
            titleView = (TextView) adView.findViewById(R.id.simple_locker_ad_title);
            actionView = (TextView) adView.findViewById(R.id.ad_action_tv);
            summaryView = (TextView) adView.findViewById(R.id.ad_summary);
            choiceLayout = (LinearLayout) adView.findViewById(R.id.ad_choice);
            mediaView.setNativeAd(nativeAd);
            mediaView.setVisibility(View.VISIBLE);
            adView.setVisibility(View.VISIBLE);
            adContainer.setVisibility(View.GONE);
        }
        titleView.setText(title);
        summaryView.setText(body);
        if (TextUtils.isEmpty(cta)) {
            actionView.setVisibility(View.GONE);
        } else {
            actionView.setText(cta);
        }
        Glide.with(getApplicationContext()).load(icon).crossFade().into(iconView);
        com.facebook.ads.b_2 adChoicesView = new com.facebook.ads.b_2(this, nativeAd, true);
        choiceLayout.addView(adChoicesView);

        // Title, call-to-action, body and icon are collected into one list and handed to nativeAd
        // together with adView.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(titleView);
        clickViews.add(actionView);
        clickViews.add(summaryView);
        clickViews.add(iconView);
        nativeAd.a(adView, clickViews);
    }

    private f duAd;

    /**
     * Uses the same two-layout choice as bindFbAdData, but the large image goes into a plain
     * ImageView loaded by Glide. In the result-panel slot, the MediaView is hidden so that only
     * that ImageView shows.
     */
    private void bindDuAdData(f ad) {
        String adTitle = ad.e();
        String bigImageUrl = ad.h();
        String iconImageUrl = ad.g();
        String adBody = ad.f();
        String callToA = ad.j();
        ImageView imageView;
        ImageView iconView;
        TextView titleView;
        TextView actionView;
        TextView summaryView;
        View adView;
        if (!resultFadeStarted) {
            adView = View.inflate(this, R.layout.cool_result_ad_ll, adContainer);
            imageView = (ImageView) adView.findViewById(R.id.native_ad_image);
            imageView.setVisibility(View.VISIBLE);
            iconView = (ImageView) adView.findViewById(R.id.native_ad_icon);
            titleView = (TextView) adView.findViewById(R.id.native_ad_title);
            actionView = (TextView) adView.findViewById(R.id.native_ad_call_to_action);
            summaryView = (TextView) adView.findViewById(R.id.native_ad_body);
        } else {
            if (resultShown) {
                adCloseView.setVisibility(View.VISIBLE);
            }
            adView = coolerResultView.findViewById(R.id.boost_normal_native_ad_ll);
            MediaView mediaView = (MediaView) adView.findViewWithTag("native_media_view");
            imageView = (ImageView) adView.findViewById(R.id.ad_iv);
            iconView = (ImageView) adView.findViewById(R.id.simple_locker_ad_icon);
            titleView = (TextView) adView.findViewById(R.id.simple_locker_ad_title);
            actionView = (TextView) adView.findViewById(R.id.ad_action_tv);
            summaryView = (TextView) adView.findViewById(R.id.ad_summary);
            mediaView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            adView.setVisibility(View.VISIBLE);
            adContainer.setVisibility(View.GONE);
        }
        titleView.setText(adTitle);
        summaryView.setText(adBody);
        if (TextUtils.isEmpty(callToA)) {
            actionView.setVisibility(View.GONE);
        } else {
            actionView.setText(callToA);
        }
        Glide.with(getApplicationContext()).load(bigImageUrl).into(imageView);
        Glide.with(getApplicationContext()).load(iconImageUrl).crossFade().into(iconView);
        ad.a(adView);
    }

    private String adSource;
    private boolean adLoaded;

    /**
     * Reads the network for the cooler placement and the fallback network (adSource) from remote
     * config. An empty type falls to du, and so does any unrecognised value, through the default
     * branch. For example, "fb" loads the Facebook ad, and if that fails, fallbackAd("fb") tries
     * adSource.
     */
    private void loadAdByConfig() {
        String adType = RemoteConfigManager.getInstance(this).getAdTypeForPlacement("cooler");
        adSource = RemoteConfigManager.getInstance(this).getAdDefault("cooler");
        if (TextUtils.isEmpty(adType)) {
            adType = "du";
        }
        switch (adType) {
            case "fb":
                loadFacebookAd();
                break;
            case "admob":
                loadAdmobAd();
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
     * Loads the network named by adSource after adType failed, unless adSource is empty or names
     * the same network; this also stops repeated retries. For example, with type mv and source
     * admob, an admob failure calls fallbackAd("admob"), which returns because the names match. An
     * adSource outside the four cases loads nothing.
     */
    private void fallbackAd(String adType) {
        if (TextUtils.isEmpty(adSource) || adSource.equals(adType)) {
            return;
        }
        switch (adSource) {
            case "du":
                loadDuAd();
                break;
            case "fb":
                loadFacebookAd();
                break;
            case "mv":
                loadMobvistaAd();
                break;
            case "admob":
                loadAdmobAd();
                break;
        }
    }

    private b_2 mvAd;
    private g mvController;
    private void loadMobvistaAd() {
        Map<String, Object> properties = g.a("20529");
        // Only one campaign is requested, and only the first entry of the loaded list is bound.
        properties.put("ad_num", 1);
        mvController = new g(properties, this);
        mvController.a(new h.a_2() {
            @Override
            public void onAdLoaded(List<b_2> list, int i) {
                Log.d(TAG, "mv ad loaded success:" + (list != null ? list.size() : 0));
                // A null or empty list leaves adLoaded false and does not call fallbackAd, so the
                // no-ad panel will be shown.
                if (list != null && list.size() > 0) {
                    adLoaded = true;
                    mvAd = list.get(0);
                    bindMobAdData(mvAd);
                }
                Log.e("", "onAdLoaded");
            }

            @Override
            public void onAdLoadError(String s) {
                Log.e(TAG, "onAdLoadError" + s);
                fallbackAd("mv");
            }

            @Override
            public void onAdClick(b_2 campaign) {
                Log.e(TAG, "onAdClick");
            }

            @Override
            public void onAdFramesLoaded(List<c> list) {
            }

            @Override
            public void onLoggingImpression(int i) {

            }
        });
        mvController.b();
    }

    /**
     * Mirrors bindDuAdData's layout choice. The call-to-action view, the list of text and icon
     * views and the campaign are then all passed to mvController.
     */
    private void bindMobAdData(b_2 ad) {
        Log.d(TAG, "bindMobAdData: ");
        String title = ad.ar();
        String cover = ad.au();
        String icon = ad.at();
        String body = ad.as();
        String cta = ad.ao();
        ImageView imageView;
        ImageView iconView;
        TextView titleView;
        TextView actionView;
        TextView summaryView;
        View adView;
        if (!resultFadeStarted) {
            adView = View.inflate(this, R.layout.cool_result_ad_ll, adContainer);
            imageView = (ImageView) adView.findViewById(R.id.native_ad_image);
            imageView.setVisibility(View.VISIBLE);
            iconView = (ImageView) adView.findViewById(R.id.native_ad_icon);
            titleView = (TextView) adView.findViewById(R.id.native_ad_title);
            actionView = (TextView) adView.findViewById(R.id.native_ad_call_to_action);
            summaryView = (TextView) adView.findViewById(R.id.native_ad_body);
        } else {
            if (resultShown) {
                adCloseView.setVisibility(View.VISIBLE);
            }
            adView = coolerResultView.findViewById(R.id.boost_normal_native_ad_ll);
            MediaView mediaView = (MediaView) adView.findViewWithTag("native_media_view");
            imageView = (ImageView) adView.findViewById(R.id.ad_iv);
            iconView = (ImageView) adView.findViewById(R.id.simple_locker_ad_icon);
            titleView = (TextView) adView.findViewById(R.id.simple_locker_ad_title);
            actionView = (TextView) adView.findViewById(R.id.ad_action_tv);
            summaryView = (TextView) adView.findViewById(R.id.ad_summary);
            mediaView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            adView.setVisibility(View.VISIBLE);
            adContainer.setVisibility(View.GONE);
        }
        titleView.setText(title);
        summaryView.setText(body);
        if (TextUtils.isEmpty(cta)) {
            actionView.setVisibility(View.GONE);
        } else {
            actionView.setText(cta);
        }
        if (imageView != null) {
            Glide.with(getApplicationContext()).load(cover).into(imageView);
        }
        Glide.with(getApplicationContext()).load(icon).crossFade().into(iconView);
        List<View> clickViews = new ArrayList<>();
        clickViews.add(titleView);
        clickViews.add(actionView);
        clickViews.add(summaryView);
        clickViews.add(iconView);
        mvController.a(actionView, clickViews, ad);
    }

    private NativeAd admobAd;
    /**
     * Unlike the other binders, this one builds the ad view through AdHelper and clears the target
     * container before adding to it, so a second load replaces the views rather than stacking
     * them.
     */
    private void loadAdmobAd() {
        AdHelper.loadAdMobNativeAd(this, true, true, "ca-app-pub-0000000000000000/0000000000", new AdmobAdListener() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                Log.d(TAG, "onNativeAdLoaded: load admob advance ad");
                adLoaded = true;
                admobAd = nativeAd;
                if (!resultFadeStarted) {
                    View adView = AdHelper.inflateCoolerAdView(getApplicationContext(), nativeAd);
                    AdHelper.bindNativeAd(adView, nativeAd);
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                } else {
                    View adView = AdHelper.inflateCoolerAdTwoView(getApplicationContext(), nativeAd);
                    AdHelper.bindNativeAd(adView, nativeAd);
                    if (resultShown) {
                        adCloseView.setVisibility(View.VISIBLE);
                    }
                    // In the result-panel case, the standalone container is hidden and the ad view
                    // goes into coolerResultView's slot, which is made visible.
                    adContainer.setVisibility(View.GONE);
                    LinearLayout containerView = (LinearLayout) coolerResultView.findViewById(R.id.boost_normal_native_ad_ll);
                    containerView.removeAllViews();
                    containerView.setVisibility(View.VISIBLE);
                    containerView.addView(adView);
                }
            }

            @Override
            public void onAdFailedToLoad() {
                fallbackAd("admob");
            }

            @Override
            public void onAdOpened() {

            }
        });
    }

    /**
     * Standalone ad area, shown on the result page when an ad was loaded before the fade-in began.
     * It is hidden when an ad binds later.
     */
    private FrameLayout adContainer;

    /**
     * Set by bindFbAdData and checked in onDestroy.
     */
    private l nativeAd;

    private void loadFacebookAd() {
        AdHelper.loadFacebookNativeAd(this, AdHelper.getCoolerFbPlacement(this), new FacebookAdListener() {
            @Override
            public void onAdLoaded(FacebookNativeAdBean ad) {
                adLoaded = true;
                Log.d(TAG, "onNativeAdLoaded: load Ad success");
                bindFbAdData(ad);
            }

            @Override
            public void onAdFailed() {
                fallbackAd("fb");
            }

            @Override
            public void onAdClicked(com.facebook.ads.a_2 ad) {
            }
        });
    }

    /**
     * Returns at once if any network has already delivered, so a fallback to du never replaces a
     * loaded ad. If binding throws, adLoaded is reset, so the result page shows the recommendation
     * panel instead of an empty container.
     */
    private void loadDuAd() {
        Log.d(TAG, "loadDuAd: --->");
        if (adLoaded) {
            return;
        }
        duAd = AdHelper.initDuNativeAd(this, 139699, new DuAdListener() {
            @Override
            public void onAdLoaded(f ad) {
                try {
                    Log.d(TAG, "onNativeAdLoaded: ");
                    adLoaded = true;
                    bindDuAdData(ad);
                } catch (Exception ex) {
                    adLoaded = false;
                    ex.printStackTrace();
                }
            }
        });
        duAd.c();
    }

    /**
     * The animation chain starts once the window is attached. After a recent cool, the cooling
     * animation is skipped and the result animation starts directly. Otherwise the current time is
     * saved first, and checkRestTime later measures the 30-second window from it.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(TAG, "onAttachedToWindow: " + PreferenceHelper.isCoolRecent(this.getApplicationContext()));
        if (PreferenceHelper.isCoolRecent(this.getApplicationContext())) {
            coolAnimView.setVisibility(View.GONE);
            coolResultAnimView.setVisibility(View.VISIBLE);
            showResultAnim();
        } else {
            PreferenceHelper.setLastCoolTime(getApplicationContext(), System.currentTimeMillis());
            showCoolAnim();
        }
    }

    private float coolTemperature;
    private ResultRecommender moduleManager;
    private List<ResultRecommender.ResultItem> moduleTypes;

    /**
     * The temperature is read before the animation starts, so this reading is the value shown at
     * its start. When the animation ends, it is stopped and control passes to
     * hideCoolAnimAndShowResult.
     */
    private void showCoolAnim() {
        PreferenceHelper.setExitReminder(getApplicationContext(), false);
        coolTemperature = TemperatureManager.getInstance(getApplicationContext()).getTemperature(getApplicationContext());
        Log.d(TAG, "showCoolAnim: " + coolTemperature);
        coolAnimView.startCoolAnim(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                coolAnimView.stopCoolAnim();
                hideCoolAnimAndShowResult();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                coolAnimView.showTemperature(coolTemperature);
            }
        });
    }

    /**
     * The result view is made visible only once the hide animation ends, so the two animated views
     * never appear together.
     */
    private void hideCoolAnimAndShowResult() {
        Log.d(TAG, "hideCoolAnimAndShowResult: ---------->");
        coolAnimView.hideCoolAnim(true, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                coolAnimView.setVisibility(View.GONE);
                coolResultAnimView.setVisibility(View.VISIBLE);
                showResultAnim();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
    }

    /**
     * Starts with no delay. At its start, background processes are killed through ControlService
     * when a service instance exists, and at its end showSnowAndResult runs.
     */
    private void showResultAnim() {
        coolResultAnimView.startResultAnim(0L, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showSnowAndResult();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                ControlService service = ControlService.getInstance();
                if (service != null) {
                    service.killBackgroundProcesses(getApplicationContext());
                }
            }
        });
    }

    /**
     * Becomes true when the result page's fade-in finishes; ad binders that run after that also
     * reveal the close icon.
     */
    private boolean resultShown;
    private FallingLayout snowLayout;

    /**
     * If onStop has run while the animations were playing, the activity finishes instead of
     * showing the result. Otherwise the snow loop starts, and coolResultAnimView fades out while
     * coolResultView fades in, both in one AnimatorSet.
     */
    private void showSnowAndResult() {
        if (stopped) {
            finish();
            return;
        }
        snowLayout = (FallingLayout) findViewById(R.id.snow_anim_layout);
        snowLayout.setVisibility(View.VISIBLE);
        snowLayout.startLooping();
        ObjectAnimator hidRes = ObjectAnimator.ofFloat(coolResultAnimView, View.ALPHA, 1, 0);
        hidRes.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                coolResultAnimView.setVisibility(View.GONE);
            }
        });
        ObjectAnimator showRes = ObjectAnimator.ofFloat(coolResultView, View.ALPHA, 0, 1);
        showRes.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Alpha is set to 0 before the view becomes visible, so it does not flash at full
                // opacity before the first frame.
                coolResultView.setAlpha(0);
                coolResultView.setVisibility(View.VISIBLE);
                // From this point, any ad that finishes loading binds into coolerResultView. The
                // choice below uses adLoaded as it stands at this moment: with an ad, the close
                // icon and adContainer show; without one, the recommendation panel shows.
                resultFadeStarted = true;
                if (!adLoaded) {
                    coolerResultView.setVisibility(View.VISIBLE);
                    coolerResultView.showCleanedResult(moduleTypes, 0L);
                    coolerResultView.showRecommendGuide(moduleAction);
                } else {
                    adCloseView.setVisibility(View.VISIBLE);
                    adContainer.setVisibility(View.VISIBLE);
                    coolerResultView.setVisibility(View.GONE);
                }
                // The rest-time check starts together with the fade rather than after it.
                checkRestTime();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                resultShown = true;
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(hidRes).with(showRes);
        animatorSet.start();
    }

    /**
     * Compares now with the stored last cool time, in whole seconds. At 30 or more, the optimized
     * text and the ring animation show at once. Otherwise the remainder is counted down; for
     * example, a cool 12 s ago gives restSeconds = 18. On a fresh run the time was stored in
     * onAttachedToWindow, so the difference is how long the animations took.
     */
    private void checkRestTime() {
        long lastCoolTime = PreferenceHelper.getLastCoolTime(getApplicationContext());
        long currentTime = System.currentTimeMillis();
        long diff = (currentTime - lastCoolTime) / 1000;//diff s
        if (diff >= 30) {
            optimizeText.setVisibility(View.VISIBLE);
            startRingAnimation();
        } else {
            restSeconds = (int) (30 - diff);
            showRestCountdown();
        }
    }

    /**
     * Shows the current value, then decrements it and reschedules itself one second later while
     * the value is still positive. The last value shown is therefore 1, and animateToResult
     * follows at once with no further wait; restSeconds = 3 shows 3 s, 2 s and 1 s and then flips.
     * The destroyed check stops any pending tick after onDestroy.
     */
    public void tickRestCountdown() {
        restTimeText.setText(String.valueOf(restSeconds) + " s");
        restSeconds--;
        if (restSeconds > 0) {
            restTimeText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        tickRestCountdown();
                    }
                }
            }, 1000);
        } else {
            animateToResult();
        }
    }

    private ObjectAnimator ringAnimator;

    /**
     * Loops every 1800 ms with no end. In each cycle the ring scales from 0.6 to 1.0, rotates from
     * 30 to 60 and back to 30 degrees, and fades in from transparent. It runs until onDestroy ends
     * it, and completeImageLayout is made visible when it starts.
     */
    private void startRingAnimation() {
        ringAnimator = ObjectAnimator.ofPropertyValuesHolder(optimizedRingView,
                PropertyValuesHolder.ofFloat("scaleX", 0.6f, 0.8f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 0.6f, 0.8f, 1.0f),
                PropertyValuesHolder.ofFloat("rotation", 30, 60, 30),
                PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f));
        ringAnimator.setDuration(1800);
        ringAnimator.setInterpolator(new LinearInterpolator());
        ringAnimator.setRepeatMode(ValueAnimator.RESTART);
        ringAnimator.setRepeatCount(ValueAnimator.INFINITE);
        ringAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                completeImageLayout.setVisibility(View.VISIBLE);
            }
        });
        ringAnimator.start();
    }

    /**
     * Puts a fresh CoolDrawable on animVectorView and starts it. The first tick runs immediately,
     * so the initial number appears without delay.
     */
    private void showRestCountdown() {
        coolDrawable = new CoolDrawable(getApplicationContext());
        animVectorView.setImageDrawable(coolDrawable);
        animVectorView.setVisibility(View.VISIBLE);
        restLayout.setVisibility(View.VISIBLE);
        coolDrawable.startAnim();
        tickRestCountdown();
    }

    /**
     * Replaces the countdown with a random drop between 2.0 and 2.9 degrees, since ranInt runs
     * from 0 to 9 (5 gives 2.5). When getTempUnit is true, the Celsius unit is appended. Otherwise
     * the drop is multiplied by 1.8 with no offset, because it is a difference, and rounded to one
     * decimal: 2.3 becomes 4.14, shown as 4.1.
     */
    private void showTemperatureResult() {
        animVectorView.setVisibility(View.GONE);
        // completeImageLayout starts edge-on at 90 degrees, so the second stage of animateToResult
        // turns it into view.
        completeImageLayout.setRotationY(90);
        completeImageLayout.setVisibility(View.VISIBLE);
        int ranInt = (int) (Math.random() * 10);
        float randomDegree = ranInt * 1f / 10 + 2;
        String content;
        if (PreferenceHelper.getTempUnit(getApplicationContext())) {
            content = randomDegree + getResources().getString(R.string.temperature_unit_c);
        } else {
            double f = randomDegree * 1.8;
            content = Math.round(f * 10) / 10f + getResources().getString(R.string.temperature_unit_f);
        }
        restTimeText.setText(content);
        restDesText.setText(R.string.cool_dropped);
        if (coolDrawable != null) {
            coolDrawable.stopAnim();
        }
    }

    /**
     * Plays a two-stage flip. First restLayout fades out while animVectorView turns edge-on. Then
     * completeImageLayout turns from 90 to 0 degrees while restLayout fades back in. Both
     * listeners on veInFlip fire at the end of the first stage in the order they were added, so
     * the text is swapped before the ring animation starts.
     */
    private void animateToResult() {
        ObjectAnimator veInFlip = ObjectAnimator.ofFloat(animVectorView, "rotationY", 0, 90);
        veInFlip.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showTemperatureResult();
            }
        });
        ObjectAnimator showAni = ObjectAnimator.ofFloat(restLayout, View.ALPHA, 1, 0);
        ObjectAnimator hideRes = ObjectAnimator.ofFloat(completeImageLayout, "rotationY", 90, 0);
        ObjectAnimator hideAni = ObjectAnimator.ofFloat(restLayout, View.ALPHA, 0, 1);
        veInFlip.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startRingAnimation();
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(showAni).with(veInFlip).before(hideRes);
        animatorSet.play(hideRes).with(hideAni);
        animatorSet.start();
    }

    /**
     * True after any click other than back, so that onResume refreshes the guide items when the
     * user returns from the feature that was opened.
     */
    private boolean fromNoAdClick;

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick: " + v);
        switch (v.getId()) {
            case R.id.title_back_btn:
                finish();
                break;
            case R.id.guide_junk_clean:
                JunkFilesScanActivity.start(this);
                AnalyticsTracker.sendEventWithCategory("junk_category", "no_ad_page_clean_btn_click");
                break;
            case R.id.guide_app_lock:
                AnalyticsTracker.sendEventWithCategory("app_locker_category", "no_ad_page_app_locker_btn_click");
                startAppLock();
                break;
            case R.id.guide_phone_boost:
                boost();
                AnalyticsTracker.sendEventWithCategory("boost_category", "no_ad_page_boost_btn_click");
                break;
            case R.id.guide_battery_saver:
                AnalyticsTracker.sendEventWithCategory("battery_category", "no_ad_page_battery_btn_click");
                batterySaver();
                break;
            case R.id.guide_notification_cleaner:
                // Notification cleaning is offered only on API 18 and above, the level that added
                // notification listener services; older phones get a toast.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    AnalyticsTracker.sendEventWithCategory("notification_clean_category", "no_ad_page_notif_clean_btn_click");
                    openNotificationCleaner();
                } else {
                    Toast.makeText(this, "Does not support the current phone", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.guide_smart_charge:
                openSmartCharge();
                break;
            case R.id.guide_app_manager:
                AnalyticsTracker.sendEventWithCategory("app_manage_category", "no_ad_page_appmanager_btn_click");
                manageApps();
                break;
            default:
                break;
        }
        // Set for every id except the back button, including ids that match no case.
        fromNoAdClick = v.getId() != R.id.title_back_btn;
    }

    private void batterySaver() {
        NewBatterySaverActivity.start(this);
    }

    private void boost() {
        BoostScanActivity.launch(getApplicationContext(), null, null);
    }

    private void startAppLock() {
        AppLockChecker.openAppLock(getApplicationContext());
    }

    private void manageApps() {
        AppManagerActivity.start(this);
    }

    private ResultRecommender.RecommendItem moduleAction;

    /**
     * Opens the cleaner only when the listener permission is on, the cleaner switch (default true)
     * is on and the monitor service instance exists. A missing service or permission leads to the
     * guide screen, and a switched-off cleaner leads to settings.
     */
    private void openNotificationCleaner() {
        Log.d(TAG, "openNotificationCleanerActivity: ");
        Context context = getApplicationContext();
        if (NotificationController.isListenerEnabled(context)) {
            boolean cleanEnable = PreferenceHelper.getBoolean(context, "notification_cleaner_switch_key", true);
            if (cleanEnable) {
                NotificationMonitorService monitorService = NotificationMonitorService.getInstance();
                if (monitorService != null) {
                    Intent intent = new Intent(this, NotificationCleanerActivity.class);
                    intent.putExtra("from", "menu");
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, NotificationGuideActivity.class));
                }
            } else {
                Intent intent = new Intent(this, NotificationSettingsActivity.class);
                intent.putExtra("from", "menu_notification");
                startActivity(intent);
            }
        } else {
            startActivity(new Intent(this, NotificationGuideActivity.class));
        }
    }

    /**
     * Marks the feature as opened, hides its guide item at once and logs the event to both
     * trackers.
     */
    private void openSmartCharge() {
        PreferenceHelper.setUserOpenCharge(this.getApplicationContext(), true);
        findViewById(R.id.guide_smart_charge).setVisibility(View.GONE);
        FacebookEventLogger.INSTANCE.logEvent("open_b_l_result_item");
        AnalyticsTracker.sendEventWithCategory("locker_category", "open_b_l_result_item");
    }

    /**
     * Clears stopped so that showSnowAndResult can proceed again. Guide visibility is refreshed
     * once per return from a guide click.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.sendScreenView("cool_screen");
        stopped = false;
        if (fromNoAdClick) {
            coolerResultView.updateGuideVisibility(moduleTypes, moduleAction);
            fromNoAdClick = false;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cool_result;
    }

    private boolean stopped = false;
    private boolean destroyed = false;

    /**
     * Lets an animation chain that finishes in the background end the activity in
     * showSnowAndResult instead of showing the result.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    /**
     * destroyed is set first, so a countdown tick already posted on restTimeText stops instead of
     * calling animateToResult. Each release step checks for null, and the whole block is wrapped
     * so that any exception is swallowed and super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        destroyed = true;
        try {
            if (nativeAd != null) {
                nativeAd.c();
            }
            if (duAd != null) {
                duAd.d();
            }
            if (appLockLoader != null) {
                appLockLoader.cancelLoad();
            }
            if (batterySaverTask != null && !batterySaverTask.isDisposed()) {
                batterySaverTask.dispose();
            }
            if (snowLayout != null) {
                snowLayout.stopSpawning();
            }
            if (coolDrawable != null) {
                coolDrawable.stopAnim();
                coolDrawable = null;
            }
            AdHelper.destroyNativeAd(admobAd);
            if (mvController != null) {
                mvController.c();
            }
            // The ring repeats indefinitely, so it is ended here if it is still running.
            if (ringAnimator != null && ringAnimator.isRunning()) {
                ringAnimator.end();
            }
        } catch (Exception ignored) {

        }
        super.onDestroy();
    }
}
