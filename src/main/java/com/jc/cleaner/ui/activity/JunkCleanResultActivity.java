/*
 * Shows the outcome of a junk cleanup: it binds to CleanerService, which starts cleaning the
 * default categories, while a bin-and-lid animation counts up the freed bytes and then slides in a
 * result card with feature recommendations and a native ad. initViews reads the extras, starts the
 * ad loads and posts the animation 300 ms later. A nonzero byte count runs playOpenAnimation and
 * then playCleanAnimation(true) through JunkAnimView's listener, and zero runs
 * playCleanAnimation(false) directly. When the clean animation ends, a ready MoPub interstitial is
 * shown and its dismissal calls showResult; otherwise showResult runs at once. Ad callbacks and
 * showResult share hasAd and animationFinished to decide when the close button appears, and
 * onDestroy cancels the battery and app-lock loads and releases every ad object.
 */
package com.jc.cleaner.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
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


import com.duapps.ad.banner.view.ShimmerLJYFrameLayout;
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
import com.jc.cleaner.cool.CoolResultActivity;
import com.jc.cleaner.model.JunkPackageInfo;
import com.jc.cleaner.notification_cleaner.NotificationCleanerActivity;
import com.jc.cleaner.notification_cleaner.NotificationController;
import com.jc.cleaner.notification_cleaner.NotificationGuideActivity;
import com.jc.cleaner.notification_cleaner.NotificationSettingsActivity;
import com.jc.cleaner.service.CleanerService;
import com.jc.cleaner.service.NotificationMonitorService;
import com.jc.cleaner.ui.view.CleanResultView;
import com.jc.cleaner.ui.view.junkprocess.JunkAnimView;
import com.jc.cleaner.utils.FormattedSize;
import com.jc.cleaner.utils.PreferenceHelper;
import com.jc.cleaner.utils.ResultRecommender;
import com.jc.cleaner.utils.StorageUtils;
import com.jc.cleaner.utils.ads.AdHelper;
import com.jc.cleaner.utils.ads.AdmobAdListener;
import com.jc.cleaner.utils.ads.DuAdListener;
import com.jc.cleaner.utils.ads.FacebookAdListener;
import com.jc.cleaner.utils.ads.FacebookNativeAdBean;
import com.jc.cleaner.utils.prefs.RemoteConfigManager;
import com.mobvista.msdk.out.c;
import com.mobvista.msdk.out.g;
import com.mobvista.msdk.out.h;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 清理结果页
 * Clean result screen
 */
