/*
 * Runs a battery-saver screen: a circular progress bar climbs from 0 to 100 in two accelerating
 * phases while scan captions change, then fades out and a battery icon and its rings play a burst
 * animation before the result card appears. The result card follows an interstitial if one is
 * ready, or appears directly if not. A battery-changed receiver fills the battery info panel while
 * all of this runs. A native ad is requested at creation, and a second network is tried in
 * loadDuAd if it fails; whichever ad loads replaces the info panel. The adReady and resultShown
 * flags let ad interaction be registered by whichever finishes last, the ad load or the result
 * card animation.
 */
package com.jc.cleaner.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.duapps.ad.c_2;
import com.duapps.ad.f;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.firebase.crash.FirebaseCrash;
import com.jc.booster.cleaner.R;
import com.jc.cleaner.analytics.AnalyticsTracker;
import com.jc.cleaner.ui.anim.Animatable;
import com.jc.cleaner.ui.anim.spec.AnimSpec;
import com.jc.cleaner.ui.textcounter.NumberAnimTextView;
import com.jc.cleaner.ui.view.CircleSeekBar;
import com.jc.cleaner.ui.view.MainTitle;
import com.jc.cleaner.utils.PreferenceHelper;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BatterySaverActivity extends BaseActivity {

    /**
     * Created in loadDuAd and handled in onDestroy only when non-null.
     */
    f duAd;
    /**
     * Created in loadFacebookAd; onAdLoaded reads it, and so does animateResultCard once adReady
     * is set.
     */
    NativeAd facebookAd;

    /**
     * Computed in int arithmetic before widening to long; 1000 * 3600 * 36 = 129,600,000, which
     * stays below Integer.MAX_VALUE.
     */
    private static long longDelayMs = 1000 * 3600 * 36;
    /**
     * 1000 * 60 * 100 = 6,000,000 ms, which is 100 minutes.
     */
    private static long shortDelayMs = 1000 * 60 * 100;
    private static long mediumDelayMs = 1000 * 60 * 100;
    /**
     * 1000 * 3600 = 3,600,000 ms, which is one hour.
     */
    private static long hourDelayMs = 1000 * 3600;
    /**
     * Loaded at creation; playResultAnimation shows it only if isReady() is true once the burst
     * animation ends.
     */
    private MoPubInterstitial mopubInterstitial;
    /**
     * Decided once in onCreate and then read by runBatteryScan, by the scan-end listener and by
     * showResult, so all three agree on whether the saved-time number is shown.
     */
    private boolean shouldAnimateNumber;
    /**
     * Set first in onDestroy so the scan-end listener neither writes the timestamp nor posts the
     * result message after the activity is gone.
     */
    private boolean destroyed;
    /**
     * Cover image URL of the loaded native ad; Glide loads it into both cover image views.
     */
    private String fbCoverUrl;
    private String fbIconUrl;

    /**
     * Lets fadeView run follow-up work once its alpha animation finishes.
     */
    interface AnimationEndCallback {
        void onAnimationEnd();
    }

    /**
     * Filled by ButterKnife.bind in onCreate; touching any bound view before that call finds it
     * null.
     */
    @BindView(R.id.battery_number) LinearLayout mNumber;
    @BindView(R.id.battery_extend) TextView mExtend;
    @BindView(R.id.battery_scroll_number) NumberAnimTextView mNumberAnimTextView;
    @BindView(R.id.battery_seekbar) CircleSeekBar mSeekBar;
    @BindView(R.id.battery_tv) TextView mBatteryTv;
    @BindView(R.id.battery_optimize) TextView mBatteryOptimize;
    @BindView(R.id.battery_iv) ImageView mBatteryIv;
    @BindView(R.id.battery_ring_iv) ImageView mBatteryRingIv;
    @BindView(R.id.battery_big_ring_iv) ImageView mBatteryBigRingIv;
    @BindView(R.id.battery_content) RelativeLayout mBatteryContent;
    @BindView(R.id.battery_rl) RelativeLayout mBatteryRl;
    @BindView(android.support.design.R.id.title) MainTitle mMainTitle;

    @BindView(R.id.battery_info_ll) LinearLayout mBatteryInfoLl;
    @BindView(R.id.txt_battery_temperature) TextView mTxtBatteryTemprature;
    @BindView(R.id.txt_battery_level) TextView mTxtBatteryLevel;
    @BindView(R.id.txt_battery_health) TextView mTxtBatteryHealth;
    @BindView(R.id.txt_battery_technology) TextView mTxtBatteryTechnology;
    @BindView(R.id.txt_battery_voltage) TextView mTxtBatteryVoltage;
    @BindView(R.id.battery_result_rl) RelativeLayout mBatteryResult;

    @BindView(R.id.full_ad) LinearLayout mFullAd;
    @BindView(R.id.ad_choices_container) LinearLayout mAdChoicesContainer;
    @BindView(R.id.ad_iv_1) ImageView mAdCoverIv1;
    @BindView(R.id.ad_iv_2) ImageView mAdCoverIv2;
    @BindView(R.id.ad_icon) ImageView mAdIconIv;
    @BindView(R.id.ad_action) TextView mAdActionTv;
    @BindView(R.id.ad_summary) TextView mAdBodyTv;
    @BindView(R.id.ad_title) TextView mAdTitleTv;
    @BindView(R.id.ad_layout) FrameLayout mAdLayout;

    private String succeedTimesKey = "succeed_times";
    /**
     * One caption per 5 percent of scan progress: index = progress / 5, so progress 0 to 100 uses
     * indexes 0 to 20.
     */
    private int[] scanTitleIds = {R.string.diagnostic_status_scan,
            R.string.diagnostic_scan_gps,
            R.string.notification_card_title,
            R.string.open_notificatio_access_text,
            R.string.du_swipe_card_title,
            R.string.diagnostic_scan_message,
            R.string.diagnostic_scan_rate,
            R.string.diagnostic_scan_share,
            R.string.diagnostic_scan_skin,
            R.string.diagnostic_scan_smart,
            R.string.diagnostic_smart_page_entrance,
            R.string.diagnostic_ad_clean_app,
            R.string.quick_charge_card_title,
            R.string.scan_brightness,
            R.string.scan_timeout,
            R.string.notify_alarm_card_title_txt,
            R.string.linked_start_card_title,
            R.string.scan_auto_sync,
            R.string.scan_wifi,
            R.string.scan_bluetooth,
            R.string.cpu_card_title,
            R.string.result_card_other_title,
    };

    @Override public int getLayoutId() {
        return R.layout.activity_battery;
    }

    /**
     * Views are prepared in onCreate after ButterKnife binding, not here.
     */
    @Override public void initViews() {
    }

    /**
     * what 1 ends the scan and starts the result sequence; what 2 calls loadDuAd.
     */
    private Handler messageHandler = new Handler() {
        // Created without a Looper argument, so the handler uses the thread that constructs the
        // activity, and messages run there.
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Captions are hidden at once, and the seek bar fades over 1000 ms before the
                    // result animation starts.
                    mBatteryTv.setVisibility(View.GONE);
                    mBatteryOptimize.setVisibility(View.GONE);
                    fadeView(mSeekBar, 1, 0, new AnimationEndCallback() {
                        @Override public void onAnimationEnd() {
                            mSeekBar.setVisibility(View.GONE);
                            playResultAnimation();
                        }
                    });
                    break;
                case 2:
                    loadDuAd();
                    break;
            }
        }
    };

    private boolean pendingStart = false;
    private boolean scanStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any bound view is touched, including the ring setup just below.
        ButterKnife.bind(this);
        scanStarted = false;
        // Both rings start transparent at zero scale so they appear only when playResultAnimation
        // animates them.
        mBatteryRingIv.setAlpha(0);
        mBatteryRingIv.setScaleX(0);
        mBatteryRingIv.setScaleY(0);
        mBatteryBigRingIv.setAlpha(0);
        mBatteryBigRingIv.setScaleX(0);
        mBatteryBigRingIv.setScaleY(0);

        shouldAnimateNumber = false;

        // The saved-time number is shown on the first run or when the last run was over ten minutes ago.
        long lastTime = PreferenceHelper.getLong(getApplicationContext(), "last_battery_saver_time", -1);
        // -1 is the default for a missing preference, so it marks the first run.
        if (lastTime == -1) {
            shouldAnimateNumber = true;
        } else {
            // 600000 ms is ten minutes; a run 9 minutes ago gives 540000, which is not greater, so
            // the number stays hidden.
            shouldAnimateNumber = System.currentTimeMillis() - lastTime > 600000L;
        }
        // The scan starts right away, and the ads are requested just after so they can load during
        // the roughly eight-second scan.
        runBatteryScan();

        loadFacebookAd();

        mMainTitle.setLeftButtonOnclickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                BatterySaverActivity.this.finish();
            }
        });

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state at once; onDestroy unregisters the receiver.
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, ifilter);
    }

    @Override protected void onResume() {
        super.onResume();
        AnalyticsTracker.sendScreenView("battery_saver_page");
    }

    /**
     * Updates the info panel on every battery change; nothing is written when the intent reports
     * no battery present.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override @SuppressLint("SetTextI18n")
        public void onReceive(Context context, Intent intent) {
            boolean isPresent = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
            String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);

            if (isPresent) {
                int levelPercent = 0;
                // Guards against a missing level or a zero scale; level 45 with scale 100 gives
                // 45, and level 3 with scale 4 gives 75.
                if (level >= 0 && scale > 0) {
                    levelPercent = (level * 100) / scale;
                }

                DecimalFormat df = new DecimalFormat("#.##");
                mTxtBatteryTechnology.setText(technology);
                // Voltage arrives in millivolts and temperature in tenths of a degree: 3850
                // becomes "3.85V" and 312 becomes "31.2˚C". The "#.##" pattern drops trailing
                // zeros, so 4000 becomes "4V".
                mTxtBatteryVoltage.setText(df.format(0.001 * voltage) + "V");
                mTxtBatteryTemprature.setText(df.format(0.1 * temperature) + "˚C");
                mTxtBatteryLevel.setText(levelPercent + "%");
                mTxtBatteryHealth.setText(healthText(health));
            }
        }
    };

    private int resultDelayMs = 800;

    /**
     * Starts the interstitial load first, then requests the native ad whose callbacks drive the ad
     * panel and the fallback.
     */
    private void loadFacebookAd() {
        loadMoPubAd();
        facebookAd = new NativeAd(getApplicationContext(), "YOUR_FACEBOOK_PLACEMENT_ID");
        facebookAd.setAdListener(new AdListener() {

            // A failed native ad falls back to the second network loaded in loadDuAd.
            @Override public void onError(Ad ad, AdError adError) {
                BatterySaverActivity.this.loadDuAd();
            }

            // Swaps the battery info panel for the ad panel and records adReady. If the result
            // card has already finished animating, interaction is registered here on mAdLayout;
            // otherwise animateResultCard registers it when its animation ends.
            @Override public void onAdLoaded(Ad ad) {
                try {
                    mFullAd.setVisibility(View.VISIBLE);
                    mBatteryInfoLl.setVisibility(View.GONE);
                    fbCoverUrl = facebookAd.f().a();
                    fbIconUrl = facebookAd.e().a();

                    // Empty URLs are skipped, so the image views keep whatever the layout gave
                    // them.
                    if (!TextUtils.isEmpty(fbIconUrl)) {
                        Glide.with(getApplicationContext()).load(fbIconUrl).into(mAdIconIv);
                    }
                    if (!TextUtils.isEmpty(fbCoverUrl)) {
                        Glide.with(getApplicationContext()).load(fbCoverUrl).into(mAdCoverIv1);
                        Glide.with(getApplicationContext()).load(fbCoverUrl).into(mAdCoverIv2);
                    }
                    mAdTitleTv.setText(facebookAd.h());
                    mAdBodyTv.setText(facebookAd.j());
                    // The action label is replaced only when the ad supplies text, so the layout's
                    // default label stays otherwise.
                    if (!TextUtils.isEmpty(facebookAd.k())) {
                        mAdActionTv.setText(facebookAd.k());
                    }
                    AdChoicesView adChoicesView = new AdChoicesView(BatterySaverActivity.this, facebookAd, true);
                    mAdChoicesContainer.addView(adChoicesView);
                    adReady = true;
                    if (resultShown) {
                        List<View> clickables = new ArrayList<>();
                        clickables.add(mAdActionTv);
                        facebookAd.registerViewForInteraction(mAdLayout, clickables);
                    }
                } catch (Exception e) {
                    // Any failure while filling the panel is reported to Firebase crash reporting,
                    // and the panel may stay partly filled.
                    FirebaseCrash.report(new Exception("BatterySaverActivity line 245 openClean"));
                }
            }

            @Override public void onAdClicked(Ad ad) {
                // Only on API levels above 23 (Marshmallow) does a click also close this screen.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    finish();
                }
            }

            @Override public void onLoggingImpression(Ad ad) {

            }
        });
        facebookAd.b();
    }

    /**
     * Of the interstitial callbacks, only dismissal changes the flow; the others just log.
     */
    private void loadMoPubAd() {
        mopubInterstitial = new MoPubInterstitial(this, "YOUR_MOPUB_AD_UNIT_ID");
        mopubInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                Log.d("BatterySaverActivity", "onInterstitialLoaded: ");
            }

            @Override public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                Log.d("BatterySaverActivity", "onInterstitialFailed: " + errorCode);
            }

            @Override public void onInterstitialShown(MoPubInterstitial interstitial) {
                Log.d("BatterySaverActivity", "onInterstitialShown: ");
            }

            @Override public void onInterstitialClicked(MoPubInterstitial interstitial) {
                Log.d("BatterySaverActivity", "onInterstitialClicked: ");
            }

            @Override public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                Log.d("BatterySaverActivity", "onInterstitialDismissed: ");
                // Dismissing the interstitial is the path to the result card when
                // playResultAnimation chose to show it.
                showResult();
            }
        });
        mopubInterstitial.load();
    }

    /**
     * Animates the view's alpha from `from` to `to` over 1000 ms and calls callback.onAnimationEnd
     * when the animator finishes.
     */
    private void fadeView(View view, float from, float to, final AnimationEndCallback callback) {
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(view, "alpha", from, to);
        fadeAnimator.setDuration(1000);
        fadeAnimator.start();
        fadeAnimator = ObjectAnimator.ofFloat(view, "alpha", from, to);
        fadeAnimator.setDuration(1000);
        fadeAnimator.start();
        // The listener is attached after start(), which still works because the end is reported on
        // a later animation frame.
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
            }

            @Override public void onAnimationEnd(Animator animation) {
                callback.onAnimationEnd();
            }

            @Override public void onAnimationCancel(Animator animation) {
            }

            @Override public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Drives the scan display. The saved-time number is either set up to count or hidden, and the
     * seek bar runs 0 to speedUpTo and then speedUpTo to 100, each leg over 4000 ms. When the
     * second leg ends, message 1 is posted.
     */
    private void runBatteryScan() {
        if (shouldAnimateNumber) {
            mNumberAnimTextView.setDuration(8000);
            // Picks a value from 20 to 39 inclusive; its 8000 ms count matches the two 4000 ms
            // progress legs.
            String num = "" + (20 + new Random().nextInt(20));
            mNumberAnimTextView.setNumberString(num);
            mNumberAnimTextView.setTextSize(40);
            mNumberAnimTextView.setTextColor(getResources().getColor(R.color.white));
        } else {
            // GONE collapses the number, while INVISIBLE keeps mExtend's space so showResult can
            // reveal it in place.
            mNumber.setVisibility(View.GONE);
            mExtend.setVisibility(View.INVISIBLE);
        }

        // Split point from 30 to 59; for example, 45 means the first leg covers 0 to 45 and the
        // second covers 45 to 100.
        final int speedUpTo = 30 + new Random().nextInt(30);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, speedUpTo);
        valueAnimator.setDuration(4000);
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator val) {
                int process = (Integer) val.getAnimatedValue();
                // For example, progress 37 gives index 7; the caption is set only when the index
                // changes, not on every frame.
                int textIndex = process / 5;
                if (lastTextIndex != textIndex) {
                    mBatteryTv.setText(scanTitleIds[textIndex]);
                    lastTextIndex = textIndex;
                }
                mSeekBar.setCurProcess(process);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {

            }

            @Override public void onAnimationEnd(Animator animation) {
                // The second leg starts exactly where the first stopped, so the seek bar does not
                // jump.
                ValueAnimator valueAnimator2 = ValueAnimator.ofInt(speedUpTo, 100);
                valueAnimator2.setDuration(4000);
                // A factor of 2 accelerates harder than the first leg's default, so the finish
                // speeds up.
                valueAnimator2.setInterpolator(new AccelerateInterpolator(2));
                valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override public void onAnimationUpdate(ValueAnimator val) {

                        int process = (Integer) val.getAnimatedValue();
                        int textIndex = process / 5;
                        if (lastTextIndex != textIndex) {
                            mBatteryTv.setText(scanTitleIds[textIndex]);
                            lastTextIndex = textIndex;
                        }
                        mSeekBar.setCurProcess(process);
                    }
                });
                valueAnimator2.start();

                valueAnimator2.addListener(new Animator.AnimatorListener() {
                    @Override public void onAnimationStart(Animator animation) {

                    }

                    @Override public void onAnimationEnd(Animator animation) {
                        // The timestamp is stored only when the number was shown, so the
                        // ten-minute window counts from the last run that showed it.
                        if (shouldAnimateNumber && !destroyed) {
                            PreferenceHelper.putValue(getApplicationContext(), "last_battery_saver_time", System.currentTimeMillis());
                        }
                        if (!destroyed) {
                            // A 500 ms pause before message 1 starts the fade;
                            // removeCallbacksAndMessages in onDestroy drops it if it is still
                            // pending.
                            messageHandler.sendEmptyMessageDelayed(1, 500);
                        }

                    }

                    @Override public void onAnimationCancel(Animator animation) {

                    }

                    @Override public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

            @Override public void onAnimationCancel(Animator animation) {

            }

            @Override public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    /**
     * Shared by both progress legs; it starts at 0, so the caption is first set when progress
     * reaches 5.
     */
    int lastTextIndex = 0;

    /**
     * Set when the result card animation ends; together with adReady, it decides where ad
     * interaction gets registered.
     */
    private boolean resultShown = false;

    /**
     * Timeline: phase1 grows the battery icon over 900 ms. Then phase2 (icon to full size), phase3
     * (small ring) and phase4 (big ring, rotating 30 to 60 degrees) run together for 400 ms.
     * phase5 follows phase4 for 300 ms, and phase6 follows phase5, about 1.9 s in all. When the
     * set ends, the interstitial or the result card follows.
     */
    private void playResultAnimation() {
        mBatteryIv.setVisibility(View.VISIBLE);

        PropertyValuesHolder phvX = PropertyValuesHolder.ofFloat("scaleX", 0, 0.7f);
        PropertyValuesHolder phvY = PropertyValuesHolder.ofFloat("scaleY", 0, 0.7f);
        PropertyValuesHolder phvAlpha = PropertyValuesHolder.ofFloat("alpha", 0, 0.5f);
        ObjectAnimator phase1 = ObjectAnimator.ofPropertyValuesHolder(mBatteryIv, phvX, phvY, phvAlpha);
        phase1.setDuration(900);
        phase1.setInterpolator(new AccelerateInterpolator());
        phase1.start();

        PropertyValuesHolder phvX2 = PropertyValuesHolder.ofFloat("scaleX", 0.7f, 1f);
        PropertyValuesHolder phvY2 = PropertyValuesHolder.ofFloat("scaleY", 0.7f, 1f);
        PropertyValuesHolder phvAlpha2 = PropertyValuesHolder.ofFloat("alpha", 0.5f, 1f);
        ObjectAnimator phase2 = ObjectAnimator.ofPropertyValuesHolder(mBatteryIv, phvX2, phvY2, phvAlpha2);
        phase2.setDuration(400);
        phase2.setInterpolator(new LinearInterpolator());

        PropertyValuesHolder phvX3 = PropertyValuesHolder.ofFloat("scaleX", 0.6f, 0.8f);
        PropertyValuesHolder phvY3 = PropertyValuesHolder.ofFloat("scaleY", 0.6f, 0.8f);
        PropertyValuesHolder phvAlpha3 = PropertyValuesHolder.ofFloat("alpha", 0.2f, 1f);
        ObjectAnimator phase3 = ObjectAnimator.ofPropertyValuesHolder(mBatteryRingIv, phvX3, phvY3, phvAlpha3);
        phase3.setInterpolator(new LinearInterpolator());
        phase3.setDuration(400);

        PropertyValuesHolder phvX5 = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1.0f);
        PropertyValuesHolder phvY5 = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1.0f);
        // The small ring keeps growing while fading out completely.
        PropertyValuesHolder phvAlpha5 = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        ObjectAnimator phase5 = ObjectAnimator.ofPropertyValuesHolder(mBatteryRingIv, phvX5, phvY5, phvAlpha5);
        phase5.setInterpolator(new DecelerateInterpolator(0.8f));
        phase5.setDuration(300);

        PropertyValuesHolder phvX4 = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 0.8f);
        PropertyValuesHolder phvY4 = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 0.8f);
        PropertyValuesHolder phvRotation = PropertyValuesHolder.ofFloat("rotation", 30f, 60f);
        PropertyValuesHolder phvAlphaBigRing = PropertyValuesHolder.ofFloat("alpha", 0.2f, 1);
        ObjectAnimator phase4 = ObjectAnimator.ofPropertyValuesHolder(mBatteryBigRingIv, phvX4, phvY4, phvRotation, phvAlphaBigRing);
        phase4.setInterpolator(new LinearInterpolator());
        phase4.setDuration(400);

        // No duration is set, so the animator's default of 300 ms applies.
        ObjectAnimator phase6 = ObjectAnimator.ofFloat(mBatteryBigRingIv, "alpha", 1, 0);

        AnimatorSet animatorSet = new AnimatorSet();
        // phase2 is chained from phase1's end; phase3 and phase4 start with phase2.
        animatorSet.play(phase1).before(phase2);
        animatorSet.play(phase2).with(phase4).with(phase3);
        animatorSet.play(phase4).before(phase5);
        animatorSet.play(phase6).after(phase5);
        animatorSet.start();

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {

            }

            @Override public void onAnimationEnd(Animator animation) {

                // A loaded interstitial is shown, and the result card then waits for its
                // dismissal; otherwise the result card appears now.
                if (mopubInterstitial != null && mopubInterstitial.isReady()) {
                    mopubInterstitial.show();
                } else {
                    showResult();
                }
            }

            @Override public void onAnimationCancel(Animator animation) {

            }

            @Override public void onAnimationRepeat(Animator animation) {

            }
        });
        mSeekBar.setVisibility(View.GONE);
    }

    /**
     * Starts the result card slide-in, hides the scan content, then animates mExtend (and mNumber
     * when the number was shown) with the given specs over 800 ms.
     */
    private void showResult() {
        animateResultCard();
        mBatteryContent.setVisibility(View.GONE);

        Animatable animatable = new Animatable();
        if (shouldAnimateNumber) {
            animatable.forView(mExtend)
                    .with(AnimSpec.top().withMargin(72), AnimSpec.left().withMargin(51), AnimSpec.size(150).inDp().keepRatio())
                    .forView(mNumber)
                    .with(AnimSpec.top().withMargin(50), AnimSpec.left().withMargin(221), AnimSpec.size(85).inDp().keepRatio())
                    .prepare()
                    .setDuration(800)
                    .setInterpolator(new AccelerateInterpolator())
                    .start();
            mNumberAnimTextView.setTextSize(40);
        } else {
            // mExtend was made INVISIBLE during the scan, so here it is revealed with the
            // best-state text, while mNumber stays hidden.
            mExtend.setVisibility(View.VISIBLE);
            mExtend.setText(R.string.reach_best_state);

            animatable.forView(mExtend)
                    .with(AnimSpec.top().withMargin(72), AnimSpec.size(150).inDp().keepRatio())
                    .prepare()
                    .setDuration(800)
                    .setInterpolator(new AccelerateInterpolator())
                    .start();
            mNumberAnimTextView.setTextSize(40);
        }
    }

    /**
     * Set only by the native ad's onAdLoaded; read when the result card animation ends.
     */
    private boolean adReady = false;

    /**
     * Fades in the result card and slides it up over 400 ms after an 800 ms delay, starting 60% of
     * its height below its place. For a 500 px card, it starts 300 px down, and at fraction 0.5 it
     * is 150 px down with alpha 0.5.
     */
    private void animateResultCard() {

        mBatteryResult.setTranslationY(mBatteryResult.getHeight() * 0.6f);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator val) {

                float fraction = val.getAnimatedFraction();
                mBatteryResult.setAlpha(fraction);
                mBatteryResult.setTranslationY((1f - fraction) * mBatteryResult.getHeight() * 0.6f);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Made visible only when the delayed animation actually starts, so the card does
                // not show during the 800 ms wait.
                mBatteryResult.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // If the ad loaded first, its interaction is registered here; otherwise onAdLoaded
                // does it later because resultShown is now true.
                resultShown = true;
                if (adReady) {
                    List<View> clickables = new ArrayList<>();
                    clickables.add(mAdActionTv);
                    facebookAd.registerViewForInteraction(mAdTitleTv, clickables);
                }
            }
        });
        valueAnimator.setDuration(400);
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.setStartDelay(800);
        valueAnimator.start();
    }

    @Override protected void onDestroy() {
        // Set before anything else, so an animation callback still pending sees the activity as
        // gone.
        destroyed = true;
        messageHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(batteryReceiver);
        // The ad objects are handled inside one try block, so an exception there still lets
        // super.onDestroy run.
        try {
            if (facebookAd != null) {
                facebookAd.c();
            }
            if (duAd != null) {
                duAd.d();
            }
            if (mopubInterstitial != null) {
                mopubInterstitial.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Health codes without a case here, such as the 0 default for a missing extra, fall through to
     * "Unknown".
     */
    private String healthText(int health) {
        String healthText = "Unknown";
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_DEAD:
                healthText = "Dead";
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                healthText = "Good";
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                healthText = "Over Heat";
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                healthText = "Over Voltage";
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                healthText = "Failure";
                break;
        }
        return healthText;
    }

    /**
     * Reached from the native ad's onError and from handler message 2. It fills the same panel the
     * native ad would have used.
     */
    private void loadDuAd() {
        duAd = new f(this, 147082);
        if (duAd != null) {
            duAd.a(new c_2() {
                @Override public void onError(f ad, com.duapps.ad.a_2 error) {
                    // A load error only logs, and the battery info panel stays in place.
                    Log.d("BatterySaverActivity", "onError : " + error.b());
                }

                @Override public void onAdLoaded(final f ad) {
                    Log.d("BatterySaverActivity", "onAdLoaded : " + ad.e());
                    // runOnUiThread makes the view updates run on the main thread whichever thread
                    // delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            try {
                                mFullAd.setVisibility(View.VISIBLE);
                                mBatteryInfoLl.setVisibility(View.GONE);
                                mAdTitleTv.setText(ad.e());
                                mAdBodyTv.setText(ad.f());
                                mAdActionTv.setText(ad.j());

                                Glide.with(getApplicationContext()).load(ad.h()).into(mAdCoverIv1);
                                Glide.with(getApplicationContext()).load(ad.h()).into(mAdCoverIv2);
                                Glide.with(getApplicationContext()).load(ad.g()).into(mAdIconIv);

                                // Title, action, body and icon are the four views passed with
                                // mFullAd to duAd.a.
                                List<View> clickableViews = new ArrayList<View>();
                                clickableViews.add(mAdTitleTv);
                                clickableViews.add(mAdActionTv);
                                clickableViews.add(mAdBodyTv);
                                clickableViews.add(mAdIconIv);
                                duAd.a(mFullAd, clickableViews);
                            } catch (Exception e) {

                            }
                        }
                    });
                }

                @Override public void onClick(f ad) {

                }
            });
            duAd.c();
        }
    }
}
