/*
 * Shows the result screen after a phone boost, then advertising and shortcuts to the app's other
 * tools. initViews reads the extras that start packs into the intent, preloads an interstitial and
 * one native ad (source picked by remote config, with one fallback source), and loads battery and
 * app-lock data for the recommendation cards. Once the window is attached, a result panel plays;
 * its start callback launches BoostKillThread and its finish callback plays the freed-memory
 * animation. After that, the interstitial (if ready) or a move animation runs, ending in either
 * the full-screen native ad or the guide cards. The shared flags adLoaded and fullScreenAdShown
 * decide where ad views bind and what the flow ends on, and onDestroy releases every ad and loader
 * it created.
 */
package com.jc.cleaner.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.jc.cleaner.CustomApplication;
import com.jc.cleaner.analytics.AnalyticsTracker;
import com.jc.cleaner.analytics.FacebookEventLogger;
import com.jc.cleaner.applock.controller.AppLockDao;
import com.jc.cleaner.applock.guard.AppLockChecker;
import com.jc.cleaner.batterysaver.AppProcessUtils;
import com.jc.cleaner.batterysaver.BatteryAppInfo;
import com.jc.cleaner.cool.CoolResultActivity;
import com.jc.cleaner.model.JunkPackageInfo;
import com.jc.cleaner.notification_cleaner.NotificationCleanerActivity;
import com.jc.cleaner.notification_cleaner.NotificationController;
import com.jc.cleaner.notification_cleaner.NotificationGuideActivity;
import com.jc.cleaner.notification_cleaner.NotificationSettingsActivity;
import com.jc.cleaner.service.NotificationMonitorService;
import com.jc.cleaner.ui.view.BaseAnimView;
import com.jc.cleaner.ui.view.BoostResultView;
import com.jc.cleaner.ui.view.BoostResultView2;
import com.jc.cleaner.ui.view.ResultPanelController;
import com.jc.cleaner.utils.PreferenceHelper;
import com.jc.cleaner.utils.ResultRecommender;
import com.jc.cleaner.utils.ads.AdHelper;
import com.jc.cleaner.utils.ads.AdmobAdListener;
import com.jc.cleaner.utils.ads.DuAdListener;
import com.jc.cleaner.utils.ads.FacebookAdListener;
import com.jc.cleaner.utils.ads.FacebookNativeAdBean;
import com.jc.cleaner.utils.memory.AppProcessInfo;
import com.jc.cleaner.utils.memory.MemoryUtils;
import com.jc.cleaner.utils.prefs.RemoteConfigManager;
import com.mobvista.msdk.out.g;
import com.mobvista.msdk.out.h;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener for the guide cards: showBoostResult registers it on
 * boostResultView, and taps land in onClick.
 */