public class JunkCleanResultActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "JunkCleanResultActivity";

    /**
     * Read from the "memory" extra. Zero selects the no-count path in initViews, and any other
     * value is where the count-up in playOpenAnimation ends and what showResult passes to
     * CleanResultView.
     */
    private long cleanedBytes;//清理掉的文件大小
    /**
     * Read from the "clean_from" extra, both in initViews and again in readIntentExtras.
     */
    private String cleanFrom;//从哪个功能进入清理

    private FrameLayout resultLayout;// 清理结果界面

    private LinearLayout processAnimLayout;//清理进行动画
    private ImageView okImage;//清理完成的对勾图片
    private JunkAnimView junkAnimView;
    private ImageView binImage;
    private ImageView cabImage;
    private TextView titleTv;
    private TextView unitTv;
    private TextView completeTv;

    private LinearLayout titleToolbar;
    /**
     * Set by onClick for every tapped view except the back button, so that returning from the
     * opened feature makes onResume refresh the guide items once and then clear the flag.
     */
    private boolean needsResultRefresh;
    //主页面的的所有结果项
    private List<ResultRecommender.ResultItem> enabledItems;
    /**
     * Singleton source of both enabledItems and featureType, fetched once in initViews.
     */
    private ResultRecommender resultRecommender;
    /**
     * The single recommended feature shown under the result; APP_LOCKER also triggers
     * loadAppLockData.
     */
    private ResultRecommender.RecommendItem featureType;

    /**
     * Main-thread handler that owns the delayed animation start; onDestroy removes all of its
     * callbacks so the runnable cannot touch views after the activity is gone.
     */
    private Handler handler = new Handler();

    /**
     * Kept as a field so JunkAnimView's start and end callbacks drive the lid and clean animations
     * in order.
     */
    private JunkAnimView.AnimationListener animListener;
    private ImageView adImageView;
    private ImageView adIconView;
    private LinearLayout adChoiceLayout;
    private TextView adTitleView;
    private TextView adActionText;
    private TextView adSummaryView;
    private MediaView adMediaView;

    /**
     * One object per native ad source; each stays null unless that source was loaded, and
     * onDestroy releases only the non-null ones.
     */
    private f duNativeAd;
    private l fbNativeAd;
    private com.mobvista.msdk.out.b_2 mvAd;
    private NativeAd admobNativeAd;
    private LinearLayout adMainLayout;
    /**
     * Loaded on every launch by loadAdByConfig; playCleanAnimation checks it when the animation
     * ends to choose between the interstitial and the result slide.
     */
    private MoPubInterstitial interstitialAd;
    /**
     * Becomes true only after the app-lock list callback has run.
     */
    private boolean appLockReady;
    private AppLockDao appLockManager;
    /**
     * Holds the running-apps query so onDestroy can dispose it if the activity closes before the
     * list arrives.
     */
    private Disposable batterySubscription;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so a non-Activity context such as a service can launch it. Zero
     * is not put as an extra, and since readIntentExtras defaults to 0, an absent extra and a zero
     * amount both take the "already complete" path.
     */
    public static void start(Context context, long cleanMemory) {
        Log.d(TAG, "clean result start: ");
        Intent it = new Intent(context, JunkCleanResultActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (cleanMemory != 0) {
            it.putExtra("memory", cleanMemory);
        }
        context.startActivity(it);
    }

    @Override
    public int getLayoutId() {
        // Sets primaryColor as a side effect before the layout is inflated; showResult later
        // animates the status bar from this value.
        primaryColor = getResources().getColor(R.color.color_main_start);
        return R.layout.activity_junk_result;
    }

    @Override
    public void initViews() {
        Log.d(TAG, "initViews: ----------->");
        cleanFrom = getIntent().getStringExtra("clean_from");

        findViewById(R.id.title_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ((TextView)findViewById(R.id.enter_title_tv)).setText(getString(R.string.page_title_junk_files));

        resultLayout = (FrameLayout)findViewById(R.id.junk_result_ll);
        cleanResultView = (CleanResultView)findViewById(R.id.clean_result_content);
        // CleanResultView sends clicks of its guide items back to this activity, so they end up in
        // onClick below.
        cleanResultView.setStartExtraListener(this);

        titleToolbar = (LinearLayout) findViewById(R.id.title_tool_bar);
        processAnimLayout = (LinearLayout)findViewById(R.id.junk_process_anim_ll);
        okImage = (ImageView) findViewById(R.id.junk_ok);
        junkAnimView = (JunkAnimView) findViewById(R.id.progress);
        binImage = (ImageView) findViewById(R.id.bin);
        cabImage = (ImageView) findViewById(R.id.cab);
        titleTv = (TextView) findViewById(R.id.junk_clean_title);
        unitTv = (TextView) findViewById(R.id.junk_clean_unit);
        completeTv = (TextView) findViewById(R.id.junk_clean_complete);

        // Made visible either by showResult at the start of its slide or by an ad callback after
        // the slide has finished.
        closeButton = findViewById(R.id.ad_close_ic);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //启动清理服务
        Intent startService = new Intent(this, CleanerService.class);
        // BIND_AUTO_CREATE creates the service if needed. Cleaning itself starts in
        // onServiceConnected, not here, and onDestroy unbinds.
        bindService(startService, serviceConnection, Context.BIND_AUTO_CREATE);

        // Must run before the branch below, because cleanedBytes decides which animation path is
        // taken.
        readIntentExtras();

        initAdViews();
        // Ads start loading while the animation plays, so an interstitial that finishes loading
        // within the animation's roughly 2.5 to 5.5 seconds can be shown at its end.
        loadAdByConfig();

        Runnable runnable;
        if (cleanedBytes != 0) {
            // JunkAnimView calls onAnimationStart when its own animation begins, which opens the
            // lid and starts the count-up, and onAnimationEnd when it finishes, which closes the
            // lid and runs the shrink-and-flip.
            animListener = new JunkAnimView.AnimationListener() {
                @Override
                public void onAnimationStart() {
                    playOpenAnimation();
                }

                @Override
                public void onAnimationEnd() {
                    playCleanAnimation(true);
                }
            };
            junkAnimView.setAnimatorListener(animListener);
            runnable = new Runnable() {
                @Override
                public void run() {
                    junkAnimView.startAnimation();
                }
            };
        } else {
            // With nothing to count, the size and unit labels are hidden and only the completion
            // text shows. The lid is never opened on this path, so the clean animation skips the
            // lid-closing step.
            showCompleteState();
            runnable = new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "run: start Clean end Anim");
                    playCleanAnimation(false);
                }
            };
        }
        // The 300 ms delay lets the first layout pass finish; playCleanAnimation divides by
        // junkAnimView's width and height, which are zero before layout.
        handler.postDelayed(runnable, 300);

        resultRecommender = ResultRecommender.getInstance(getApplicationContext());
        enabledItems = resultRecommender.getMainResults();
        // The running-apps query is made only when BATTERY is among the main result items, because
        // only then does the view show that data.
        if (enabledItems.contains(ResultRecommender.ResultItem.BATTERY)) {
            loadBatteryData();
        }
        featureType = resultRecommender.getRecommendItem();
        if (featureType != null && featureType == ResultRecommender.RecommendItem.APP_LOCKER) {
            loadAppLockData();
        }
    }

    private void loadBatteryData() {
        // AppProcessUtils.getRunningApps runs on the RxJava io scheduler and the list is handed to
        // the view on the main thread. The source emits a single onNext and no onComplete.
        batterySubscription = Observable.create(new ObservableOnSubscribe<List<BatteryAppInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BatteryAppInfo>> e) throws Exception {
                e.onNext(AppProcessUtils.getRunningApps(getApplicationContext(), null));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<BatteryAppInfo>>() {
            @Override
            public void accept(List<BatteryAppInfo> batteryAppInfos) throws Exception {
                cleanResultView.setBatterySaverData(batteryAppInfos);
            }
        });
    }

    private void loadAppLockData() {
        appLockManager = AppLockDao.getInstance(this.getApplicationContext());
        // The callback ignores the list it receives and passes appLockManager.getLockedApps() to
        // the view instead. onDestroy calls cancelLoad so the callback does not fire after the
        // views are gone.
        appLockManager.loadAppList(new Consumer<List<JunkPackageInfo>>() {
            @Override
            public void accept(List<JunkPackageInfo> junkPackageInfos) throws Exception {
                appLockReady = true;
                cleanResultView.setAppLockData(appLockManager.getLockedApps());
            }
        });
    }

    private void initAdViews() {
        nativeAdLayout = (LinearLayout) findViewById(R.id.native_ad_ll);
        admobContainer = (FrameLayout) findViewById(R.id.admobWrapper);
        //ad fill view
        adMainLayout = (LinearLayout) findViewById(R.id.ad_main_ll);
        // The MediaView is looked up by tag inside adMainLayout rather than by id.
        adMediaView = (MediaView) adMainLayout.findViewWithTag("native_media_view");
        adImageView = (ImageView) findViewById(R.id.ad_iv);
        adIconView = (ImageView) findViewById(R.id.simple_locker_ad_icon);
        adTitleView = (TextView) findViewById(R.id.simple_locker_ad_title);
        adActionText = (TextView) findViewById(R.id.ad_action_tv);
        adSummaryView = (TextView) findViewById(R.id.ad_summary);
        adChoiceLayout = (LinearLayout) findViewById(R.id.ad_choice);
    }

    /**
     * Runs only on the zero-bytes path, before any animation starts.
     */
    private void showCompleteState() {
        findViewById(R.id.junk_clean_tips).setVisibility(View.GONE);
        unitTv.setVisibility(View.GONE);
        titleTv.setVisibility(View.GONE);
        completeTv.setVisibility(View.VISIBLE);
        completeTv.setText(R.string.junk_clean_complete);
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume: -------------->");
        super.onResume();
        AnalyticsTracker.sendScreenView("junk_result_page");

        // Guide visibility is recomputed after the user returns from a feature opened through
        // onClick, since that feature may have changed what should be recommended.
        if (needsResultRefresh) {
            cleanResultView.updateGuideVisibility(enabledItems, featureType);
            needsResultRefresh = false;
        }
    }

    private void playOpenAnimation() {
        // Rotates the lid from 0 to -125 degrees over 1000 ms. The pivot is set to the bottom-left
        // corner in onAnimationStart because the view's height is known by then.
        ObjectAnimator openAnim = ObjectAnimator.ofFloat(cabImage, "rotation", 0f, -125f);
        openAnim.setDuration(1000);
        openAnim.setInterpolator(new LinearInterpolator());
        openAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                cabImage.setPivotX(0f);
                cabImage.setPivotY(cabImage.getHeight());
            }
        });
        // Count-up over 3000 ms: each frame formats cleanedBytes times the linear fraction. For
        // example, 10,000,000 bytes at fraction 0.5 formats 5,000,000 bytes, split into a value
        // and a unit label.
        ValueAnimator countAnimator = ValueAnimator.ofFloat(0, 1);
        countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                FormattedSize formattedSize = StorageUtils.formatSize(getApplicationContext(),
                        (long) (cleanedBytes * fraction));
                titleTv.setText(formattedSize.value);
                unitTv.setText(formattedSize.unit);
            }
        });
        countAnimator.setInterpolator(new LinearInterpolator());
        countAnimator.setDuration(3000);
        AnimatorSet set = new AnimatorSet();
        // Both run together, so the whole set lasts 3000 ms, the length of the count-up; the lid
        // stops opening after 1000 ms.
        set.playTogether(openAnim, countAnimator);
        set.start();
    }

    /**
     * Closes the lid if it was opened, shrinks junkAnimView toward the bin while tilting it 0 to
     * 90 degrees about X, then grows it back from 270 to 360 degrees so it appears to come round
     * the far side. That makes 1000+700+800 = 2500 ms with the lid step and 1500 ms without.
     */
    private void playCleanAnimation(boolean playCloseAnim) {
        ObjectAnimator closeAnim = ObjectAnimator.ofFloat(cabImage, "rotation", -125f, 0f);
        closeAnim.setDuration(1000);
        closeAnim.setInterpolator(new LinearInterpolator());
        closeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                cabImage.setPivotX(0f);
                cabImage.setPivotY(cabImage.getHeight());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Puts the pivot back at the lid's center once it is closed, undoing the corner
                // pivot used while rotating.
                cabImage.setPivotX(cabImage.getWidth() / 2);
                cabImage.setPivotY(cabImage.getHeight() / 2);
            }
        });
        // Shrink targets: x is the bin's width over junkAnimView's width, for example 200/800 =
        // 0.25; y is the height below the bin's top over the full height, for example
        // (1000-600)/1000 = 0.4.
        float x = binImage.getWidth() * 1f / junkAnimView.getWidth();
        float y = (junkAnimView.getHeight() - binImage.getY()) * 1.0f / junkAnimView.getHeight();
        ObjectAnimator smallAnim = ObjectAnimator.ofPropertyValuesHolder(junkAnimView,
                PropertyValuesHolder.ofFloat("scaleX", 1, x), PropertyValuesHolder.ofFloat("scaleY", 1, y),
                PropertyValuesHolder.ofFloat("rotationX", 0f, 90f));

        smallAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // At the edge-on point of the flip, the bin and lid are hidden and the tick is
                // shown, so the second half of the flip reveals the completed state.
                binImage.setVisibility(View.INVISIBLE);
                cabImage.setVisibility(View.INVISIBLE);
                okImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // The vertical pivot lies halfway between the lid's top and the bottom of
                // junkAnimView, for example (200 + (1000-200)/2) = 600 when the lid is at y 200
                // and the view is 1000 tall.
                junkAnimView.setPivotY(cabImage.getY() + (junkAnimView.getHeight() - cabImage.getY()) / 2f);
                junkAnimView.setPivotX(junkAnimView.getWidth() / 2);
            }
        });
        smallAnim.setDuration(700);
        smallAnim.setInterpolator(new LinearInterpolator());
        ObjectAnimator cleanAnim = ObjectAnimator.ofPropertyValuesHolder(junkAnimView,
                PropertyValuesHolder.ofFloat("scaleX", x, 1), PropertyValuesHolder.ofFloat("scaleY", y, 1),
                PropertyValuesHolder.ofFloat("rotationX", 270f, 360f));
        cleanAnim.setDuration(800);
        cleanAnim.setInterpolator(new LinearInterpolator());
        AnimatorSet set = new AnimatorSet();
        if (playCloseAnim) {
            set.playSequentially(closeAnim, smallAnim, cleanAnim);
        } else {
            set.playSequentially(smallAnim, cleanAnim);
        }
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // With a loaded interstitial, the result slide waits for onInterstitialDismissed.
                // If the interstitial has not loaded yet, the result appears after 700 ms and the
                // interstitial is not shown from here.
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.show();
                } else {
                    showResult(700);
                }
            }
        });
        set.start();
    }

    /**
     * On connect, the callback is cleared so the service reports no progress back, then the
     * default categories are cleaned. The amount shown comes from the intent extra, not from this
     * service.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            cleanerService = ((CleanerService.CleanerBinder) service).getService();
            cleanerService.setCallback(null);
            cleanerService.cleanDefaultCategories();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            cleanerService.setCallback(null);
            cleanerService = null;
        }
    };
    /**
     * Result card content: the cleaned size, the main result items, the recommendation guide, and
     * the battery and app-lock data.
     */
    private CleanResultView cleanResultView;
    private CleanerService cleanerService;
    /**
     * Views of a separate ad cover layout, filled in by initAdCoverViews only when the configured
     * type is "fb".
     */
    private RelativeLayout adContainer;
    private ImageView bottomCoverView;
    private ImageView topCoverView;
    private ImageView adRoundIconView;
    private TextView adTitleLabel;
    private TextView adActionButton;
    private TextView adBodyView;
    /**
     * Fallback ad source from remote config, tried once by loadFallbackAd when the primary source
     * fails.
     */
    private String adSourceKey;
    private ShimmerLJYFrameLayout shimmerLayout;
    /**
     * Set when the slide-in ends; ad callbacks that succeed after that point show the close button
     * themselves.
     */
    private boolean animationFinished;
    private View closeButton;
    /**
     * Selects animateResultIn's fade-in of adContainer instead of the slide; while it is true,
     * loadMobvistaAd also returns without loading.
     */
    private boolean useFadeResult = false;
    /**
     * Set by any native ad source that loads successfully; showResult checks it to decide whether
     * the close button appears.
     */
    private boolean hasAd = false;
    private LinearLayout nativeAdLayout;
    private FrameLayout admobContainer;

    /**
     * Slide path: offset is the animation panel's height. As value goes 0 to 1, the panel moves up
     * by offset*value and the result moves up from offset to 0. For example, with height 900 at
     * value 0.5, the panel is at -450 and the result at 450.
     */
    private void showResult(final long delay) {
        Log.d(TAG, "showResultView: " + useFadeResult);
        if (useFadeResult) {
            animateResultIn(delay);
        } else {

            final float offset = processAnimLayout.getHeight();
            ValueAnimator closeAnim = ValueAnimator.ofFloat(0, 1);
            closeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    processAnimLayout.setTranslationY(-offset * value);
                    resultLayout.setTranslationY(offset * (1 - value));
                }
            });
            closeAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    titleToolbar.setVisibility(View.VISIBLE);
                    // The translation is set before the view becomes visible so that no frame
                    // shows the result at its resting position over the panel.
                    resultLayout.setTranslationY(offset);
                    resultLayout.setVisibility(View.VISIBLE);
                    if (hasAd) {
                        closeButton.setVisibility(View.VISIBLE);
                    }

                    cleanResultView.setVisibility(View.VISIBLE);
                    // The card is filled at the start of the slide so it moves in already
                    // populated.
                    cleanResultView.showCleanedResult(enabledItems, cleanedBytes);
                    cleanResultView.showRecommendGuide(featureType);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    processAnimLayout.setVisibility(View.GONE);
                    animationFinished = true;
                }
            });

            // Animates the status bar from primaryColor to color_main_start over the same 500 ms
            // as the slide.
            ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), primaryColor,
                    getResources().getColor(R.color.color_main_start));
            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    setStatusBarColor(value);
                }
            });
            colorAnimator.setDuration(500);
            closeAnim.setDuration(500);
            AnimatorSet set = new AnimatorSet();
            // The delay, 700 ms from both callers, applies to the color change and the slide
            // together.
            set.setStartDelay(delay);
            set.playTogether(colorAnimator, closeAnim);
            set.start();
        }
    }

    private void animateResultIn(long delay) {
        // Fade path: the offset is two thirds of the panel height, for example 900 gives 600. The
        // panel fades out over 400 ms, then adContainer rises from the offset while fading in over
        // 400 ms.
        int offset = processAnimLayout.getHeight() * 2 / 3;
        ObjectAnimator hideProcessAnim = ObjectAnimator.ofFloat(processAnimLayout, "alpha", 1, 0);
        hideProcessAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                processAnimLayout.setVisibility(View.GONE);
            }
        });
        hideProcessAnim.setDuration(400);
        ObjectAnimator adShowAnim = ObjectAnimator.ofPropertyValuesHolder(adContainer,
                PropertyValuesHolder.ofFloat("translationY", offset, 0),
                PropertyValuesHolder.ofFloat("alpha", 0, 1));
        adShowAnim.setDuration(400);
        adShowAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Alpha is zeroed before the container becomes visible so that it does not flash
                // at full opacity before the first frame.
                adContainer.setAlpha(0);
                adContainer.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.play(hideProcessAnim).before(adShowAnim);
        set.setStartDelay(delay);
        set.start();
    }

    /**
     * If reading the extras throws, the exception is only printed and cleanedBytes stays 0, which
     * sends initViews down the "already complete" path.
     */
    private void readIntentExtras() {
        try {
            cleanedBytes = getIntent().getLongExtra("memory", 0);
            cleanFrom = getIntent().getStringExtra("clean_from");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only from the "fb" branch of loadAdByConfig, before loadFacebookAd.
     */
    private void initAdCoverViews() {
        adContainer = (RelativeLayout) findViewById(com.google.android.gms.R.id.ad_container);
        bottomCoverView = (ImageView) findViewById(R.id.bottom_cover_img);
        topCoverView = (ImageView) findViewById(R.id.top_cover_img);
        adRoundIconView = (ImageView) findViewById(R.id.ad_round_icon);
        adTitleLabel = (TextView) findViewById(R.id.ad_title);
        adActionButton = (TextView) findViewById(R.id.ad_action);
        adBodyView = (TextView) findViewById(R.id.ad_body);
    }

    /**
     * The MoPub interstitial loads on every launch. The native source is chosen by the "junk"
     * placement type from remote config, and any unknown type falls back to "du". The "junk"
     * default is stored as adSourceKey for loadFallbackAd.
     */
    private void loadAdByConfig() {
        loadMoPubInterstitial();
        String adType = RemoteConfigManager.getInstance(this).getAdTypeForPlacement("junk");
        adSourceKey = RemoteConfigManager.getInstance(this).getAdDefault("junk");
        switch (adType) {
            case "du":
                loadDuAd();
                break;
            case "fb":
                initAdCoverViews();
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
     * try to load fallback ad
     *
     * @param tryFirst the ad source that failed to load
     */
    private void loadFallbackAd(String tryFirst) {
        // Allows at most one retry: the fallback source, if it fails, calls this with its own key,
        // which equals adSourceKey and returns. For example, with type "admob" and default "fb",
        // an AdMob failure loads Facebook, and a Facebook failure stops there.
        if (TextUtils.isEmpty(adSourceKey) || adSourceKey.equals(tryFirst)) {
            return;
        }
        switch (adSourceKey) {
            case "du":
                loadDuAd();
                break;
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
                break;
        }
    }

    private g mvAdController;

    private void loadMobvistaAd() {
        // This source is skipped while the fade path is selected.
        if (useFadeResult) {
            return;
        }
        Map<String, Object> properties = g.a("YOUR_MOBVISTA_UNIT_ID");
        // Only one ad is requested, and only the first element of the list is used.
        properties.put("ad_num", 1);
        mvAdController = new g(properties, this);

        mvAdController.a(new h.a_2() {
            @Override
            public void onAdLoaded(List<com.mobvista.msdk.out.b_2> list, int i) {
                Log.d(TAG, "mv ad loaded success:" + (list != null ? list.size() : 0));
                // A null or empty list is treated as no ad: nothing is shown and no fallback is
                // tried.
                if (list != null && list.size() > 0) {
                    hasAd = true;
                    if (animationFinished) {
                        closeButton.setVisibility(View.VISIBLE);
                    }
                    nativeAdLayout.setVisibility(View.VISIBLE);
                    adMainLayout.setVisibility(View.VISIBLE);
                    mvAd = list.get(0);

                    String title = mvAd.ar();
                    String coverImgUrl = mvAd.au();
                    String iconUrl = mvAd.at();
                    String body = mvAd.as();
                    Log.d(TAG, "onAdLoaded:coverImgUrl " + coverImgUrl);
                    Log.d(TAG, "onAdLoaded:coverImgUrl " + iconUrl);

                    adTitleView.setText(title);
                    // The action label is hidden when the ad has no call-to-action text.
                    if (TextUtils.isEmpty(mvAd.ao())) {
                        adActionText.setVisibility(View.GONE);
                    } else {
                        adActionText.setText(mvAd.ao());
                    }
                    adSummaryView.setText(body);
                    adImageView.setVisibility(View.VISIBLE);
                    com.bumptech.glide.Glide.with(getApplicationContext()).load(coverImgUrl).into(adImageView);
                    com.bumptech.glide.Glide.with(getApplicationContext()).load(iconUrl).into(adIconView);
                    // This source shows its cover through adImageView, so the MediaView is hidden.
                    adMediaView.setVisibility(View.GONE);

                    // Title, image and action label are collected as the clickable views for this
                    // ad.
                    List<View> clickViews = new ArrayList<>();
                    clickViews.add(adTitleView);
                    clickViews.add(adImageView);
                    clickViews.add(adActionText);

                    mvAdController.a(adActionText, clickViews, mvAd);

                }
                Log.e("", "onAdLoaded");
            }

            @Override
            public void onAdLoadError(String s) {
                // An error moves on to the fallback source, if one is configured and differs from
                // "mv".
                Log.e(TAG, "onAdLoadError" + s);
                loadFallbackAd("mv");
            }

            @Override
            public void onAdClick(com.mobvista.msdk.out.b_2 campaignEx) {
                Log.e(TAG, "onAdClick");
            }

            @Override
            public void onAdFramesLoaded(List<c> list) {

            }

            @Override
            public void onLoggingImpression(int i) {

            }
        });
        mvAdController.b();
    }

    private void loadDuAd() {
        // Only a success callback is supplied here, so a failed load of this source never reaches
        // loadFallbackAd.
        duNativeAd = AdHelper.initDuNativeAd(this, 139701, new DuAdListener() {
            @Override
            public void onAdLoaded(f duNativeAd) {
                // Any exception while filling the views is printed and swallowed; hasAd may
                // already be true by then.
                try {
                    Log.d(TAG, "onNativeAdLoaded: ");
                    hasAd = true;
                    if (animationFinished) {
                        closeButton.setVisibility(View.VISIBLE);
                    }
                    nativeAdLayout.setVisibility(View.VISIBLE);
                    adMainLayout.setVisibility(View.VISIBLE);

                    String title = duNativeAd.e();
                    String imgUrl = duNativeAd.h();
                    String iconUrl = duNativeAd.g();
                    String body = duNativeAd.f();
                    String action = duNativeAd.j();
                    adTitleView.setText(title);

                    if (TextUtils.isEmpty(action)) {
                        adActionText.setVisibility(View.GONE);
                    } else {
                        adActionText.setText(action);
                    }
                    adSummaryView.setText(body);
                    // Like the "mv" path, this shows the cover in adImageView and loads the icon
                    // with Glide.
                    adImageView.setVisibility(View.VISIBLE);
                    com.bumptech.glide.Glide.with(getApplicationContext()).load(imgUrl).into(adImageView);
                    com.bumptech.glide.Glide.with(getApplicationContext()).load(iconUrl).into(adIconView);
                    duNativeAd.a(adMainLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        duNativeAd.c();
    }

    private void loadAdmobAd() {
        // Requests an AdMob native ad for the "jc_a" placement; a failure moves on to the fallback
        // source.
        AdHelper.loadAdMobNativeAd(this, true, true, AdHelper.getJcPlacement(getApplicationContext(), "jc_a"), new AdmobAdListener() {
            @Override
            public void onAdFailedToLoad() {
                loadFallbackAd("admob");
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                hasAd = true;
                if (animationFinished) {
                    closeButton.setVisibility(View.VISIBLE);
                }
                admobNativeAd = nativeAd;
                // AdMob uses its own container and inflated layout instead of adMainLayout.
                // removeAllViews ensures that a repeat load replaces the previous ad view rather
                // than stacking it.
                admobContainer.setVisibility(View.VISIBLE);
                View adView = AdHelper.inflateAdLayout(JunkCleanResultActivity.this, nativeAd);
                AdHelper.bindNativeAd(adView, nativeAd);
                shimmerLayout = (ShimmerLJYFrameLayout) adView.findViewById(R.id.shimmer_layout);
                admobContainer.removeAllViews();
                admobContainer.addView(adView);
                startShimmer();
            }
        });
    }

    /**
     * Guarded because the inflated ad layout may contain no shimmer_layout, in which case
     * findViewById returned null.
     */
    private void startShimmer() {
        if (shimmerLayout != null) {
            shimmerLayout.setDuration(1000);
            shimmerLayout.setRepeatCount(1);
            shimmerLayout.setIntensity(1.0f);
            shimmerLayout.setBaseAlpha(0.6f);
            shimmerLayout.setTilt(45.0f);
            shimmerLayout.startLayoutAnimation();
        }
    }

    private void loadFacebookAd() {
        // Requests a Facebook native ad for the "jc_f" placement; a failure moves on to the
        // fallback source.
        AdHelper.loadFacebookNativeAd(getApplicationContext(), AdHelper.getJcPlacement(getApplicationContext(), "jc_f"), new FacebookAdListener() {

            @Override
            public void onAdFailed() {
                loadFallbackAd("fb");
            }

            @Override
            public void onAdLoaded(FacebookNativeAdBean ad) {
                // A null bean is ignored without trying the fallback.
                if (ad == null) {
                    return;
                }
                hasAd = true;
                if (animationFinished) {
                    closeButton.setVisibility(View.VISIBLE);
                }
                nativeAdLayout.setVisibility(View.VISIBLE);
                fbNativeAd = ad.nativeAd;

                adMainLayout.setVisibility(View.VISIBLE);
                String title = ad.title;
                String imageUrl = ad.iconImageUrl;
                String body = ad.body;
                adActionText.setText(ad.callToAction);
                adTitleView.setText(title);
                adSummaryView.setText(body);
                // The MediaView is bound only when the bean carries a native ad object.
                if (fbNativeAd != null) {
                    adMediaView.setNativeAd(fbNativeAd);
                }
                // The child-count check keeps repeat loads from stacking a second ad-choices view.
                if (adChoiceLayout.getChildCount() == 0) {
                    final com.facebook.ads.b_2 adChoicesView = new com.facebook.ads.b_2(JunkCleanResultActivity.this,
                            fbNativeAd, true);
                    adChoiceLayout.addView(adChoicesView);
                }

                com.bumptech.glide.Glide.with(getApplicationContext()).load(imageUrl).into(adIconView);
                // Action, title and summary are the clickable views registered for this ad on
                // adMainLayout.
                List<View> clickViews = new ArrayList<>();
                clickViews.add(adActionText);
                clickViews.add(adTitleView);
                clickViews.add(adSummaryView);
                ad.nativeAd.a(adMainLayout, clickViews);

            }

            @Override
            public void onAdClicked(com.facebook.ads.a_2 arg0) {
            }

        });
    }

    @Override
    protected void onDestroy() {
        if (shimmerLayout != null) {
            shimmerLayout.clearAnimation();
        }
        // Records the optimize time on every exit from this screen, even when the screen is left
        // before the animation ends.
        PreferenceHelper.recordOptimizeTime(getApplicationContext());
        // Drops the pending animation runnable if the activity closes within the first 300 ms.
        handler.removeCallbacksAndMessages(null);
        if (appLockManager != null) {
            appLockManager.cancelLoad();
        }
        if (batterySubscription != null && !batterySubscription.isDisposed()) {
            batterySubscription.dispose();
        }
        // unbindService and the ad releases share one try block. An exception in any step leaves
        // the later steps in the block unrun, but super.onDestroy is still reached.
        try {
            unbindService(serviceConnection);
            if (fbNativeAd != null) {
                fbNativeAd.c();
            }
            if (duNativeAd != null) {
                duNativeAd.d();
            }
            AdHelper.destroyNativeAd(admobNativeAd);
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            if (mvAdController != null) {
                mvAdController.c();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the CPU cooler and ignore-list cases build an intent here; it is started after the
        // switch. The other cases launch their screens directly.
        Intent it = null;
        switch (v.getId()) {
            case R.id.title_back_btn:
                finish();
                break;

            case R.id.guide_smart_charge:
                FacebookEventLogger.INSTANCE.logEvent("open_b_l_result_item");
                AnalyticsTracker.sendEventWithCategory("locker_category", "open_b_l_result_item");
                View bc = findViewById(R.id.guide_smart_charge);
                if (bc != null) {
                    bc.setVisibility(View.GONE);
                }
                // Hides the smart-charge guide in place and stores that the user turned charging
                // on; no new screen is opened.
                PreferenceHelper.setUserOpenCharge(this.getApplicationContext(), true);
                break;

            case R.id.guide_app_lock:
                AppLockChecker.openAppLock(this.getApplicationContext());
                AnalyticsTracker.sendEventWithCategory("app_locker_category", "no_ad_page_app_locker_btn_click");
                break;
            case R.id.guide_battery_saver:
                AnalyticsTracker.sendEventWithCategory("battery_category", "no_ad_page_battery_btn_click");
                NewBatterySaverActivity.start(this);
                break;
            case R.id.guide_notification_cleaner: {
                // Notification listener services exist from API 18 (JELLY_BEAN_MR2), so older
                // devices get a toast instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    AnalyticsTracker.sendEventWithCategory("notification_clean_category", "no_ad_page_notif_clean_btn_click");
                    openNotificationCleaner();
                } else {
                    Toast.makeText(this, "Does not support the current phone", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.guide_app_manager:
                AnalyticsTracker.sendEventWithCategory("app_manage_category", "no_ad_page_appmanager_btn_click");
                AppManagerActivity.start(this);
                break;
            case R.id.guide_cpu_cooler:
                it = new Intent(this, CoolResultActivity.class);
                FacebookEventLogger.INSTANCE.logEvent("no_ad_page_cool_btn_click");
                AnalyticsTracker.sendEventWithCategory("cool_category", "no_ad_page_cool_btn_click");
                break;

            case R.id.guide_junk_clean:
                JunkFilesScanActivity.start(this);
                break;
            case R.id.guide_ignore_list:
                it = new Intent(this, IgnoreListActivity.class);
                break;

            case R.id.guide_phone_boost:
                BoostScanActivity.launch(this, null, null);
                FacebookEventLogger.INSTANCE.logEvent("no_ad_page_boost_btn_click");
                AnalyticsTracker.sendEventWithCategory("boost_category", "no_ad_page_boost_btn_click");
                break;
            default:
                break;
        }

        // Marks the result for a refresh in onResume after any click except back, including ids
        // that fall into the default case.
        needsResultRefresh = v.getId() != R.id.title_back_btn;
        if (it != null) {
            startActivity(it);
        }
    }

    /**
     * Decision tree: if listener access is not granted, the guide opens. If access is granted but
     * the cleaner switch (default true) is off, the settings screen opens with
     * "menu_notification". If the switch is on and the monitor service instance exists, the
     * cleaner opens with "menu"; otherwise the guide opens.
     */
    private void openNotificationCleaner() {
        Log.d(TAG, "openNotificationCleanerActivity: ");
        if (NotificationController.isListenerEnabled(getApplicationContext())) {
            if (PreferenceHelper.getBoolean(getApplicationContext(), "notification_cleaner_switch_key", true)) {
                if (NotificationMonitorService.getInstance() != null) {
                    Intent itNotification = new Intent(this, NotificationCleanerActivity.class);
                    itNotification.putExtra("from", "menu");
                    startActivity(itNotification);
                } else {
                    startActivity(new Intent(this, NotificationGuideActivity.class));
                }
            } else {
                Intent itNotification = new Intent(this, NotificationSettingsActivity.class);
                itNotification.putExtra("from", "menu_notification");
                startActivity(itNotification);
            }
        } else {
            startActivity(new Intent(this, NotificationGuideActivity.class));
        }
    }


    /**
     * Every listener method only logs except onInterstitialDismissed, which shows the result. A
     * failed load leaves isReady false, so playCleanAnimation shows the result itself.
     */
    private void loadMoPubInterstitial() {
        interstitialAd = new MoPubInterstitial(this, "YOUR_MOPUB_AD_UNIT_ID");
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
                showResult(700);
            }
        });
        interstitialAd.load();
    }
}
