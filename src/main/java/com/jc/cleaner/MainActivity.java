/*
 * Drives the home screen. It binds to BoostService to get a background process scan, then plays an
 * intro animation that counts the health score down from 100 to a value computed from RAM and disk
 * usage, and only then makes the central boost button respond. A boost tap starts a timed chain:
 * the entry area fades, and after 1500 ms the screen either jumps to the result or plays three
 * staggered list steps that count the score to 100 and ask the service to kill running apps. The
 * chain ends on a result view tracked by the ViewState field. The boosting flag is shared by click
 * handling, back handling and the animation callbacks, so input is ignored until the chain ends or
 * returnToMain resets it.
 */
package com.jc.cleaner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.grabner.circleprogress.CircleProgressView;

import com.duapps.ad.offerwall.ui.OfferWallAct;
import com.facebook.appevents.AppEventsLogger;
import com.jc.booster.cleaner.R;
import com.jc.cleaner.analytics.AnalyticsTracker;
import com.jc.cleaner.analytics.FacebookEventLogger;
import com.jc.cleaner.cool.CoolResultActivity;
import com.jc.cleaner.dialog.ExitReminderDialog;
import com.jc.cleaner.dialog.RateUsDialog;
import com.jc.cleaner.dialog.SplashAdDialog;
import com.jc.cleaner.model.JunkInfo;
import com.jc.cleaner.service.BoostService;
import com.jc.cleaner.ui.activity.BaseActivity;
import com.jc.cleaner.ui.activity.BoostScanActivity;
import com.jc.cleaner.ui.activity.IgnoreListActivity;
import com.jc.cleaner.ui.activity.JunkFilesScanActivity;
import com.jc.cleaner.ui.activity.ads.NativeAdLoader;
import com.jc.cleaner.ui.anim.BounceTouchListener;
import com.jc.cleaner.ui.view.MainOptimizeResult;
import com.jc.cleaner.ui.view.MainTitle;
import com.jc.cleaner.ui.view.OptimizeListContainer;
import com.jc.cleaner.ui.view.SettingMenuView;
import com.jc.cleaner.utils.CommonUtils;
import com.jc.cleaner.utils.FormattedSize;
import com.jc.cleaner.utils.JunkDataManager;
import com.jc.cleaner.utils.PreferenceHelper;
import com.jc.cleaner.utils.StorageInfo;
import com.jc.cleaner.utils.StorageUtils;
import com.jc.cleaner.utils.memory.AppProcessInfo;
import com.jc.cleaner.utils.memory.MemoryFormatter;
import com.jc.cleaner.utils.memory.MemoryUtils;
import com.jc.cleaner.utils.prefs.RemoteConfigManager;
import com.jc.cleaner.widget.SimpleProgressBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click handler for the home entries and as the ScanListener that BoostService
 * reports to. The entry-boost path detaches it from the service, and onResume attaches it again.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, BoostService.ScanListener {
    private static final String TAG = "MainActivity";

    /**
     * Posts the delayed steps of the boost chain and the exit-toast timeout. It is created in
     * initViews, so nothing may post to it before that runs.
     */
    private MainHandler uiHandler;

    private View adContainer;

    private TextView scoreText;
    private TextView boostText;
    private ImageView animRing;
    private CircleProgressView memoryProgress;

    private RelativeLayout boostButton;

    private LinearLayout mainEntry;
    private LinearLayout mainPage;
    private MainTitle titleBar;
    private FrameLayout centerButtonLayout;

    private SettingMenuView settingMenu;
    private ExitReminderDialog exitDialog;

    private MainOptimizeResult optimizeResult;

    private OptimizeListContainer optimizeList;

    private SimpleProgressBar ramProgress;
    private TextView ramUse;
    private SimpleProgressBar storageProgress;
    private TextView storageUse;

    /**
     * Current health score, shown as text coloured by updateScore. It is computed in initViews and
     * onResume from memoryPercent and diskPercent and forced to 100 when the result animation
     * starts. The scan, fill and boost animations use it as their target.
     */
    private int score;

    /**
     * Filled by refreshMemoryStats. refreshUsageViews and animateUsage read these fields without
     * re-reading the system, so that call has to come first.
     */
    private int memoryPercent;
    private int diskPercent;
    /**
     * True from initViews until the first onResume, which uses it to set the usage views directly
     * instead of animating them down from 100.
     */
    private boolean initialized = false;

    /**
     * Set by a back press that reaches confirmExit and cleared 3000 ms later. A second press while
     * it is set finishes the activity.
     */
    private boolean exitPending = false;

    /**
     * True from a boost-button tap until the result reveal ends or returnToMain runs. While it is
     * set, onClick and onBackPressed ignore input, and finishBoostIfRunning only goes on when it
     * is set.
     */
    private boolean boosting = false;
    /**
     * Intro scan animation, kept so startBoost, hideBoostButton and onDestroy can end or cancel
     * it. Ending it wires the boost button through enableBoostButton; cancelling it wires the
     * button through the cancel branch.
     */
    private AnimatorSet scanAnimatorSet;
    /**
     * Recomputed by each startScanAnimation call. When true, the 1500 ms single-turn scan is used
     * instead of the 5000 ms five-turn one.
     */
    private boolean shortScan;
    private BoostService boostService;

    /**
     * Last list delivered by onScanFinished. runOptimizeAnimation counts its foreground entries.
     */
    private List<AppProcessInfo> processList;
    private ArrayList<JunkInfo> junkInfos;
    /**
     * Sum of the size of the scanned processes. calculateTotalMemory adds onto it rather than
     * replacing it, so it must be zeroed before a new scan's result arrives.
     */
    private long totalRunningMemory;
    /**
     * Latest progress value from onProgress, shown by the second optimize-list item.
     */
    private int scanCount;
    /**
     * totalRunningMemory divided by 15; for example, 300 MB of scanned processes gives 20 MB. It
     * is formatted for the first optimize-list item.
     */
    private long perProcessMemory;
    /**
     * Bound in initViews with BIND_AUTO_CREATE and unbound in onDestroy. boostService stays null
     * until onServiceConnected runs, which is why the entry and guide click paths check it first.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.d(TAG, "onServiceConnected: -->");
            boostService = ((BoostService.BoostBinder) iBinder).getService();
            // Registers this activity only when the service reports no scan UI attached, so a
            // screen that already listens keeps its callbacks. The scan starts either way.
            if (!boostService.isScanUiAttached()) {
                boostService.setScanListener(MainActivity.this);
            }
            boostService.startScan();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Detaches the listener before dropping the reference, so the service stops calling
            // back into this activity.
            boostService.setScanListener(null);
            boostService = null;
        }
    };
    /**
     * NORMAL on the home view and RESULT after showResultPage. Any state other than NORMAL makes
     * the back button return to the home view.
     */
    private ViewState state = ViewState.NORMAL;

    /**
     * Also sets the inherited primaryColor as a side effect.
     */
    @Override
    public int getLayoutId() {
        primaryColor = getResources().getColor(R.color.main_page_bg);
        return R.layout.activity_main;
    }

    @Override
    public void initViews() {
        Log.d(TAG, "initViews: ");

        // The connection callback arrives later on the main thread, so the scan starts only after
        // the views below have been wired.
        bindService(new Intent(this, BoostService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        titleBar = (MainTitle) findViewById(R.id.main_toolbar_layout);
        settingMenu = (SettingMenuView) findViewById(R.id.setting_menu_view);
        titleBar.setRightButtonOnclickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                settingMenu.setVisibility(View.VISIBLE);
            }
        });

        adContainer = findViewById(R.id.main_page_ad);

        recordFirstLaunchTime();

        centerButtonLayout = (FrameLayout) findViewById(R.id.center_button_ll);
        memoryProgress = (CircleProgressView) findViewById(R.id.memory_progress);

        // No listener is attached to boostButton here. enableBoostButton or the scan set's cancel
        // branch attaches it, so taps do nothing until the intro scan ends or is stopped.
        boostButton = (RelativeLayout) findViewById(R.id.boost_button);
        scoreText = (TextView) findViewById(R.id.score);
        boostText = (TextView) findViewById(R.id.boost_txt);
        findViewById(R.id.clean_entry_layout).setOnClickListener(this);
        findViewById(R.id.boost_entry_layout).setOnClickListener(this);
        findViewById(R.id.cooler_entry_layout).setOnClickListener(this);
        findViewById(R.id.main_page_ad).setOnClickListener(this);

        animRing = (ImageView) findViewById(R.id.anim_ring);
        mainEntry = (LinearLayout) findViewById(R.id.main_entry_layout);
        optimizeList = (OptimizeListContainer) findViewById(R.id.optimize_list_container);
        initialized = true;

        mainPage = (LinearLayout) findViewById(R.id.main_page);
        optimizeResult = (MainOptimizeResult) findViewById(R.id.optimize_all_result);
        optimizeResult.setOpenClickListener(this);
        // Guide shortcuts on the result view. The phone-boost shortcut does nothing while the
        // service is unbound, and it calls startScan only on an idle service before opening
        // BoostScanActivity.
        optimizeResult.setOpenClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.guide_phone_boost:
                        if (boostService == null) {
                            break;
                        }
                        if (boostService.isIdle()) {
                            boostService.startScan();
                        }
                        BoostScanActivity.launch(getApplicationContext(), null, null);
                        break;
                    case R.id.guide_cpu_cooler:
                        CoolResultActivity.start(MainActivity.this);
                        break;
                    case R.id.guide_junk_clean:
                        JunkFilesScanActivity.start(MainActivity.this);
                        break;
                    case R.id.guide_ignore_list:
                        IgnoreListActivity.launchNewTask(getApplicationContext());
                        break;
                }
            }
        });

        ramProgress = (SimpleProgressBar) findViewById(R.id.ram_progress);
        ramUse = (TextView) findViewById(R.id.ram_use);
        storageProgress = (SimpleProgressBar) findViewById(R.id.storage_progress);
        storageUse = (TextView) findViewById(R.id.storage_use);

        uiHandler = new MainHandler(this);

        // Must run before getBoostScore, because the score is derived from the two percentages
        // this call fills.
        refreshMemoryStats();

        score = CommonUtils.getBoostScore(getApplicationContext(), memoryPercent, diskPercent);

        // Starts the intro animation 300 ms after the views are set up.
        startScanAnimation(300);

        CommonUtils.logDisplayMetrics(this);
    }

    /**
     * Ends a still-running intro scan first. end() fires its end listener with cancelled false,
     * which runs enableBoostButton and its label update. The entry area then fades over 400 ms;
     * its alpha is put back to 1 while it is hidden, so a later VISIBLE shows it opaque, and
     * prepareResultView continues the chain.
     */
    private void startBoost() {


        if (scanAnimatorSet != null && scanAnimatorSet.isRunning()) {
            scanAnimatorSet.end();
        }

        mainEntry.animate()
                .alpha(0)
                .setDuration(400)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mainEntry.setAlpha(1.0f);
                        mainEntry.setVisibility(View.GONE);
                        prepareResultView();

                    }
                });
    }

    /**
     * Writes the current time only when the stored value is -1, so later launches keep the first
     * recorded time.
     */
    private void recordFirstLaunchTime() {
        long launchTime = PreferenceHelper.getFirstLauncherTime(getApplicationContext());
        if (launchTime == -1) {
            PreferenceHelper.setFirstLauncherTime(getApplicationContext(), System.currentTimeMillis());
        }
    }

    /**
     * finished is true when isOptimizeAllWithinTenMinutes returns false or the score is already
     * 100; startScanAnimation uses the same negated check to pick the short scan. After 1500 ms
     * the native ad is requested, and the chain either goes straight to the result animation or
     * plays the optimize-list steps.
     */
    private void prepareResultView() {
        final boolean finished = !PreferenceHelper.isOptimizeAllWithinTenMinutes(getApplicationContext()) || score == 100;
        optimizeList.setup(finished);

        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // adtypestr is only logged.
                String adtypestr = RemoteConfigManager.getInstance(getApplicationContext()).getAdTypeForPlacement("boost");
                Log.d(TAG, "run: adtypestr"+ adtypestr);
                optimizeResult.loadNativeAd(MainActivity.this);
                if (finished) {
                    finishBoostIfRunning();
                } else {
                    runOptimizeAnimation();
                }
            }
        }, 1500);
    }

    // Boost score to 100.

    private void animateScoreToFull() {
        // Three steps run in sequence. The label fades out in 200 ms and its text is swapped once
        // it is hidden, then it fades back in over 300 ms, then the score counts linearly from its
        // current value to 100 over 3000 ms, about 3.5 s in all. For example, starting from 72,
        // the text and ring pass 86 halfway through the count.
        ObjectAnimator hideTitleAnim = ObjectAnimator.ofFloat(boostText, "alpha", 1, 0);
        ObjectAnimator showTitleAnim = ObjectAnimator.ofFloat(boostText, "alpha", 0, 1);
        hideTitleAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                boostText.setText(R.string.optimizing);
            }
        });


        ValueAnimator animator = ValueAnimator.ofInt(score, 100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int updateScore = (int) animation.getAnimatedValue();
                updateScore(updateScore);
                memoryProgress.setValue(updateScore);
            }
        });
        animator.setDuration(3000);
        animator.setInterpolator(new LinearInterpolator());

        hideTitleAnim.setDuration(200);
        hideTitleAnim.setInterpolator(new AccelerateInterpolator());

        showTitleAnim.setDuration(300);
        showTitleAnim.setInterpolator(new LinearInterpolator());

        AnimatorSet boostMemoryAnimatorSet = new AnimatorSet();
        boostMemoryAnimatorSet.playSequentially(hideTitleAnim, showTitleAnim, animator);
        boostMemoryAnimatorSet.start();
    }

    /**
     * Colours by band: 80 and above uses the excellent colour, 60 to 79 the normal colour, and
     * anything lower the danger colour. For example, 79 is normal and 80 is excellent.
     */
    private void updateScore(int updateScore) {
        int color;
        if (updateScore >= 80) {
            color = getResources().getColor(R.color.score_color_excellent);
        } else if (updateScore >= 60 && updateScore < 80) {
            color = getResources().getColor(R.color.score_color_normal);
        } else {
            color = getResources().getColor(R.color.score_color_danger);
        }
        scoreText.setTextColor(color);
        scoreText.setText(updateScore + "");
    }

    /**
     * Starts the count to 100 and switches the title bar to sub-page mode. It is called from the
     * start callback of the first list item.
     */
    private void startOptimizing() {
        animateScoreToFull();
        titleBar.setTitle(R.string.optimize_all);
        titleBar.enterSubPageMode();
    }

    /**
     * Stores the list and adds its process sizes onto totalRunningMemory, which also recomputes
     * perProcessMemory.
     */
    @Override
    public void onScanFinished(List<AppProcessInfo> processList) {
        Log.d(TAG, "scanEnd: " + processList.size());
        this.processList = processList;
        calculateTotalMemory();
    }


    @Override
    public void onProcessFound(AppProcessInfo processInfo) {

    }

    @Override
    public void onProgress(int progress) {
        // Only the latest value is kept, for the second optimize-list item.
        Log.d(TAG, "scanNum: " + progress);
        scanCount = progress;
    }

    /**
     * Staggers three list animations on uiHandler. At 0 ms it shows the per-process memory figure,
     * whose start calls startOptimizing. At 1000 ms it shows the scan count, whose start asks the
     * service to kill running apps. At 2000 ms it shows the selected-apps count, whose end leads
     * to finishBoostIfRunning and the result view.
     */
    private void runOptimizeAnimation() {

        FormattedSize foramtedSize = StorageUtils.formatSize(this, perProcessMemory);
        optimizeList.playItemAnimation(foramtedSize.toString(), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                startOptimizing();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });

        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                optimizeList.playItemAnimation(scanCount, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        boostService.killRunningApps();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
            }
        }, 1000);

        // Without a scan result, the count is random from 10 to 19, since (int)(Math.random() *
        // 10) is 0 to 9. With a result, it is the number of entries flagged foreground, which can
        // be 0.
        int selectedNum =  (int) (Math.random() * 10) + 10;
        if (processList != null && processList.size() > 0) {
            selectedNum = 0;
            for (AppProcessInfo info : processList) {
                if (info.foreground) {
                    selectedNum++;
                }
            }
        }

        final int finalSelectedNum = selectedNum;

        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                optimizeList.playSelectedAppsAnimation(finalSelectedNum, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        finishBoostIfRunning();
                    }
                });
            }
        }, 2000);
    }


    /**
     * Undoes the boost and result view. It hides the result, resets the list, clears boosting,
     * shows the ad slot and home views at full opacity and restores the home title bar. It may
     * then show the rate dialog if the preference check allows it. Reached from back presses
     * outside the NORMAL state and from the title bar back button set in playResultAnimation.
     */
    private void returnToMain() {
        state = ViewState.NORMAL;
        optimizeResult.hideResult();
        optimizeList.setVisibility(View.GONE);
        optimizeList.reset();
        boosting = false;
        adContainer.setVisibility(View.VISIBLE);
        mainPage.setVisibility(View.VISIBLE);
        mainEntry.setVisibility(View.VISIBLE);
        mainEntry.setAlpha(1);

        boostText.setText(R.string.all_boost_status_excellent);

        titleBar.showRightButton();
        titleBar.hideLeftButton();
        titleBar.setTitle(R.string.app_name);
        if (PreferenceHelper.shouldShowRateDialog(getApplicationContext())) {
            new RateUsDialog(this).show();
        }
    }

    /**
     * Lets the result animation run only during a boost. Both prepareResultView and the end of the
     * selected-apps animation call here.
     */
    private void finishBoostIfRunning() {
        if (!boosting) {
            return;
        }

        playResultAnimation();
    }

    private void playResultAnimation() {
        // Shrinks and fades the centre button together over 300 ms after a 300 ms delay. Its start
        // sets score to 100, marks the list complete, turns the title bar into a sub-page whose
        // back button calls returnToMain, and hides the ad slot. Its end hands over to
        // showAdReveal.
        ObjectAnimator ellipseAnim = ObjectAnimator.ofPropertyValuesHolder(centerButtonLayout, PropertyValuesHolder
                .ofFloat("alpha", 1, 0), PropertyValuesHolder.ofFloat("scaleX", 1, 0), PropertyValuesHolder.ofFloat
                ("scaleY", 1, 0));

        ellipseAnim.setDuration(300);
        ellipseAnim.setStartDelay(300);
        ellipseAnim.start();

        ellipseAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                score = 100;
                boostText.setText(R.string.optimize_complete);
                optimizeList.complete();
                titleBar.setLeftButtonIcon(getResources().getDrawable(R.drawable.ic_back));
                titleBar.setTitle(R.string.optimize_complete);
                titleBar.setLeftButtonOnclickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        returnToMain();
                    }
                });
                titleBar.enterSubPageMode();
                adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showAdReveal();
            }
        });
    }

    /**
     * Swaps the home page for the result view. It resets the centre button's scale and alpha and
     * the list's alpha to 1, so returnToMain can show them again without a leftover transform, and
     * sets RESULT so back returns home.
     */
    private void showResultPage() {

        mainPage.setVisibility(View.GONE);
        mainPage.setAlpha(1);
        optimizeList.setVisibility(View.GONE);
        optimizeList.setAlpha(1);

        centerButtonLayout.setScaleX(1);
        centerButtonLayout.setScaleY(1);
        centerButtonLayout.setAlpha(1);

        optimizeResult.setVisibility(View.VISIBLE);
        optimizeList.complete();
        mainEntry.setVisibility(View.VISIBLE);
        state = ViewState.RESULT;
    }

    /**
     * The result view swaps in at the start of its entry animation, but boosting is cleared only
     * at the end, so taps and back presses stay blocked while it plays.
     */
    private void showAdReveal() {
        optimizeResult.playEnterAnimation(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                showResultPage();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                optimizeResult.playIconAnimation();
                boosting = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every tap is ignored while boosting, including the ad slot and the entry shortcuts.
        if (boosting) {
            return;
        }
        switch (v.getId()) {
            case R.id.cooler_entry_layout:
                FacebookEventLogger.INSTANCE.logEvent("main_cool");
                AnalyticsTracker.sendEventWithCategory("junk_category","main_cool");
                CoolResultActivity.start(MainActivity.this);
                break;
            case R.id.boost_button:
                // startBoost only queues an asynchronous fade, so boosting is set here before any
                // later step of the chain runs.
                startBoost();
                boosting = true;
                break;

            case R.id.clean_entry_layout:
                FacebookEventLogger.INSTANCE.logEvent("main_page_clean_btn_click");
                AnalyticsTracker.sendEventWithCategory("junk_category", "main_page_clean_btn_click");
                JunkFilesScanActivity.start(MainActivity.this);
                break;

            case R.id.boost_entry_layout:
                FacebookEventLogger.INSTANCE.logEvent("main_page_bottom_boost_btn_click");
                AnalyticsTracker.sendEventWithCategory("boost_category", "main_page_bottom_boost_btn_click");
                Log.d(TAG, "onClick: " + PreferenceHelper.isBoostRecent(getApplicationContext()));
                if (boostService == null) {
                    break;
                }
                // The scan starts, then this activity is detached as listener before
                // BoostScanActivity opens. onResume attaches it again on return.
                boostService.startScan();
                boostService.setScanListener(null);
                BoostScanActivity.launch(MainActivity.this, null, null);
                break;

            case R.id.main_page_ad:
                // Shows the reveal dialog when NativeAdLoader already holds an ad; otherwise opens
                // the offer wall.
                if (NativeAdLoader.getInstance().getAd() != null) {
                    AnalyticsTracker.sendEvent("ad_category", "ad_trig", "ad_splash");
                    showAdRevealDialog();
                } else {
                    AnalyticsTracker.sendEvent("ad_category", "ad_trig", "ad_wall");
                    openOfferWall();
                }
                break;
        }
    }

    /**
     * Opens OfferWallAct with a placement id, a title resource and tab colours passed as extras
     * under fixed keys.
     */
    private void openOfferWall() {
        Intent intent = new Intent(this, OfferWallAct.class);
        Bundle bundle = new Bundle();
        bundle.putInt("pid", 140320);

        bundle.putInt("KEY_TITLE_ID", R.string.discovery);
        bundle.putString("KEY_TAB_BACKGROUND_COLOR", "#023c80");
        bundle.putString("KEY_TAB_INDICATOR_COLOR", "#52C8FE");
        bundle.putString("KEY_TAB_TEXT_COLOR", "#FFFFFF");
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * Measures where the ad slot's centre sits relative to the screen centre, and its size as a
     * share of the screen, for the dialog to animate from. For example, a 1000x300 slot at (40,
     * 1200) on a 1080x1920 screen gives x = 40+500-540 = 0, y = 1200+150-960 = 390 and scale =
     * max(1000/1080, 300/1920) ≈ 0.93.
     */
    private void showAdRevealDialog() {
        int[] viewLocation = new int[2];
        adContainer.getLocationOnScreen(viewLocation);
        int width = adContainer.getWidth();
        int height = adContainer.getHeight();
        int screenWidth = CommonUtils.getScreenWidth(getApplicationContext());
        int screenHeight = CommonUtils.getScreenHeight(getApplicationContext());
        float scale = Math.max((float) width / screenWidth, (float) height / screenHeight);
        PointF originalSize = new PointF(viewLocation[0] + width / 2 - screenWidth / 2, viewLocation[1] + height / 2 -
                screenHeight / 2);
        PointF endPoint = new PointF(0, 0);
        SplashAdDialog splashAdDialog = new SplashAdDialog(this, originalSize, endPoint, scale);
        splashAdDialog.fadeOutView(adContainer);

        // Restores the slot's scale and alpha once the dialog goes away.
        splashAdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                adContainer.setScaleX(1);
                adContainer.setScaleY(1);
                adContainer.setAlpha(1);
            }
        });
    }

    private void refreshMemoryStats() {
        // Reads RAM use into memoryPercent and a storage ratio into diskPercent; the ratio is
        // truncated to a whole percent.
        StorageInfo storageInfo = new StorageInfo();
        long totalStorage = storageInfo.getTotalSize();
        long availableStorage = storageInfo.getAvailableSize();
        memoryPercent = MemoryUtils.getCurrentMemoryPercent(getApplicationContext());
        // StorageInfo.getAvailableSize returns the bytes in use, so this is the used share. For
        // example, 48 GB used of 64 GB gives 75.
        diskPercent = (int) ((availableStorage * 1.0 / totalStorage) * 100);
        Log.d(TAG, "getUseStatus: " + memoryPercent + " ,disk: " + diskPercent);
    }

    /**
     * Shows storage as two formatted sizes (the StorageInfo available value over the total) and
     * RAM as text from MemoryUtils. The bars take the percentages last stored by
     * refreshMemoryStats, not fresh readings.
     */
    private void refreshUsageViews() {
        StorageInfo storageInfo = new StorageInfo();
        long totalStorage = storageInfo.getTotalSize();
        long availableStorage = storageInfo.getAvailableSize();
        String storage = MemoryFormatter.formatSize(availableStorage) + " / " + MemoryFormatter.formatSize(totalStorage);
        String ram = MemoryUtils.getMemoryUsageText(getApplicationContext());
        storageUse.setText(storage);
        ramUse.setText(ram);
        storageProgress.setProgress(diskPercent);
        ramProgress.setProgress(memoryPercent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attaches this activity again as scan listener. A new scan starts when the service is
        // idle or no total has been gathered yet. In both branches the total is zeroed, so
        // calculateTotalMemory does not add onto old results.
        if (boostService != null) {
            boostService.setScanListener(this);
            if (boostService.isIdle() || totalRunningMemory == 0) {
                totalRunningMemory = 0;
                scanCount = 0;
                boostService.startScan();
            } else {
                // A scan is already running, so its result must not add onto the old total.
                totalRunningMemory = 0;
            }
        }
        AnalyticsTracker.sendScreenView("main_page");
        refreshMemoryStats();

        // The first resume after initViews fills the usage views directly, because the intro scan
        // animation already handles the score. Later resumes animate from the old score to the new
        // one.
        if (initialized) {
            initialized = false;
            refreshUsageViews();
        } else {
            int currentScore = score;
            int newScore = CommonUtils.getBoostScore(getApplicationContext(), memoryPercent, diskPercent);
            // When the old and new scores match, only the usage bars animate.
            animateUsage(currentScore, newScore, 300, currentScore != newScore);
        }

        AppEventsLogger.activateApp(this);
    }

    /**
     * scoreAnimator moves from curScore to the new score. From 70 to 85 it shows (int)(70 + 7.5) =
     * 77 at rate 0.5 and lasts |70-85|*60+500 = 1400 ms after the delay, then stores the new score
     * in the field. usageAnimator, which has no delay, drops both bars from 100 to their
     * percentages. With memoryPercent 40 it lasts 60*30+300 = 2100 ms and shows 70 halfway, and at
     * its end refreshUsageViews sets the exact values and text.
     */
    private void animateUsage(final int curScore, final int score, long delay, boolean animateBoth) {
        ValueAnimator scoreAnimator = ValueAnimator.ofFloat(0, 1);
        scoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rate = (Float) animation.getAnimatedValue();
                int scoreValue = (int) (curScore - (curScore - score) * rate);
                updateScore(scoreValue);
                memoryProgress.setValue(scoreValue);
            }
        });

        scoreAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The parameter score shadows the field, hence the explicit outer reference.
                MainActivity.this.score = score;
            }
        });

        ValueAnimator usageAnimator = ValueAnimator.ofFloat(0, 1);
        usageAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rate = (Float) animation.getAnimatedValue();
                int memory = (int) (100 - (100 - memoryPercent) * rate);
                int disk = (int) (100 - (100 - diskPercent) * rate);
                setUsageProgress(memory, disk);
                // Update usages views.
            }
        });

        usageAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                refreshUsageViews();
            }
        });
        usageAnimator.setDuration((Math.abs(100 - memoryPercent) * 30) + 300);
        scoreAnimator.setDuration((Math.abs(curScore - score)) * 60 + 500);
        scoreAnimator.setStartDelay(delay);
        if (animateBoth) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scoreAnimator, usageAnimator);
            animatorSet.start();
        } else {
            usageAnimator.start();
        }
    }

    /**
     * Only the bars change here; the text is set by refreshUsageViews when the usage animation
     * ends.
     */
    private void setUsageProgress(int memory, int disk) {
        storageProgress.setProgress(disk);
        ramProgress.setProgress(memory);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops any stored junk entries. deactivateApp pairs with the activateApp call in
        // onResume.
        if (junkInfos != null) {
            junkInfos.clear();
        }
        AppEventsLogger.deactivateApp(this);
    }

    private void startScanAnimation(long delay) {
        // The ring rotates once in 1500 ms for a short scan, or five times in 5000 ms otherwise,
        // ending 2 degrees past whole turns, while the label pulses between alpha 1 and 0.4.
        // fillAnimator then runs for 1000 ms after the rotation. The set's end enables the boost
        // button unless it was cancelled; in that case the cancel branch attaches the listeners
        // and jumps to the final state.
        shortScan = !PreferenceHelper.isOptimizeAllWithinTenMinutes(getApplicationContext());
        ObjectAnimator rotateAnim;
        long scanLength;

        if (shortScan) {
            scanLength = 1500;
            rotateAnim = ObjectAnimator.ofFloat(animRing, "rotation", 0, 360 + 2);
        } else {
            scanLength = 5000;
            rotateAnim = ObjectAnimator.ofFloat(animRing, "rotation", 0, 360 * 5 + 2);
        }

        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setDuration(scanLength);

        rotateAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                boostText.setText(R.string.scanning_phone);
            }
        });

        ObjectAnimator hideScanningAnim = ObjectAnimator.ofFloat(boostText, "alpha", 1, 0.4f);
        hideScanningAnim.setRepeatMode(ValueAnimator.REVERSE);
        // With REVERSE, an odd repeat count ends on a reverse pass, so the label finishes back at
        // alpha 1.
        hideScanningAnim.setRepeatCount(calcRepeatCount(scanLength, 500));
        hideScanningAnim.setInterpolator(new LinearInterpolator());
        hideScanningAnim.setDuration(500);

        ValueAnimator fillAnimator = ValueAnimator.ofFloat(0, 1);
        fillAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The ring fills from 0 to score while the text counts down from 100, and the
                // rotating ring fades out alongside. For score 72 at rate 0.5, the ring shows 36
                // and the text 86.
                float rate = (Float) animation.getAnimatedValue();
                memoryProgress.setValue(score * rate);
                int updateScore = (int) (100 - (100 - score) * rate);
                updateScore(updateScore);
                animRing.setAlpha(1 - rate);
            }
        });

        fillAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animRing.setVisibility(View.GONE);
            }
        });
        fillAnimator.setDuration(1000);

        scanAnimatorSet = new AnimatorSet();
        scanAnimatorSet.play(rotateAnim).with(hideScanningAnim).before(fillAnimator);

        scanAnimatorSet.addListener(new AnimatorListenerAdapter() {

            // AnimatorSet also calls onAnimationEnd after onAnimationCancel, so this flag keeps
            // the cancel path from running enableBoostButton as well.
            boolean cancelled = false;

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    enableBoostButton();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                boostButton.setOnClickListener(MainActivity.this);
                boostButton.setOnTouchListener(new BounceTouchListener(boostButton));
                endScanAnimation();
            }
        });

        scanAnimatorSet.setStartDelay(delay);
        scanAnimatorSet.start();
    }

    /**
     * Counts whole periods in the duration and bumps an even count to the next odd number:
     * 1500/500 = 3 stays 3, 5000/500 = 10 becomes 11, and a duration shorter than one period gives
     * 0, which becomes 1.
     */
    private int calcRepeatCount(long animDuration, long perDuration) {
        int count = (int) (animDuration / perDuration);
        if (count % 2 == 0) {
            count++;
        }
        return count;
    }

    /**
     * Jumps the intro to its final state for the cancel path. Ring and text show score, the
     * rotating ring is hidden, and the label gets full alpha and the text for whether score is
     * 100.
     */
    private void endScanAnimation() {
        memoryProgress.setValue(score);
        memoryProgress.setStartAngle(90);
        memoryProgress.invalidate();
        updateScore(score);
        animRing.setVisibility(View.GONE);
        boostText.setAlpha(1.0f);
        if (score != 100) {
            boostText.setText(R.string.optimize_all);
        } else {
            boostText.setText(R.string.all_boost_status_excellent);
        }
    }

    /**
     * Unlike endScanAnimation, it also pulses the boost button when the score is not 100.
     */
    private void updateBoostLabel() {
        if (score == 100) {
            boostText.setText(R.string.all_boost_status_excellent);
        } else {
            boostText.setText(R.string.optimize_all);
            pulseBoostButton();
        }
    }

    private void pulseBoostButton() {
        // Scale keyframes go 1, 0.95, 1, 1.05, 1 over 600 ms. With two reversed repeats after a
        // 1000 ms delay, that gives about 1.8 s of pulsing.
        Keyframe kf0 = Keyframe.ofFloat(0, 1f);
        Keyframe kf1 = Keyframe.ofFloat(0.25f, 0.95f);
        Keyframe kf2 = Keyframe.ofFloat(0.5f, 1f);
        Keyframe kf3 = Keyframe.ofFloat(0.75f, 1.05f);
        Keyframe kf4 = Keyframe.ofFloat(1f, 1f);

        PropertyValuesHolder scaleHolderX = PropertyValuesHolder.ofKeyframe(View.SCALE_X, kf0, kf1, kf2, kf3, kf4);
        PropertyValuesHolder scaleHolderY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, kf0, kf1, kf2, kf3, kf4);
        ObjectAnimator pulseAnim = ObjectAnimator.ofPropertyValuesHolder(boostButton, scaleHolderX, scaleHolderY);
        pulseAnim.setDuration(600);
        pulseAnim.setInterpolator(new LinearInterpolator());
        pulseAnim.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnim.setRepeatCount(2);
        pulseAnim.setStartDelay(1000);
        pulseAnim.start();
    }

    /**
     * Reached when the intro set ends without being cancelled; tap and bounce listeners are
     * attached only at this point.
     */
    private void enableBoostButton() {
        boostButton.setOnClickListener(this);
        boostButton.setOnTouchListener(new BounceTouchListener(boostButton));
        updateBoostLabel();
    }

    /**
     * Calls end() rather than cancel(), so the set's end listener runs enableBoostButton.
     */
    private void hideBoostButton() {
        scanAnimatorSet.end();
    }

    @Override
    public void onBackPressed() {
        if (state != ViewState.NORMAL) {
            Log.d(TAG, "onBackPressed: ----->");
            returnToMain();
            return;
        }
        if (boosting) {
            return;
        } else if (settingMenu.isShown()) {
            settingMenu.setVisibility(View.GONE);
            return;
        } else if (PreferenceHelper.isExitReminderEnabled(getApplicationContext()) && exitDialog == null) {
            Log.d(TAG, "onBackPressed:  show dialog");
            exitDialog = new ExitReminderDialog(this);
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.setCancelListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.this.finish();
                }
            });
            exitDialog.setConfirmListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm opens the cooler screen in a new task with a from extra naming this
                    // dialog; cancel finishes the activity.
                    Intent it = new Intent(MainActivity.this, CoolResultActivity.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.putExtra("from", "exit_dialog");
                    MainActivity.this.startActivity(it);
                }
            });
            exitDialog.show();
        } else if (exitDialog == null || !exitDialog.isShowing()) {
            confirmExit();
        } else {
            exitDialog.dismiss();
            exitDialog = null;
        }
    }

    /**
     * The first press shows a toast and sets exitPending for 3000 ms; a second press inside that
     * window finishes the activity.
     */
    private void confirmExit() {
        if (exitPending) {
            finish();
        } else {
            exitPending = true;
            Toast.makeText(this, R.string.exit_toast, Toast.LENGTH_SHORT).show();
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 3000);
        }
    }

    /**
     * Adds each process's size onto the running total, then divides by 15 for perProcessMemory.
     * Integer division truncates, so a total of 100 gives 6. An empty list leaves the total
     * unchanged.
     */
    private void calculateTotalMemory() {

        if (processList == null || processList.size() == 0) {

        } else {
            for (AppProcessInfo appProcessInfo : processList) {
                totalRunningMemory += appProcessInfo.size;
            }
        }
        perProcessMemory = (totalRunningMemory / 15);
        Log.d(TAG, "calculateTotalRunningMemory: " + processList.size());
    }

    /**
     * Stops the result view's shimmer and cancels a running intro set, which takes its cancel
     * branch. It detaches the scan listener before unbinding, resets the JunkDataManager groups,
     * and ends the process after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        optimizeResult.stopShimmer();
        if (scanAnimatorSet != null && scanAnimatorSet.isRunning()) {
            scanAnimatorSet.cancel();
        }
        scanAnimatorSet = null;
        optimizeResult.release();
        if (boostService != null) {
            boostService.setScanListener(null);
        }
        unbindService(serviceConnection);
        JunkDataManager.getInstance(getApplicationContext()).resetGroups();
        super.onDestroy();
        System.exit(0);

    }

    private enum ViewState {
        NORMAL,
        AD,
        RESULT;
    }

    /**
     * Reads the activity through a WeakReference and does nothing once it has been cleared. The
     * only message handled is what == 119, which ends the intro scan through hideBoostButton.
     */
    private class MainHandler extends Handler {
        private WeakReference<MainActivity> activityRef;

        public MainHandler(MainActivity mainActivity) {
            activityRef = new WeakReference<>(mainActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity mainActivity = activityRef.get();
            if (mainActivity == null) {
                return;
            }
            if (msg.what == 119) {
                mainActivity.hideBoostButton();
            }
        }
    }

}
