/*
 * Runs the memory boost scan screen. startScan posts a ScanStartEvent and plays a header animation
 * while process results arrive over EventBus and are merged by package name into scannedApps. The
 * app list and the flip animation appear only when two things are both done: the scan has
 * completed (an IntValueHolder of 5 or onScanFinished) and the 4-second scan animation has ended.
 * Whichever of the two comes last calls onScanFinish. After that, selectedApps and totalMemory are
 * kept in step as the user checks items or acts in the per-app dialog. The clean button either
 * hands a chosen subset to BoostController or only plays exit animations, and both paths end in
 * startResultActivity, which opens the result screen and finishes this one after a delay.
 */
package com.jc.cleaner.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.accessibility.BoostController;
import com.jc.cleaner.accessibility.KeyWatcherBroadcastReceiver;
import com.jc.cleaner.accessibility.MyAccessibilityService;
import com.jc.cleaner.analytics.AnalyticsTracker;
import com.jc.cleaner.analytics.FacebookEventLogger;
import com.jc.cleaner.event.DefaultStringWrapper;
import com.jc.cleaner.event.ScanStartEvent;
import com.jc.cleaner.event.EmptyStringWrapper;
import com.jc.cleaner.event.IntValueHolder;
import com.jc.cleaner.event.ProcessInfoWrapper;
import com.jc.cleaner.model.JunkInfo;
import com.jc.cleaner.service.BoostService;
import com.jc.cleaner.ui.activity.adapter.BoostScanRecyclerAdapter;
import com.jc.cleaner.ui.view.LoadingLayout;
import com.jc.cleaner.ui.view.junkdialog.ProcessJunkDialog;
import com.jc.cleaner.ui.view.junkdialog.ProcessJunkListener;
import com.jc.cleaner.utils.CustomItemAnimator;
import com.jc.cleaner.utils.StorageUtils;
import com.jc.cleaner.utils.memory.AppProcessInfo;
import com.jc.cleaner.utils.memory.MemoryFormatter;
import com.jc.cleaner.utils.memory.MemoryUtils;
import com.jc.cleaner.utils.PreferenceHelper;
import com.jc.cleaner.utils.FormattedSize;
import com.jc.cleaner.widget.FloatShadowButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewBoostScanActivity extends BaseActivity implements View.OnClickListener, BoostService.ScanListener {

    private RecyclerView recyclerView;
    private LinearLayout headLayout;
    private TextView recycleHeadText; //List 头部分
    private LoadingLayout loadingLayout;


    private LinearLayout centerDescLayout;
    private TextView headUnitText; // 大小单位
    private TextView headActionText; // 动作描述
    private TextView headMemoryUseText; //内存占有比例
    private TextView memorySizeText;
    private FloatShadowButton cleanButton;


    /**
     * Only used to post the delayed finish in startResultActivity; handleMessage does nothing, and
     * onDestroy clears its pending callbacks.
     */
    private NewBoostScanActivity.ActivityHandler handler;
    private BoostScanRecyclerAdapter adapter;
    /**
     * The scan-phase set built in playScanAnimation; while it runs, onClick ignores clicks, and
     * showRotationAnim ends it if it is still running.
     */
    private AnimatorSet resultAnimatorSet;

    /**
     * Sum of the sizes of the selected apps, treated as bytes where showRotationAnim divides by
     * 1024 twice; recomputed in onScanComplete and adjusted by addSelectedApp and
     * removeSelectedApp.
     */
    private long totalMemory = 0;
    /**
     * Merged scan results with one entry per package name; onMessageEvent adds a repeated
     * package's size into the existing entry instead of adding a second one.
     */
    private List<AppProcessInfo> scannedApps = new ArrayList<>();
    /**
     * Null until onScanComplete builds it from the foreground entries of scannedApps.
     */
    private List<AppProcessInfo> selectedApps;
    private CustomItemAnimator itemAnimator = new CustomItemAnimator();
    private KeyWatcherBroadcastReceiver keyWatcher;
    /**
     * True when the launching intent's "from" extra contains "lock"; passed on to the result
     * screen.
     */
    private boolean fromLock;


    private int animCenterColor;
    private int animEndColor;

    /**
     * These two flags let onScanFinish run when the later of scan completion and scan-animation
     * end arrives: each side sets its own flag and checks the other's.
     */
    private boolean scanFinished = false;
    private boolean animationEnded = false;
    /**
     * Current memory use as a percentage from MemoryUtils, read when the scan animation starts;
     * startResultActivity reuses it to work out the stored percent.
     */
    private int memoryTotal = 0;

    @Override
    public int getLayoutId() {
        // primaryColor is assigned here; playScanAnimation starts the header colour from it and
        // createResultAnimator returns to it.
        primaryColor = getResources().getColor(R.color.main_color_start);
        return R.layout.activity_boost_scan;
    }

    @Override
    public void initViews() {
        // Registered before startScan posts ScanStartEvent, so the process events that follow can
        // reach onMessageEvent.
        registerEventBus();
        recyclerView = (RecyclerView) findViewById(R.id.run_app_recycler_view);
        headLayout = (LinearLayout) findViewById(R.id.boost_scan_head);
        findViewById(R.id.ignore_add_fl).setOnClickListener(this);
        centerDescLayout = (LinearLayout) findViewById(R.id.center_boost_desc_ll);
        headUnitText = (TextView) findViewById(R.id.boost_head_unit);
        headActionText = (TextView) findViewById(R.id.boost_head_action);
        headMemoryUseText = (TextView) findViewById(R.id.head_memory_use);
        memorySizeText = (TextView) findViewById(R.id.head_memory_size);
        cleanButton = (FloatShadowButton) findViewById(R.id.boost_clean_btn);
        cleanButton.setOnClickListener(this);
        recycleHeadText = (TextView) findViewById(R.id.recycle_head);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);


        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(itemAnimator);
        setTypefaces();
        // Starts with no items; showAppList fills it once both the scan and the scan animation
        // have finished.
        adapter = new BoostScanRecyclerAdapter(this, null);
        recyclerView.setAdapter(adapter);

        fromLock = false;
        Intent intent = getIntent();
        if (intent != null) {
            String from = intent.getStringExtra("from");
            if (from != null) {
                AnalyticsTracker.sendEventWithCategory("boost_category", from);
                if (from.contains("lock")) {
                    fromLock = true;
                }
            }
        }
        // When the item animator finishes, for example after a row is removed, the clean button is
        // restored with reset().
        itemAnimator.setOnAnimationsFinishedListener(new CustomItemAnimator.OnAnimationsFinishedListener() {
            @Override
            public void onAnimationsFinished() {
                cleanButton.reset();
            }
        });
        findViewById(R.id.title_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initData();

    }

    private void initData() {
        animCenterColor = getResources().getColor(R.color.anim_center_color);
        animEndColor = getResources().getColor(R.color.anim_end_color);
        animationEnded = false;
        // totalMemory is still 0 here, so the header shows a zero value before the scan animation
        // replaces it.
        MemoryFormatter.setMemoryText(totalMemory, memorySizeText);
        // Created before startScan so that startResultActivity and onDestroy always find a
        // handler.
        handler = new NewBoostScanActivity.ActivityHandler(this);
        startScan();
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(0, 0);
        AnalyticsTracker.sendScreenView("boost_scan_page");
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    private void startScan() {
        Log.d("NewBoostScanActivity", "startScan: -->");
        // The scan runs elsewhere. Results come back as ProcessInfoWrapper events, and completion
        // arrives as an IntValueHolder event.
        EventBus.getDefault().post(new ScanStartEvent());
        loadingLayout.setVisibility(View.VISIBLE);
        playScanAnimation();
    }


    /**
     * Holds the activity weakly; handleMessage only checks that the activity is still reachable
     * and acts on no message.
     */
    private class ActivityHandler extends Handler {
        private WeakReference<NewBoostScanActivity> activityRef;

        public ActivityHandler(NewBoostScanActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final NewBoostScanActivity activity = activityRef.get();
            if (activity == null) return;

        }

    }


    private void playScanAnimation() {
        // The header colour goes from primaryColor to animEndColor over 4000 ms; as the longer of
        // the two animators, it decides when the set ends.
        ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), primaryColor, animEndColor);
        final ColorDrawable background = new ColorDrawable(primaryColor);
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int color = (int) animation.getAnimatedValue();
                background.setColor(color);
                setStatusBarColor(color);
                headLayout.setBackgroundDrawable(background);
            }
        });
        colorAnim.setDuration(4000);
        // Kept in a field so startResultActivity can use the same starting percentage.
        memoryTotal = MemoryUtils.getCurrentMemoryPercent(getApplicationContext());
        ValueAnimator memoryAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
        memoryAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                StringBuilder sb = new StringBuilder();
                // Counts up to the percentage: with memoryTotal 68 and an animated fraction of
                // 0.5, the text shows 34.
                sb.append("" + (int) (memoryTotal * (float) animation.getAnimatedValue()));
                memorySizeText.setText(sb.toString());
            }
        });
        memoryAnim.setDuration(2000);
        memoryAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        resultAnimatorSet = new AnimatorSet();
        resultAnimatorSet.play(memoryAnim).with(colorAnim);
        resultAnimatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                headUnitText.setText("%");
                headActionText.setText(R.string.head_memory_desc_percent);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animationEnded = true;
                // If the scan has already finished, the list is shown now. Otherwise
                // onScanComplete shows it later, because animationEnded is already true.
                if (scanFinished) {
                    Log.d("NewBoostScanActivity", "onAnimationEnd: -------》" + totalMemory);
                    onScanFinish(totalMemory, scannedApps);
                }
            }
        });

        resultAnimatorSet.start();
    }


    private void setTypefaces() {
        // A failure to load either font is only printed, leaving the default typefaces.
        try {
            Typeface percentTypeface = Typeface.createFromAsset(getAssets(), "fonts/percent_font.ttf");
            Typeface unitTypeface = Typeface.createFromAsset(getAssets(), "fonts/unit.ttf");
            memorySizeText.setTypeface(percentTypeface);
            headUnitText.setTypeface(unitTypeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Flips centerDescLayout edge-on and back. At 90 degrees the memory-usage text is swapped in.
     * At the start of the second half the percentage is replaced by memory in MB, so 52428800
     * becomes 50 by integer division.
     */
    private void showRotationAnim(final long memory) {
        Log.d("NewBoostScanActivity", "showRotationAnim: ---->" + memory);
        ObjectAnimator rotationAnim1 = ObjectAnimator.ofFloat(centerDescLayout, "rotationY", 0, 90);
        rotationAnim1.setDuration(600);
        rotationAnim1.setInterpolator(new AccelerateInterpolator(0.8f));
        rotationAnim1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                headMemoryUseText.setVisibility(View.VISIBLE);
                String text = MemoryUtils.getMemoryUsageText(getApplicationContext());
                headMemoryUseText.setText(text);
            }
        });

        final ObjectAnimator rotationAnim2 = ObjectAnimator.ofFloat(centerDescLayout, "rotationY", 90, 0);
        rotationAnim2.setDuration(600);
        rotationAnim2.setInterpolator(new DecelerateInterpolator(0.8f));
        rotationAnim2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                memorySizeText.setText("" + (int) (memory / 1024 / 1024));
                headUnitText.setText("MB");
                headActionText.setText(R.string.head_memory_desc_clean);
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.play(rotationAnim1).before(rotationAnim2);
        // Ending the scan set jumps it to its final values, so its colour and percentage stop
        // updating under the flipped header.
        if (resultAnimatorSet != null && resultAnimatorSet.isRunning()) {
            resultAnimatorSet.end();
        }
        set.start();


    }


    // 一个app列表中有推荐清理的，也有忽略清理的
    @SuppressWarnings("Duplicates")
    private void addSelectedApp(AppProcessInfo info) {
        if (!selectedApps.contains(info))
            selectedApps.add(info);
        totalMemory += info.size;
        // Redraws the header so the shown total follows each change to the selection.
        MemoryFormatter.setMemoryText(totalMemory, memorySizeText);
    }

    /**
     * Matches by package name, then removes the given info and subtracts its size. The break stops
     * the loop right after the list has been modified. If no entry matches, totalMemory is
     * unchanged and only the header is redrawn.
     */
    private void removeSelectedApp(AppProcessInfo info) {
        for (AppProcessInfo processInfo : selectedApps) {
            if (processInfo != null && processInfo.packageName != null &&
                    processInfo.packageName.equals(info.packageName)) {
                selectedApps.remove(info);
                totalMemory -= info.size;
                break;
            }
        }
        MemoryFormatter.setMemoryText(totalMemory, memorySizeText);
    }


    @SuppressWarnings("Duplicates")
    private void onScanFinish(final long memory, final List<AppProcessInfo> apps) {
        Log.d("NewBoostScanActivity", "scanFinish: ---->");
        // Acts only while the loading view is showing; the list and the flip animation start when
        // its hide animation reports the end.
        if (loadingLayout != null && loadingLayout.isShown()) {
            loadingLayout.setOnLoadingEndListener(new LoadingLayout.OnLoadingEndListener() {
                @Override
                public void onLoadingEnd() {
                    showAppList(apps);
                    showRotationAnim(memory);
                }
            });
            loadingLayout.startHideAnimation();
        }
    }


    private void showAppList(List<AppProcessInfo> list) {
        recycleHeadText.setVisibility(View.VISIBLE);
        adapter.setItems(list);
        // The adapter's unchecked report adds the app to the selection, and its checked report
        // removes it.
        adapter.setOnBoostItemListener(new BoostScanRecyclerAdapter.OnBoostItemListener() {
            @Override
            public void onItemChecked(AppProcessInfo info, boolean checked) {
                if (!checked) {
                    addSelectedApp(info);
                } else {
                    removeSelectedApp(info);
                }
            }

            @Override
            public void onItemClicked(final AppProcessInfo process) {
                // Wraps the process as a JunkInfo of type 5 for the dialog, with the pid stored in
                // index and checked set to the inverse of ignored.
                JunkInfo junkInfo = new JunkInfo(5, process.packageName);
                junkInfo.name = process.appName;
                junkInfo.size = process.size;
                junkInfo.index = process.pid;
                junkInfo.checked = !process.ignored;
                junkInfo.ignored = process.ignored;

                ProcessJunkDialog dialog = new ProcessJunkDialog(NewBoostScanActivity.this, junkInfo);
                dialog.setListener(new ProcessJunkListener() {

                    @Override
                    public void onClean(JunkInfo junkInfo) {
                        // Clean removes the row and drops the app from the selection and the
                        // total.
                        adapter.removeItem(process);
                        removeSelectedApp(process);
                    }

                    @Override
                    public void onIgnore(JunkInfo junkInfo) {
                        // Toggles the ignore state. An ignored app becomes foreground and selected
                        // again, and a DefaultStringWrapper is posted. Any other app becomes
                        // ignored and deselected, and an EmptyStringWrapper is posted. The list is
                        // re-sorted in both cases.
                        if (junkInfo.ignored) {
                            process.foreground = true;
                            process.ignored = false;
                            addSelectedApp(process);
                            EventBus.getDefault().post(new DefaultStringWrapper(junkInfo.packageName));
                        } else {
                            process.foreground = false;
                            process.ignored = true;
                            removeSelectedApp(process);
                            EventBus.getDefault().post(new EmptyStringWrapper(junkInfo.packageName));
                        }
                        adapter.sortItems();
                    }
                });
                dialog.show();
            }
        });
    }


    private void onScanComplete() {
        // Sorting follows AppProcessInfo's natural order, which the list shown later keeps.
        if (scannedApps != null)
            Collections.sort(scannedApps);
        totalMemory = 0;
        // The selection is rebuilt from scratch: every foreground app is preselected and its size
        // summed, so foreground apps of 30 MB and 20 MB give a totalMemory of 50 MB.
        selectedApps = new ArrayList<>();
        for (AppProcessInfo app : scannedApps) {
            if (app.foreground) {
                selectedApps.add(app);
                totalMemory += app.size;
            }
        }
        scanFinished = true;
        // If the scan animation is still running, its end listener calls onScanFinish instead,
        // because it sees scanFinished set here.
        if (!animationEnded || recyclerView == null || adapter == null) {
            return;
        }
        onScanFinish(totalMemory, scannedApps);
    }

    @Override
    public void onScanFinished(List<AppProcessInfo> processes) {
        Log.d("NewBoostScanActivity", "scanEnd: " + processes.size());
        onScanComplete();

    }

    @Override
    public void onProgress(int scanNum) {
        Log.d("NewBoostScanActivity", "scanNum: scanNum: " + scanNum);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks on every button are dropped while the scan animation runs.
        if (resultAnimatorSet != null && resultAnimatorSet.isRunning()) {
            return;
        }
        switch (id) {
            case R.id.ignore_add_fl:
                FacebookEventLogger.INSTANCE.logEvent("boost_scan_page_ignore_btn_click");
                AnalyticsTracker.sendEventWithCategory("IGNORE_LIST_CATEGORY", "boost_scan_page_ignore_btn_click");
                Intent intent = new Intent(NewBoostScanActivity.this, IgnoreListActivity.class);
                startActivity(intent);
                break;
            case R.id.boost_clean_btn:
                FacebookEventLogger.INSTANCE.logEvent("boost_scan_page_boost_btn_click");
                AnalyticsTracker.sendEventWithCategory("boost_category", "boost_scan_page_boost_btn_click");
                startBoost();
                // The optimize counter is increased after startBoost has begun either the deep
                // clean or the exit animation.
                PreferenceHelper.incrementOptimizeAllTimes(getApplicationContext());
                break;
            case R.id.title_back_btn:
                finish();
                break;

        }
    }


    @Override
    public void onProcessFound(AppProcessInfo info) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProcessInfoWrapper event) {
        AppProcessInfo info = event.getProcessInfo();
        // An ignored process arrives unselected; every other one is preselected by onScanComplete.
        info.foreground = !info.ignored;
        Log.d("NewBoostScanActivity", "onMessageEvent: " + info.appName);
        boolean exist = false;
        // Merges by package name: 40 MB and then 10 MB reported for one package leave a single 50
        // MB entry.
        for (AppProcessInfo processInfo : scannedApps) {
            if (processInfo.packageName.equals(info.packageName)) {
                processInfo.size = processInfo.size + info.size;
                exist = true;
                break;
            }
        }
        if (!exist)
            scannedApps.add(info);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IntValueHolder event) {
        Log.d("NewBoostScanActivity", "onMessageEvent: junkgroup Complete");
        // Only the value 5 completes this scan; other values are logged and ignored.
        if (event.getValue() == 5)
            onScanComplete();

    }

    @Override
    protected void onDestroy() {
        // Releases the lists and the key watcher. Removing the handler callbacks drops a pending
        // delayed finish from startResultActivity.
        adapter.clearItems();
        if (scannedApps != null)
            scannedApps.clear();
        if (keyWatcher != null)
            keyWatcher.unregister(getApplicationContext());
        handler.removeCallbacksAndMessages(null);

        if (selectedApps != null)
            selectedApps.clear();

        // Stops further scan events from reaching this activity.
        unregisterEventBus();
        super.onDestroy();
    }


    private void startDeepClean(List<AppProcessInfo> toClean) {
        Log.d("NewBoostScanActivity", "startDeepClean: --->");
        BoostController controller = BoostController.getInstance();
        // The key watcher is created once and reused across boosts; onDestroy unregisters it.
        if (keyWatcher == null) {
            keyWatcher = new KeyWatcherBroadcastReceiver();
        }
        // The status bar stays transparent during the deep clean, and onCancelled restores
        // animEndColor.
        setStatusBarColor(getResources().getColor(R.color.transparent));
        keyWatcher.register(getApplicationContext());
        // A finished run opens the result screen after 300 ms with animationPlayed false, because
        // no exit animation was played here.
        controller.start(toClean, getApplicationContext(), new BoostController.BoostCallback() {
            @Override
            public void onFinished() {
                startResultActivity(300, false);
            }

            @Override
            public void onCancelled(List<AppProcessInfo> leftList) {
                setStatusBarColor(animEndColor);
            }
        });

    }


    private void startBoost() {
        // When the dialog preference is off and the accessibility service is not connected, no
        // clean list is built and only the exit animations run.
        boolean show = PreferenceHelper.isShowOpenAccessibilityDialog(getApplicationContext());
        if (!show && !MyAccessibilityService.connected) {
            Log.d("NewBoostScanActivity", "startBoost: " + show);
            startBoostAnimation();
            return;
        }

        List<AppProcessInfo> toClean = new ArrayList<>();
        List<AppProcessInfo> recommends = new ArrayList<>();
        for (AppProcessInfo processInfo : selectedApps) {
            // Apps whose flag is false are always cleaned; flagged apps are treated as
            // recommendations and may be sampled.
            if (!processInfo.flag) {
                toClean.add(processInfo);
            } else {
                recommends.add(processInfo);
            }
        }
        // Up to 10 recommendations are all kept. Beyond that, a random 5 to 9 of them are taken
        // after shuffling: with 14 flagged apps, nextInt(5) + 5 picks between 5 and 9. This branch
        // has at least 11 entries, so indices up to 8 are in range.
        if (recommends.size() <= 10) {
            toClean.addAll(recommends);
        } else {
            Collections.shuffle(recommends);
            int random = new Random().nextInt(5) + 5;
            for (int i = 0; i < random; i++) {
                toClean.add(recommends.get(i));
            }
        }

        // If the service is still not connected here, the built list is unused and the animation
        // path runs instead.
        if (MyAccessibilityService.connected) {
            startDeepClean(toClean);
        } else {
            startBoostAnimation();

        }

    }


    /**
     * Records the boost time and a suggested memory percent derived from totalMemory and
     * memoryTotal, then opens the result screen with the selection. finish is posted after the
     * delay, and animationPlayed tells the result screen whether the exit animation ran here.
     */
    private void startResultActivity(long delay, boolean animationPlayed) {
        Log.d("NewBoostScanActivity", "startResultActivityAndFinishSelf test: --->");
        int cleared = MemoryUtils.getPercentAfterRelease(totalMemory, memoryTotal);
        PreferenceHelper.setLastBoostTime(getApplicationContext(), System.currentTimeMillis());
        int percent = MemoryUtils.getSuggestedPercent(memoryTotal, cleared, getApplicationContext());
        PreferenceHelper.setMemoryCleanPercent(getApplicationContext(), percent);

        NewBoostResultActivity.start(getApplicationContext(), totalMemory, selectedApps, animationPlayed, fromLock);
        overridePendingTransition(0, 0);
        cleanButton.setVisibility(View.GONE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, delay);
    }



    private AnimatorSet createResultAnimator() {
        // Captured when the animator is created, so the countdown starts from the total selected
        // at that moment.
        final long savedMemory = totalMemory;
        ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), animEndColor, primaryColor);
        final ColorDrawable background = new ColorDrawable(primaryColor);
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int color = (int) animation.getAnimatedValue();
                background.setColor(color);
                setStatusBarColor(color);
                headLayout.setBackgroundDrawable(background);
            }
        });
        colorAnim.setDuration(1000);

        // Counts the memory figure down from savedMemory to 0, reformatting each frame into a
        // value and a unit.
        ValueAnimator memoryAnim = ValueAnimator.ofFloat(1.0f, 0.0f);
        memoryAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                FormattedSize formattedSize = StorageUtils.formatSize(getApplicationContext(),
                        (long) (savedMemory * (float) animation.getAnimatedValue()));
                memorySizeText.setText(formattedSize.value);
                headUnitText.setText(formattedSize.unit);
            }
        });
        memoryAnim.setDuration(1000);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(memoryAnim, colorAnim);
        return set;
    }


    private void playExitAnimation(Animator.AnimatorListener listener) {
        // Without a list view, the result screen opens directly and the listener is never called.
        if (recyclerView == null) {
            startResultActivity(300, true);
            return;
        }
        final long duration = 240;
        long startDelay = 0;
        final int delay = 60;
        int childCount = recyclerView.getChildCount();
        AnimatorSet set = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        // The loop runs to childCount inclusive; getChildAt returns null past the end, and the
        // null check skips it. Each visible child slides left by its own width while fading,
        // starting 60 ms after the previous one, so the third row runs from 180 ms to 420 ms.
        for (int i = 0; i <= childCount; i++) {
            final View child = recyclerView.getChildAt(i);
            if (child == null || !child.isShown())
                continue;
            startDelay += delay;
            PropertyValuesHolder pvhTranX = PropertyValuesHolder.ofFloat("translationX", 0, -child.getWidth());
            PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 1.f, 0f);
            ObjectAnimator objectAnim = ObjectAnimator.ofPropertyValuesHolder(child, pvhTranX, pvhAlpha);
            objectAnim.setInterpolator(new AccelerateInterpolator());
            objectAnim.setDuration(duration);
            objectAnim.setStartDelay(startDelay);
            animators.add(objectAnim);
        }


        // With no visible rows, the listener is called directly with the empty set and the header
        // countdown is not played.
        if (animators.size() == 0) {
            if (listener != null)
                listener.onAnimationEnd(set);
            return;
        }
        // The header countdown runs together with the row animations, and the listener fires when
        // all of them have ended.
        AnimatorSet animRe = createResultAnimator();
        animators.add(animRe);

        set.playTogether(animators);
        if (listener != null)
            set.addListener(listener);
        set.start();
    }


    private void startBoostAnimation() {
        // Chains three steps: the button's exit animation, then the row and header animation, then
        // the result screen with animationPlayed true.
        cleanButton.playExitAnimation(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                playExitAnimation(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        startResultActivity(300, true);
                    }
                });
            }
        });

    }


    public void registerEventBus() {
        // The isRegistered checks keep repeated calls from registering or unregistering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


}