public class NewBoostResultActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The four source keys are compared against remote-config strings in loadAd and
     * loadAlternativeAd; any other value falls to the default branch or is ignored.
     */
    private static final String AD_TYPE_FB = "fb";
    private static final String AD_TYPE_DU = "du";
    private static final String AD_TYPE_ADMOB = "admob";
    private static final String AD_TYPE_MV = "mv";
    /**
     * Extra key and value handed to the notification screens opened from openNotificationCleaner.
     */
    private static final String FROM_KEY = "from";
    private static final String FROM_MENU = "menu_notification";
    private static final String MOPUB_TO_BOOST = "YOUR_MOPUB_AD_UNIT_ID";
    private static final String TAG = "NewBoostResultActivity";
    /**
     * Kept so onDestroy can dispose the running-apps query if it is still pending.
     */
    private Disposable batterySaverDisposable;
    /**
     * Recommended item from ResultRecommender; null skips the extra data load in initViews, and
     * showBoostResult passes it to showExtraCard as is.
     */
    private ResultRecommender.RecommendItem lastBoostType;
    /**
     * Set by onClick for every tapped view except the back button, and consumed once in onResume
     * to recheck which guide cards stay visible after returning from a launched screen.
     */
    private boolean needsRefresh;
    private FrameLayout contentContainer;
    /**
     * Amount passed in through start (0 when absent); a value of 0 keeps startKillThread from
     * starting the kill thread, and it is also shown by the animation view.
     */
    private long memory;
    /**
     * True once some native ad has bound its views; loadMvAd and loadDuAd skip loading when set,
     * and showFullAdOrResult only shows the full-screen ad when it is true.
     */
    private boolean adLoaded;
    private BoostResultView boostResultView;
    /**
     * Filled from the intent, read by showResultPanel to choose the panel mode and by
     * BoostKillThread, which empties it after killing.
     */
    List<AppProcessInfo> killedProcesses;
    private String cleanFrom;
    private boolean showAnim;
    private BoostResultView2 animationView;
    private BoostKillThread killThread;
    private LinearLayout fullAdContainer;
    private ResultRecommender boostHelper;
    private MoPubInterstitial interstitialAd;
    private f duAd;
    private MediaView adMediaView;
    private l fbNativeAd;
    private ImageView adIcon;
    private TextView adTitle;
    private TextView adDesc;
    private TextView adActionButton;
    private ImageView adImage;
    private LinearLayout adChoiceContainer;
    private NativeAd admobNativeAd;
    /**
     * Second ad source from remote config, tried once by loadAlternativeAd when the primary source
     * fails.
     */
    private String fallbackAdSource;
    private g mvAdManager;
    private com.mobvista.msdk.out.b_2 mvAd;
    private AppLockDao appLockLoader;
    /**
     * Once the full-screen ad has been shown, bindAdView binds any later ad to the inline slot
     * instead; volatile because it is written and read from callbacks.
     */
    private volatile boolean fullScreenAdShown;
    private View closeButton;
    private ResultPanelController resultPanel;
    /**
     * Tertiary result items from ResultRecommender; they decide whether battery data is loaded and
     * which guide cards appear.
     */
    private List<ResultRecommender.ResultItem> boostResultItems;

    @Override
    public void initViews() {
        cleanFrom = getIntent().getStringExtra("clean_from");

        findViewById(R.id.title_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The kill list and memory must be read before onAttachedToWindow runs showResultPanel,
        // because they decide whether the panel starts the kill thread.
        readIntentExtras();
        contentContainer = findViewById(R.id.content_boost_result);
        // Both views must be found before loadAd, since ad callbacks bind into boostResultView and
        // showResultPanel clears contentContainer.
        boostResultView = findViewById(R.id.boost_result_normal_ll);

        loadAd();

        AnalyticsTracker.sendScreenView("boost_result_page");

        closeButton = findViewById(R.id.ad_close_ic);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        boostHelper = ResultRecommender.getInstance(getApplicationContext());
        boostResultItems = boostHelper.getTertiaryResults();
        // The running-apps query is costly, so it only runs when the battery card will be among
        // the results.
        if (boostResultItems.contains(ResultRecommender.ResultItem.BATTERY)) {
            loadBatterySaverData();
        }

        lastBoostType = boostHelper.getRecommendItem();
        if (lastBoostType != null) {
            // Only APP_LOCKER needs data loaded ahead of time; every other recommendation is shown
            // without preparation.
            switch (lastBoostType) {
                case APP_LOCKER:
                    loadAppLockData();
                    break;
            }
        }
    }

    /**
     * Runs AppProcessUtils.getRunningApps on the io scheduler and hands its single result to
     * boostResultView on the main thread. Errors are only logged, so the battery card simply gets
     * no data.
     */
    private void loadBatterySaverData() {
        batterySaverDisposable = Observable.create(new ObservableOnSubscribe<List<BatteryAppInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BatteryAppInfo>> emitter) throws Exception {
                emitter.onNext(AppProcessUtils.getRunningApps(getApplicationContext(), null));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<BatteryAppInfo>>() {
                    @Override
                    public void accept(List<BatteryAppInfo> list) throws Exception {
                        boostResultView.setBatterySaverData(list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "loadBatterySaverData: ", throwable);
                    }
                });
    }

    /**
     * The list the loader delivers is ignored; once loading completes, the view is given the
     * loader's locked apps instead. onDestroy calls cancelLoad on the same loader.
     */
    private void loadAppLockData() {
        appLockLoader = AppLockDao.getInstance(getApplicationContext());
        appLockLoader.loadAppList(new Consumer<List<JunkPackageInfo>>() {
            @Override
            public void accept(List<JunkPackageInfo> list) throws Exception {
                boostResultView.setAppLockData(appLockLoader.getLockedApps());
            }
        });
    }

    /**
     * Builds the launch intent for this screen. NEW_TASK lets a non-activity context start it.
     * show_anim first gets showAnimation and is overwritten with showAnimationWhileKilling only
     * when a kill list exists and memory is nonzero. For example, memory 0 sends no kill list and
     * no memory extra, so the activity sees null processes and no kill thread starts. The list
     * must really be an ArrayList, or the cast throws ClassCastException.
     */
    public static void start(Context context, long memory, List<AppProcessInfo> killedProcesses, boolean showAnimationWhileKilling, boolean showAnimation) {
        Intent intent = new Intent(context, NewBoostResultActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("clean_from", "from_phone_boost");
        intent.putExtra("show_anim", showAnimation);
        if (killedProcesses != null && memory != 0) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("boost_kill_list", (ArrayList<AppProcessInfo>) killedProcesses);
            intent.putExtras(bundle);
            intent.putExtra("memory", memory);
            intent.putExtra("show_anim", showAnimationWhileKilling);
        }
        context.startActivity(intent);
    }

    /**
     * Defaults are 0 for memory and true for show_anim; a missing list leaves killedProcesses
     * null. Any exception is printed, leaving the fields read so far set.
     */
    private void readIntentExtras() {
        try {
            killedProcesses = getIntent().getParcelableArrayListExtra("boost_kill_list");
            memory = getIntent().getLongExtra("memory", 0L);
            cleanFrom = getIntent().getStringExtra("clean_from");
            showAnim = getIntent().getBooleanExtra("show_anim", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAd() {
        // The interstitial starts loading first so it has the whole result-panel and animation
        // time to become ready.
        initInterstitial();

        String currentAd = RemoteConfigManager.getInstance(NewBoostResultActivity.this).getAdTypeForPlacement("boost");
        fallbackAdSource = RemoteConfigManager.getInstance(NewBoostResultActivity.this).getAdDefault("boost");
        // An empty placement value, or any unrecognised one through the default branch, falls back
        // to the du source.
        if (TextUtils.isEmpty(currentAd)) {
            currentAd = AD_TYPE_DU;
        }
        switch (currentAd) {
            case AD_TYPE_FB:
                loadFbAd();
                break;
            case AD_TYPE_DU:
                loadDuAd();
                break;
            case AD_TYPE_ADMOB:
                loadAdmobAd();
                break;
            case AD_TYPE_MV:
                loadMvAd();
                break;
            default:
                loadDuAd();
        }
    }

    /**
     * Tries the fallback source at most once per failure and stops when the fallback is empty or
     * is the source that just failed. With primary fb and fallback du: fb fails and du is tried; a
     * du failure reaching here matches the fallback and stops. An unknown fallback value matches
     * no case and nothing loads.
     */
    private void loadAlternativeAd(final String failedAdSource) {
        if (TextUtils.isEmpty(fallbackAdSource) || fallbackAdSource.equals(failedAdSource)) {
            return;
        }

        switch (fallbackAdSource) {
            case AD_TYPE_FB:
                loadFbAd();
                break;
            case AD_TYPE_DU:
                loadDuAd();
                break;
            case AD_TYPE_ADMOB:
                loadAdmobAd();
                break;
            case AD_TYPE_MV:
                loadMvAd();
                break;
        }
    }

    /**
     * Skips loading when another source has already bound an ad. On success, the first ad of the
     * list fills the views chosen by bindAdView; on error, the fallback source is tried.
     */
    private void loadMvAd() {
        if (adLoaded) {
            return;
        }
        Map<String, Object> properties = g.a("YOUR_MV_UNIT_ID");
        properties.put("ad_num", Integer.valueOf(1));
        mvAdManager = new g(properties, this);
        mvAdManager.a(new h.a_2() {
            @Override
            public void onAdLoaded(List<com.mobvista.msdk.out.b_2> list, int resultCode) {
                Log.d(TAG, "mv ad loaded success:" + (list != null ? list.size() : 0));
                if (list != null && list.size() > 0) {
                    // The target layout is chosen before the flag is set, so bindAdView still sees
                    // the state from before this ad.
                    View adView = bindAdView(boostResultView);
                    adLoaded = true;
                    if (adView == null) return;
                    mvAd = list.get(0);

                    String title = mvAd.ar();
                    String coverImageUrl = mvAd.au();
                    String iconUrl = mvAd.at();
                    String adBody = mvAd.as();

                    Log.d(TAG, "onAdLoaded:coverImgUrl " + coverImageUrl);
                    Log.d(TAG, "onAdLoaded:coverImgUrl " + iconUrl);

                    adTitle.setText(title);
                    adImage.setVisibility(View.VISIBLE);

                    // An empty call-to-action text hides the button instead of showing a blank
                    // one.
                    if (TextUtils.isEmpty(mvAd.ao())) {
                        adActionButton.setVisibility(View.GONE);
                    } else {
                        adActionButton.setText(mvAd.ao());
                    }

                    adDesc.setText(adBody);
                    Glide.with(getApplicationContext())
                            .load(coverImageUrl)
                            .crossFade()
                            .into(adImage);
                    Glide.with(getApplicationContext())
                            .load(iconUrl)
                            .crossFade()
                            .into(adIcon);


                    // Only image URLs are used for this source, so the video media view is hidden
                    // and the cover image is shown instead.
                    adMediaView.setVisibility(View.GONE);

                    List views = new ArrayList();
                    views.add(adActionButton);
                    views.add(adImage);
                    views.add(adTitle);
                    mvAdManager.a(adActionButton, views, mvAd);
                }
                Log.e("", "onAdLoaded");
            }

            @Override
            public void onAdLoadError(String s) {
                Log.e(TAG, "onAdLoadError" + s);
                // Passing this source's key keeps loadAlternativeAd from retrying the same source.
                loadAlternativeAd(AD_TYPE_MV);
            }

            @Override
            public void onAdFramesLoaded(List<com.mobvista.msdk.out.c> list) {

            }

            @Override
            public void onLoggingImpression(int i) {

            }

            @Override
            public void onAdClick(com.mobvista.msdk.out.b_2 ad) {
                Log.e(TAG, "onAdClick");
            }
        });
        mvAdManager.b();
    }

    /**
     * Unlike the other sources, this one inflates its own layout and does not go through
     * bindAdView. The result always goes into the inline slot, whose old children are removed
     * first so a reload replaces rather than stacks.
     */
    private void loadAdmobAd() {
        adLoaded = false;

        AdHelper.loadAdmobNativeAd(NewBoostResultActivity.this,
                true,
                true,
                AdHelper.getAdUnitId(getApplicationContext(), "bc_a"),
                new AdmobAdListener() {
                    @Override
                    public void onAdLoaded(NativeAd nativeAd) {
                        Log.d(TAG, "onNativeAdLoaded: load admob advance ad");
                        adLoaded = true;
                        admobNativeAd = nativeAd;
                        View adView = AdHelper.inflateAdLayout(NewBoostResultActivity.this, nativeAd);
                        AdHelper.bindNativeAd(adView, nativeAd);

                        // The slot is found inside boostResultView, so it appears with the result
                        // cards, not in the full-screen container.
                        LinearLayout rootLayout = boostResultView.findViewById(R.id.boost_normal_native_ad_ll);
                        rootLayout.setVisibility(View.VISIBLE);
                        rootLayout.removeAllViews();
                        rootLayout.addView(adView);
                    }

                    @Override
                    public void onAdFailedToLoad() {
                        Log.d(TAG, "onNativeAdLoadError: ");
                        adLoaded = false;
                        // The flag is cleared so a fallback source that checks adLoaded is not
                        // blocked.
                        loadAlternativeAd(AD_TYPE_ADMOB);
                    }

                    @Override
                    public void onAdOpened() {

                    }
                });
    }

    /**
     * Chooses where a native ad is drawn and points the shared ad view fields at that layout's
     * children. It uses the inline slot once the full-screen ad has already been shown or when the
     * global ad type is admob; otherwise it uses the full-screen container, found lazily. Example:
     * a du ad loading during the animation, with config "du", binds to the hidden full-screen
     * container, which showFullScreenAd later scales in.
     */
    private View bindAdView(View rootView) {
        View bindAdView;
        if (fullScreenAdShown || RemoteConfigManager.getInstance(getApplicationContext())
                .getAdType().equals(AD_TYPE_ADMOB)) {
            bindAdView = rootView.findViewById(R.id.boost_normal_native_ad_ll);
        } else {
            Log.d(TAG, "bindAdView: bind full screen");
            if (fullAdContainer == null) {
                fullAdContainer = findViewById(R.id.boost_full_ad_container);
            }
            adMediaView = fullAdContainer.findViewById(R.id.full_ad_media_view);
            adImage = fullAdContainer.findViewById(R.id.full_ad_image_view);
            adIcon = fullAdContainer.findViewById(R.id.full_ad_icon);
            adTitle = fullAdContainer.findViewById(R.id.full_ad_title);
            adActionButton = fullAdContainer.findViewById(R.id.full_ad_action_btn);
            adDesc = fullAdContainer.findViewById(R.id.full_ad_desc);
            adChoiceContainer = fullAdContainer.findViewById(R.id.full_ad_choice);
            bindAdView = fullAdContainer;
            // The full-screen container is returned without being made visible; animateScaleIn
            // reveals it later.
            return bindAdView;
        }
        // The media view is looked up by tag rather than by id, so it can be null when the inline
        // layout has no such tag.
        adMediaView = bindAdView.findViewWithTag("native_media_view");
        adImage = bindAdView.findViewById(R.id.ad_iv);
        adIcon = bindAdView.findViewById(R.id.simple_locker_ad_icon);
        adTitle = bindAdView.findViewById(R.id.simple_locker_ad_title);
        adActionButton = bindAdView.findViewById(R.id.ad_action_tv);
        adDesc = bindAdView.findViewById(R.id.ad_summary);
        adChoiceContainer = bindAdView.findViewById(R.id.ad_choice);
        // Only the inline slot is made visible here, because it sits among the result cards.
        bindAdView.setVisibility(View.VISIBLE);
        return bindAdView;
    }

    /**
     * Loading starts at once so that showBoostAnimation can find the interstitial ready. Dismissal
     * is the only callback that moves the flow on, so the move animation waits until the user
     * closes the ad.
     */
    private void initInterstitial() {
        interstitialAd = new MoPubInterstitial(this, MOPUB_TO_BOOST);
        interstitialAd.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
                Log.d(TAG, "onInterstitialLoaded: ");
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode) {
                Log.d(TAG, "onInterstitialFailed: " + moPubErrorCode);
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
                Log.d(TAG, "onInterstitialShown: ");
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {
                Log.d(TAG, "onInterstitialClicked: ");
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
                Log.d(TAG, "onInterstitialDismissed: ");
                onBoostAnimationDone();
            }
        });
        interstitialAd.load();
    }

    /**
     * Skips loading when an ad is already bound. The listener shown here only handles success and
     * never calls loadAlternativeAd. adLoaded is set before binding, and any exception while
     * filling views is printed, leaving the flag true.
     */
    private void loadDuAd() {
        Log.d(TAG, "loadDuAd: --->");
        if (adLoaded) {
            return;
        }

        duAd = AdHelper.initDuNativeAd(NewBoostResultActivity.this, 137407, new DuAdListener() {
            @Override
            public void onAdLoaded(f duNativeAd) {
                try {
                    adLoaded = true;
                    View adView = bindAdView(boostResultView);
                    if (adView == null) return;

                    String adTitle = duNativeAd.e();
                    String coverUrl = duNativeAd.h();
                    String iconUrl = duNativeAd.g();
                    String body = duNativeAd.f();
                    String ctaText = duNativeAd.j();

                    // The qualified this is needed because the local adTitle string shadows the
                    // field.
                    NewBoostResultActivity.this.adTitle.setText(adTitle);
                    adImage.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(ctaText)) {
                        adActionButton.setVisibility(View.GONE);
                    } else {
                        adActionButton.setText(ctaText);
                    }
                    adDesc.setText(body);
                    Glide.with(getApplicationContext())
                            .load(coverUrl)
                            .crossFade()
                            .into(adImage);
                    Glide.with(getApplicationContext())
                            .load(iconUrl)
                            .crossFade()
                            .into(adIcon);
                    duNativeAd.a(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        duAd.c();
    }

    /**
     * Resets adLoaded without checking it, so this load runs even if a flag from earlier is set. A
     * null bean is ignored and leaves the flag false.
     */
    private void loadFbAd() {
        Log.d(TAG, "loadFbAd: ");
        adLoaded = false;
        AdHelper.loadFacebookNativeAd(getApplicationContext(),
                AdHelper.getAdUnitId(getApplicationContext(), "bc_f"),
                new FacebookAdListener() {
                    @Override
                    public void onAdLoaded(FacebookNativeAdBean nativeAdBean) {
                        if (nativeAdBean == null) {
                            return;
                        }
                        Log.d(TAG, "onNativeAdLoaded: loadFbAd");
                        adLoaded = true;
                        fbNativeAd = nativeAdBean.nativeAd;

                        View adView = bindAdView(boostResultView);
                        if (adView == null) {
                            return;
                        }

                        String adTitle = nativeAdBean.title;
                        String iconUrl = nativeAdBean.iconImageUrl;
                        String body = nativeAdBean.body;
                        String ctaText = nativeAdBean.callToAction;

                        Log.d(TAG, "onNativeAdLoaded: " + body);

                        NewBoostResultActivity.this.adTitle.setText(adTitle);
                        if (TextUtils.isEmpty(ctaText)) {
                            adActionButton.setVisibility(View.GONE);
                        } else {
                            adActionButton.setText(ctaText);
                        }
                        adDesc.setText(body);

                        // The media view may be null when bindAdView chose a layout without the
                        // tagged view, so it is only filled when both exist.
                        if (adMediaView != null && fbNativeAd != null) {
                            adMediaView.setNativeAd(fbNativeAd);
                        }

                        // The choice view is added only to an empty container, so repeated loads
                        // into the same container do not stack copies.
                        if (adChoiceContainer.getChildCount() == 0) {
                            com.facebook.ads.b_2 fbAdChoice = new com.facebook.ads.b_2(NewBoostResultActivity.this, fbNativeAd, true);
                            adChoiceContainer.addView(fbAdChoice);
                        }

                        Glide.with(getApplicationContext())
                                .load(iconUrl)
                                .crossFade()
                                .into(adIcon);

                        List<View> arrayList = new ArrayList<>();
                        arrayList.add(adActionButton);
                        arrayList.add(adMediaView);
                        arrayList.add(adIcon);
                        fbNativeAd.a(adView, arrayList);
                        // Only a view without a parent is added to the wrapper, because adding a
                        // view that already has a parent throws IllegalStateException.
                        if (adView.getParent() == null) {
                            ((FrameLayout) findViewById(R.id.admobWrapper)).addView(adView);
                        }
                    }

                    @Override
                    public void onAdFailed() {
                        Log.d(TAG, "onNativeAdLoadError: ");
                        adLoaded = false;
                        loadAlternativeAd(AD_TYPE_FB);
                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.a_2 ad) {

                    }
                });
    }

    /**
     * Showing the panel here, rather than in initViews, starts the whole result sequence only
     * after the window exists.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        showResultPanel();
    }

    /**
     * Clears the container and reuses a single panel controller. The panel runs in kill mode only
     * for a nonempty kill list. Its start callback launches the kill thread and its finish
     * callback plays the boost animation.
     */
    private void showResultPanel() {
        if (contentContainer.getChildCount() != 0) {
            contentContainer.removeAllViews();
        }
        if (resultPanel == null) {
            resultPanel = new ResultPanelController(NewBoostResultActivity.this, contentContainer);
        }
        boolean startKillThread = killedProcesses != null && killedProcesses.size() != 0;
        resultPanel.show(startKillThread, new BaseAnimView.ResultPanelListener() {
            @Override
            public void onStart() {
                startKillThread();
            }

            @Override
            public void onFinish() {
                showBoostAnimation();
            }
        });
    }

    /**
     * The kill thread starts only when memory is nonzero; the thread itself also checks that the
     * list is nonempty.
     */
    private void startKillThread() {
        if (memory != 0) {
            killThread = new BoostKillThread();
            killThread.start();
        }
    }

    /**
     * Replaces the panel with the freed-memory animation. The delay is fixed when this method
     * runs, but readiness is checked again after the animation ends. Example: if the interstitial
     * is not ready at first, the delay is 1000 ms; if it becomes ready meanwhile, it is shown
     * after that wait, and otherwise the flow goes straight to onBoostAnimationDone.
     */
    private void showBoostAnimation() {
        if (contentContainer == null) return;

        if (contentContainer.getChildCount() != 0) {
            contentContainer.removeAllViews();
        }
        animationView = new BoostResultView2(NewBoostResultActivity.this, contentContainer);
        animationView.bindCleanedSize(memory);

        // wait a little longer when the interstitial is not ready yet
        final long delay = (interstitialAd == null || !interstitialAd.isReady()) ? 1000 : 0;

        animationView.playShowAnimation(new BaseAnimView.AnimCallback() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                contentContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (interstitialAd != null && interstitialAd.isReady()) {
                            // onBoostAnimationDone is not called on this path; the interstitial's
                            // dismissal callback calls it instead.
                            interstitialAd.show();
                        } else {
                            onBoostAnimationDone();
                        }
                    }
                }, delay);

            }
        });
    }

    /**
     * Reached either directly after the animation or from the interstitial's dismissal. It does
     * nothing while animationView is null, so a dismissal before the animation exists ends the
     * flow here.
     */
    private void onBoostAnimationDone() {
        if (animationView != null) {
            animationView.playMoveAnimation(new BaseAnimView.AnimCallback() {
                @Override
                public void onAnimationStart() {

                }

                @Override
                public void onAnimationEnd() {
                    showFullAdOrResult();
                }
            });
        }
    }

    /**
     * The guide cards are shown when no native ad is bound or the global ad type is admob, because
     * admob ads already sit inline. Otherwise the flag is set first so that any later ad binds
     * inline, and the full-screen ad is revealed.
     */
    private void showFullAdOrResult() {
        if (!adLoaded || RemoteConfigManager.getInstance(getApplicationContext()).getAdType().equals(AD_TYPE_ADMOB)) {
            showBoostResult();
        } else {
            fullScreenAdShown = true;
            showFullScreenAd();
        }
    }

    /**
     * The guide cards only appear after the boost animation has created animationView. The
     * activity registers itself so card taps reach onClick, and the close button appears with the
     * cards.
     */
    private void showBoostResult() {
        if (animationView != null) {
            boostResultView.setStartExtraListener(NewBoostResultActivity.this);
            boostResultView.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);

            boostResultView.showGuideCards(boostResultItems, memory);
            boostResultView.showExtraCard(lastBoostType);
        }
    }

    /**
     * Uses the same lazy lookup of the container as bindAdView, since either may run first.
     */
    private void showFullScreenAd() {
        if (animationView != null) {
            if (fullAdContainer == null) {
                fullAdContainer = findViewById(R.id.boost_full_ad_container);
            }
            animateScaleIn(fullAdContainer);
        }
    }

    /**
     * Scales the view horizontally from 0 to 1 over 500 ms. Setting scale 0 and visibility in
     * onAnimationStart keeps the view from flashing at full size before the first frame; the close
     * button appears together with it.
     */
    private void animateScaleIn(final View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.SCALE_X, 0, 1);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setScaleX(0);
                view.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
            }
        });
        animator.setDuration(500L);
        animator.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes only after a guide tap, and clears the flag so each tap triggers a single
        // recheck.
        if (needsRefresh) {
            boostResultView.updateGuideVisibility(boostResultItems, lastBoostType);
            needsRefresh = false;
        }
    }

    /**
     * Sets the application's initialized flag before finishing; the explicit finish follows the
     * default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CustomApplication.getInstance().initialized = true;
        finish();
    }

    /**
     * Releases each loader and ad only if it was created. All steps share one try, so an exception
     * in any step is swallowed and the steps after it in the block are skipped. The optimize time
     * is recorded in every case.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (fbNativeAd != null) {
                fbNativeAd.c();
            }
            if (appLockLoader != null) {
                appLockLoader.cancelLoad();
            }
            if (batterySaverDisposable != null && !batterySaverDisposable.isDisposed()) {
                batterySaverDisposable.dispose();
            }
            if (duAd != null) {
                duAd.d();
            }
            AdHelper.destroyNativeAd(admobNativeAd);
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            if (mvAdManager != null) {
                mvAdManager.c();
            }
        } catch (Exception e) {
        }
        PreferenceHelper.recordOptimizeTime(getApplicationContext());
    }

    /**
     * Most branches start their screen directly; only the ignore-list branch fills the local
     * intent, which is started at the end.
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        int id = view.getId();
        if (id == R.id.guide_notification_cleaner) {
            // Notification listener services need API 18 (JELLY_BEAN_MR2), so older devices get a
            // toast instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                AnalyticsTracker.sendEventWithCategory("notification_clean_category", "no_ad_page_notif_clean_btn_click");
                openNotificationCleaner();
            } else {
                Toast.makeText(NewBoostResultActivity.this,
                        "Does not support the current phone", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.guide_cpu_cooler) {
            CoolResultActivity.start(getApplicationContext());
            FacebookEventLogger.INSTANCE.logEvent("no_ad_page_cool_btn_click");
            AnalyticsTracker.sendEventWithCategory("boost_category", "no_ad_page_cool_btn_click");
        } else if (id == R.id.guide_battery_saver) {
            AnalyticsTracker.sendEventWithCategory("battery_category", "no_ad_page_battery_btn_click");
            NewBatterySaverActivity.start(NewBoostResultActivity.this);
        } else if (id == R.id.guide_app_lock) {
            AppLockChecker.openAppLock(getApplicationContext());
            AnalyticsTracker.sendEventWithCategory("app_locker_category", "no_ad_page_app_locker_btn_click");
        } else if (id == R.id.guide_junk_clean) {
            JunkFilesScanActivity.start(NewBoostResultActivity.this);
            FacebookEventLogger.INSTANCE.logEvent("no_ad_page_clean_btn_click");
            AnalyticsTracker.sendEventWithCategory("junk_category", "no_ad_page_clean_btn_click");
        } else if (id == R.id.guide_app_manager) {
            AnalyticsTracker.sendEventWithCategory("app_manage_category", "no_ad_page_appmanager_btn_click");
            AppManagerActivity.start(NewBoostResultActivity.this);
        } else if (id == R.id.guide_ignore_list) {
            intent = new Intent(NewBoostResultActivity.this, IgnoreListActivity.class);
            FacebookEventLogger.INSTANCE.logEvent("no_ad_page_ignore_btn_click");
            AnalyticsTracker.sendEventWithCategory("IGNORE_LIST_CATEGORY", "no_ad_page_ignore_btn_click");
        } else if (id == R.id.guide_smart_charge) {
            // Tapping the smart-charge card hides it and stores the user's opt-in rather than
            // opening a screen.
            final View view2 = findViewById(R.id.guide_smart_charge);
            if (view2 != null) {
                view2.setVisibility(View.GONE);
            }
            PreferenceHelper.setUserOpenCharge(getApplicationContext(), true);
            FacebookEventLogger.INSTANCE.logEvent("open_b_l_result_item");
            AnalyticsTracker.sendEventWithCategory("locker_category", "open_b_l_result_item");
        } else if (id == R.id.title_back_btn) {
            onBackPressed();
        }

        // This is also true for ids that matched no branch, so onResume refreshes after any
        // non-back tap.
        needsRefresh = view.getId() != R.id.title_back_btn;
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Picks the notification screen. Without listener access it opens the guide. With access and
     * the switch on (default true), it opens the cleaner when the monitor service instance exists,
     * or the guide when it does not. With the switch off, it opens the settings screen tagged
     * menu_notification.
     */
    private void openNotificationCleaner() {
        Log.d(TAG, "openNotificationCleanerActivity: ");
        if (NotificationController.isListenerEnabled(getApplicationContext())) {
            boolean enabled = PreferenceHelper.getBoolean(getApplicationContext(),
                    "notification_cleaner_switch_key",
                    true);
            if (enabled) {
                if (NotificationMonitorService.getInstance() != null) {
                    Intent intent = new Intent(NewBoostResultActivity.this, NotificationCleanerActivity.class);
                    intent.putExtra(FROM_KEY, "menu");
                    startActivity(intent);

                } else {
                    startActivity(new Intent(NewBoostResultActivity.this, NotificationGuideActivity.class));
                }
            } else {
                Intent intent = new Intent(NewBoostResultActivity.this, NotificationSettingsActivity.class);
                intent.putExtra(FROM_KEY, FROM_MENU);
                startActivity(intent);
            }
        } else {
            startActivity(new Intent(NewBoostResultActivity.this, NotificationGuideActivity.class));
        }
    }

    /**
     * The base activity uses this layout id to inflate the screen.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_new_boost_result;
    }

    // Kills the collected background processes off the UI thread.
    class BoostKillThread extends Thread {
        BoostKillThread() {
        }

        /**
         * Runs at background priority so the killing loop does not compete with the panel
         * animation. Each package in the list is passed to MemoryUtils, and the list is then
         * cleared, so a second run finds it empty and does nothing.
         */
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            if (killedProcesses != null && killedProcesses.size() != 0) {
                for (AppProcessInfo next : killedProcesses) {
                    MemoryUtils.killBackgroundProcess(next.packageName, NewBoostResultActivity.this);
                }
                // Clearing also empties the list that showResultPanel checks, so a later panel
                // shows without kill mode.
                killedProcesses.clear();
            }
        }
    }
}
