/*
 * Runs the memory-boost scan screen. It binds BoostService and plays an intro animation that
 * counts up the current memory percentage while the header colour fades. Once both that animation
 * and the service scan have finished, it hides the loading view and lists the found processes.
 * Every listed process starts selected, and check changes from the adapter move entries in and out
 * of selectedList while adjusting totalMemory. The clean button either passes a trimmed process
 * list to BoostController or plays a slide-out and countdown animation; both paths end in
 * startResultActivity, which stores boost stats, opens NewBoostResultActivity and finishes this
 * screen after a delay.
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
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.IBinder;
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
import com.jc.cleaner.service.BoostService;
import com.jc.cleaner.ui.activity.adapter.BoostScanRecyclerAdapter;
import com.jc.cleaner.ui.view.LoadingLayout;
import com.jc.cleaner.utils.CustomItemAnimator;
import com.jc.cleaner.utils.FormattedSize;
import com.jc.cleaner.utils.PreferenceHelper;
import com.jc.cleaner.utils.StorageUtils;
import com.jc.cleaner.utils.memory.AppProcessInfo;
import com.jc.cleaner.utils.memory.MemoryFormatter;
import com.jc.cleaner.utils.memory.MemoryUtils;
import com.jc.cleaner.widget.FloatShadowButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class BoostScanActivity extends BaseActivity implements View.OnClickListener, BoostService.ScanListener {

    private ServiceConnection serviceConnection;
    private BoostService boostService;
    private List<AppProcessInfo> processList;
    private RecyclerView recyclerView;
    private BoostScanRecyclerAdapter adapter;
    /**
     * Sum in bytes of the size of every selected process. showRotationAnim divides it by 1024
     * twice to show megabytes, and startResultActivity passes it on as the amount released.
     */
    private long totalMemory = 0;
    private TextView unitText;
    private AnimatorSet animatorSet;
    private FloatShadowButton cleanButton;
    private int centerColor;
    private int endColor;
    private CustomItemAnimator itemAnimator = new CustomItemAnimator();
    /**
     * scanDone and animationDone form a two-way gate: whichever of prepareResults and the intro
     * animator's end runs second sees the other flag set and calls onScanFinish.
     */
    private boolean scanDone = false;
    private boolean animationDone = false;
    /**
     * Holds the value from MemoryUtils.getCurrentMemoryPercent. The intro count-up shows it with a
     * "%" unit, and startResultActivity uses it for the after-boost percentages.
     */
    private int memoryTotalMb = 0;
    private LinearLayout descLayout;
    /**
     * Working copy of the processes the boost acts on. prepareResults fills it with every scanned
     * entry, and the item-check callbacks add to it or remove from it.
     */
    private List<AppProcessInfo> selectedList;
    private LoadingLayout loadingLayout;
    private TextView actionText;
    private TextView memorySizeText;
    private TextView memoryUseText;
    private ActivityHandler handler;
    private KeyWatcherBroadcastReceiver keyWatcher;
    /**
     * Set when the launching intent's "from" extra contains "lock"; it is only forwarded to
     * NewBoostResultActivity.
     */
    private boolean lockMode;

    private TextView recycleHeadText;
    private LinearLayout headLayout;

    @Override
    public int getLayoutId() {
        // Sets the inherited primaryColor as a side effect of supplying the layout; both header
        // colour animations start or end on this colour.
        primaryColor = getResources().getColor(R.color.main_color_start);
        return R.layout.activity_boost_scan;
    }

    /**
     * Picks the destination from PreferenceHelper.isBoostRecent: the scan screen when no boost is
     * recent, otherwise the result screen directly. FLAG_ACTIVITY_NEW_TASK lets callers pass a
     * non-activity context. Any exception from startActivity is swallowed, so a failed launch is
     * silent. A null key sends no extra.
     */
    public static void launch(Context context, String key, String value) {
        Intent intent;
        if (!PreferenceHelper.isBoostRecent(context)) {
            intent = new Intent(context, NewBoostScanActivity.class);
        } else {
            intent = new Intent(context, NewBoostResultActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (key != null) {
            intent.putExtra(key, value);
        }
        try {
            context.startActivity(intent);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void initViews() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // There are three cases. If the service holds a non-empty result, it is used at
                // once. If it holds a result but the list is null or empty, the listener is
                // attached and a fresh scan started. If it has no result, a scan already in
                // progress is joined rather than restarted, and the listener waits for
                // onScanFinished.
                boostService = ((BoostService.BoostBinder) service).getService();
                if (boostService.hasScanResult()) {
                    processList = boostService.getRunningApps();
                    if (processList == null || processList.size() == 0) {
                        boostService.setScanListener(BoostScanActivity.this);
                        boostService.startScan();
                    } else {
                        prepareResults();
                    }
                } else {
                    if (!boostService.getScanning()) {
                        boostService.startScan();
                    }
                    boostService.setScanListener(BoostScanActivity.this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clears the listener before dropping the reference so the service has no path
                // back into this activity.
                boostService.setScanListener(null);
                boostService = null;
            }
        };
        // BIND_AUTO_CREATE creates the service if needed; onDestroy unbinds with the same
        // connection object.
        bindService(new Intent(getApplicationContext(), BoostService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        recyclerView = (RecyclerView) findViewById(R.id.run_app_recycler_view);
        headLayout = (LinearLayout) findViewById(R.id.boost_scan_head);
        findViewById(R.id.ignore_add_fl).setOnClickListener(this);
        descLayout = (LinearLayout) findViewById(R.id.center_boost_desc_ll);
        unitText = (TextView) findViewById(R.id.boost_head_unit);
        actionText = (TextView) findViewById(R.id.boost_head_action);
        memoryUseText = (TextView) findViewById(R.id.head_memory_use);
        memorySizeText = (TextView) findViewById(R.id.head_memory_size);
        cleanButton = (FloatShadowButton) findViewById(R.id.boost_clean_btn);
        cleanButton.setOnClickListener(this);

        recycleHeadText = (TextView) findViewById(R.id.recycle_head);

        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(itemAnimator);
        loadFonts();
        adapter = new BoostScanRecyclerAdapter(this, null);
        recyclerView.setAdapter(adapter);

        lockMode = false;

        Intent intent = getIntent();
        if (intent != null) {
            String from = intent.getStringExtra("from");
            if (from != null) {
                AnalyticsTracker.sendEventWithCategory("boost_category", from);
                // This is a substring match, so any source label containing "lock" puts the screen
                // in lock mode.
                if (from.contains("lock")) {
                    lockMode = true;
                }
            }
        }

        // Restores the clean button each time the RecyclerView item animations settle.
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

        // Called last so that every view the animations touch has already been looked up.
        prepareAndStartScan();
    }


    /**
     * The colours are read here because startColorAnimation interpolates towards endColor.
     * totalMemory is still 0 at this point and is formatted into the header before the count-up
     * replaces it.
     */
    private void prepareAndStartScan() {
        centerColor = getResources().getColor(R.color.anim_center_color);
        endColor = getResources().getColor(R.color.anim_end_color);
        animationDone = false;
        MemoryFormatter.setMemoryText(totalMemory, memorySizeText);

        // The handler only carries the delayed finish in startResultActivity and is cleared in
        // onDestroy, so it must exist before any path can reach that method.
        handler = new ActivityHandler(BoostScanActivity.this);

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
        // Detaches the listener only when the service reports its scan UI as attached.
        if (boostService != null && boostService.isScanUiAttached()) {
            boostService.setScanListener(null);
        }

        overridePendingTransition(0, 0);
    }


    private void startScan() {
        Log.d("BoostScanActivity", "startScan: -->");
        loadingLayout.setVisibility(View.VISIBLE);
        startColorAnimation();
    }

    private void startColorAnimation() {
        // Fades the header and status bar from primaryColor to endColor over 4000 ms while a 2000
        // ms count-up runs beside it. play().with() starts both together, so the set ends, and
        // animationDone is set, only after the longer 4000 ms.
        ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), primaryColor, endColor);
        final ColorDrawable colorDrawable = new ColorDrawable(primaryColor);
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int c = (int) animation.getAnimatedValue();
                colorDrawable.setColor(c);
                setStatusBarColor(c);
                headLayout.setBackgroundDrawable(colorDrawable);
            }
        });

        colorAnim.setDuration(4000);

        // The count-up scales 0..1 by memoryTotalMb and truncates: with a reading of 72, a
        // fraction of 0.5 shows "36" and the final frame shows "72".
        memoryTotalMb = MemoryUtils.getCurrentMemoryPercent(getApplicationContext());
        ValueAnimator countdown = ValueAnimator.ofFloat(0, 1);
        countdown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                int number = (int) (value * memoryTotalMb);
                String s = number + "";
                memorySizeText.setText(s);
            }
        });
        countdown.setDuration(2000);
        countdown.setInterpolator(new AccelerateDecelerateInterpolator());

        animatorSet = new AnimatorSet();
        animatorSet.play(countdown).with(colorAnim);

        // Covers the case where the scan completes before the animation; prepareResults handles
        // the opposite order.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animationDone = true;
                if (scanDone) {
                    Log.d("BoostScanActivity", "onAnimationEnd: -------》" + totalMemory);
                    onScanFinish(totalMemory, processList);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Switches the unit and caption to percentage mode as the count-up begins.
                unitText.setText("%");
                actionText.setText(R.string.head_memory_desc_percent);
            }
        });
        animatorSet.start();
    }


    private void loadFonts() {
        try {
            Typeface numberFont = Typeface.createFromAsset(getAssets(), "fonts/percent_font.ttf");
            Typeface interFont = Typeface.createFromAsset(getAssets(), "fonts/unit.ttf");
            memorySizeText.setTypeface(numberFont);
            unitText.setTypeface(interFont);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips descLayout edge-on (0 to 90 degrees about Y) in 600 ms, swaps the header content while
     * it is invisible, then flips it back in another 600 ms. before() makes the second half start
     * only after the first ends.
     */
    private void showRotationAnim(final long memory) {
        Log.d("BoostScanActivity", "showRotationAnim: ---->" + memory);
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(descLayout, "rotationY", 0.0f, 90.0f);
        objectAnimator1.setDuration(600);
        objectAnimator1.setInterpolator(new AccelerateInterpolator(0.8f));
        objectAnimator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // At the midpoint, shows the usage line with MemoryUtils' current usage text.
                memoryUseText.setVisibility(View.VISIBLE);
                String memoryText = MemoryUtils.getMemoryUsageText(getApplicationContext());
                memoryUseText.setText(memoryText);
            }
        });

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(descLayout, "rotationY", 90.0f, 0f);
        objectAnimator2.setDuration(600);
        objectAnimator2.setInterpolator(new DecelerateInterpolator(0.8f));
        objectAnimator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Converts bytes to whole megabytes by integer division: 314572800 bytes gives
                // "300", and anything under 1 MB gives "0".
                String size = (int) (memory / 1024 / 1024) + "";
                memorySizeText.setText(size);
                unitText.setText("MB");
                actionText.setText(R.string.head_memory_desc_clean);
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.play(objectAnimator1).before(objectAnimator2);
        // Ends the intro set if it is still running, so its update listeners stop writing the
        // percentage into memorySizeText over the new figure.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.end();
        }
        set.start();

    }

    @Override
    public void onProcessFound(AppProcessInfo processInfo) {

    }

    /**
     * Adds the entry unless it is already listed, then adds its size to totalMemory and refreshes
     * the header figure.
     */
    private void addSelected(AppProcessInfo processInfo) {
        if (!selectedList.contains(processInfo)) {
            selectedList.add(processInfo);
        }
        totalMemory += processInfo.size;
        MemoryFormatter.setMemoryText(totalMemory, memorySizeText);
    }

    /**
     * Matches by packageName, then removes processInfo itself. The break right after removal is
     * needed because continuing a for-each over a list it has just modified would throw
     * ConcurrentModificationException.
     */
    private void removeSelected(AppProcessInfo processInfo) {
        for (AppProcessInfo selected : selectedList) {
            if (selected != null && selected.packageName != null &&
                    selected.packageName.equals(processInfo.packageName)) {
                selectedList.remove(processInfo);
                break;
            }
        }
        totalMemory -= processInfo.size;
        MemoryFormatter.setMemoryText(totalMemory, memorySizeText);
    }

    /**
     * Does nothing unless the loading layout is still on screen. Otherwise the results and the
     * flip animation wait until LoadingLayout reports that its hide animation has ended.
     */
    private void onScanFinish(final long memory, final List<AppProcessInfo> list) {
        Log.d("BoostScanActivity", "scanFinish: ---->");
        if (loadingLayout != null && loadingLayout.isShown()) {
            loadingLayout.setOnLoadingEndListener(new LoadingLayout.OnLoadingEndListener() {
                @Override
                public void onLoadingEnd() {
                    showResults(list);
                    showRotationAnim(memory);
                }
            });
            loadingLayout.startHideAnimation();
        }
    }

    /**
     * The adapter's checked flag is passed straight through: false goes to addSelected and true to
     * removeSelected.
     */
    private void showResults(final List<AppProcessInfo> list) {
        recycleHeadText.setVisibility(View.VISIBLE);
        adapter.setItems(list);
        adapter.setOnBoostItemListener(new BoostScanRecyclerAdapter.OnBoostItemListener() {
            @Override
            public void onItemClicked(AppProcessInfo processInfo) {

            }

            @Override
            public void onItemChecked(AppProcessInfo processInfo, boolean checked) {
                if (!checked) {
                    addSelected(processInfo);
                } else {
                    removeSelected(processInfo);
                }
            }
        });
    }


    @Override
    public void onProgress(int numFound) {
        Log.d("BoostScanActivity", "scanNum: " + "scanNum: " + numFound);
    }

    @Override
    public void onScanFinished(List<AppProcessInfo> list) {
        // Called by BoostService when its scan completes; the list is kept so the animation-end
        // path can pass it to onScanFinish.
        Log.d("BoostScanActivity", "scanEnd: " + list.size());
        processList = list;
        prepareResults();
    }

    /**
     * Starts with every scanned process selected and totalMemory set to their summed size; for
     * example, entries of 50, 30 and 20 MB give 100 MB. Copying into a new list lets selection
     * changes leave processList as scanned.
     */
    private void prepareResults() {
        selectedList = new ArrayList<>();
        selectedList.addAll(processList);
        totalMemory = 0;
        for (AppProcessInfo info : processList) {
            totalMemory += info.size;
        }
        scanDone = true;

        // Proceeds only once the intro animation has already ended; otherwise the animation's end
        // listener picks up from scanDone.
        if (animationDone && recyclerView != null && adapter != null) {
            onScanFinish(totalMemory, processList);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every click handled here is dropped while the intro count-up and colour fade are still
        // running.
        if ((animatorSet != null) && (animatorSet.isRunning())) {
            return;
        }
        if (id == R.id.boost_clean_btn) {
            FacebookEventLogger.INSTANCE.logEvent("boost_scan_page_boost_btn_click");
            AnalyticsTracker.sendEventWithCategory("boost_category", "boost_scan_page_boost_btn_click");
            startBoost();
        } else if (id == R.id.ignore_add_fl) {
            FacebookEventLogger.INSTANCE.logEvent("boost_scan_page_ignore_btn_click");
            AnalyticsTracker.sendEventWithCategory("IGNORE_LIST_CATEGORY", "boost_scan_page_ignore_btn_click");
            startActivity(new Intent(BoostScanActivity.this, IgnoreListActivity.class));
        } else if (id == R.id.title_back_btn) {
            finish();
        }
    }

    private void startDeepClean(List<AppProcessInfo> list) {
        Log.d("BoostScanActivity", "startDeepClean: --->");
        BoostController controller = BoostController.getInstance();
        // The receiver is created lazily and kept in the field so that onDestroy can unregister
        // it.
        if(keyWatcher == null ){
            keyWatcher = new KeyWatcherBroadcastReceiver();
        }
        // Makes the status bar transparent while the controller runs. A cancel restores endColor,
        // and a finish moves on to the result screen with deepBoosted false.
        setStatusBarColor(getResources().getColor(R.color.transparent));
        keyWatcher.register(getApplicationContext());
        controller.start(list, getApplicationContext(), new BoostController.BoostCallback() {
            @Override
            public void onFinished() {
                startResultActivity(300, false);
            }

            @Override
            public void onCancelled(List<AppProcessInfo> processedApps) {
                setStatusBarColor(endColor);
            }
        });
    }

    private void startBoost() {
        // When the dialog preference is not set and the accessibility service is not connected,
        // only the visual boost animation runs.
        boolean dontStartDeep = PreferenceHelper.isShowOpenAccessibilityDialog(getApplicationContext());
        if (!dontStartDeep && !MyAccessibilityService.connected) {
            Log.d("BoostScanActivity", "startBoost: " + dontStartDeep);
            runBoostAnimation();
            return;
        }
        List<AppProcessInfo> processes = new ArrayList<>();
        List<AppProcessInfo> flags = new ArrayList<>();
        // Splits processes by their flag field; every unflagged one is kept.
        for (AppProcessInfo model : selectedList) {
            if (!model.flag) {
                processes.add(model);
            } else {
                flags.add(model);
            }
        }
        // Flagged processes are all kept up to 10. Beyond that, they are shuffled and a random 5
        // to 9 of them (nextInt(5) + 5) are taken, so 14 flagged entries yield between 5 and 9.
        if (flags.size() <= 10) {
            processes.addAll(flags);
        } else {
            Collections.shuffle(flags);
            int num = new Random().nextInt(5) + 5;
            for (int i = 0; i < num; i++) {
                processes.add(flags.get(i));
            }
        }
        // Checked again because the preference branch above can reach this point while the service
        // is not connected.
        if (MyAccessibilityService.connected) {
            startDeepClean(processes);
        } else {
            runBoostAnimation();
        }
    }

    private void startResultActivity(final long delay, boolean deepBoosted) {
        Log.d("BoostScanActivity", "startResultActivityAndFinishSelf test: --->");
        // Both percentages come from figures gathered on this screen: totalMemory in bytes and the
        // memoryTotalMb reading from the intro. The suggested value is stored in preferences along
        // with the current time as the last boost time.
        int percentAfterCleanup = MemoryUtils.getPercentAfterRelease(totalMemory, memoryTotalMb);
        PreferenceHelper.setLastBoostTime(getApplicationContext(), System.currentTimeMillis());
        int mempryAfterBoost = MemoryUtils.getSuggestedPercent(memoryTotalMb, percentAfterCleanup, getApplicationContext());
        PreferenceHelper.setMemoryCleanPercent(getApplicationContext(), mempryAfterBoost);

        NewBoostResultActivity.start(getApplicationContext(), totalMemory, selectedList, deepBoosted, lockMode);
        overridePendingTransition(0, 0);

        // Hides the button at once and defers finish() by delay ms through the handler, so the
        // result screen can start before this one closes.
        cleanButton.setVisibility(View.GONE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, delay);
    }

    /**
     * Builds the reverse of the intro: the colour fades from endColor back to primaryColor while
     * the figure counts down from totalMemory to 0. Both run for 1000 ms and play together.
     */
    private AnimatorSet createCountdownAnimator() {
        // Captured once, so the countdown always starts from the amount at the moment the boost
        // began.
        final long total = totalMemory;
        ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), endColor, primaryColor);

        final ColorDrawable colorDrawable = new ColorDrawable(primaryColor);
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int c = (int) animation.getAnimatedValue();
                colorDrawable.setColor(c);
                setStatusBarColor(c);
                headLayout.setBackgroundDrawable(colorDrawable);
            }
        });

        colorAnim.setDuration(1000);
        ValueAnimator countdown = ValueAnimator.ofFloat(1f, 0f);
        countdown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Each frame scales the captured total and formats it with its own unit; for
                // example, 200 MB at fraction 0.25 renders about 50 MB.
                long number = (long) (value * total);
                FormattedSize fs = StorageUtils.formatSize(getApplicationContext(), number);
                memorySizeText.setText(fs.value);
                unitText.setText(fs.unit);
            }
        });
        countdown.setDuration(1000);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(countdown, colorAnim);

        return animatorSet;
    }

    /**
     * Slides each visible row left by its width while fading it out, staggered by 60 ms per row,
     * alongside the countdown; listener fires when the whole set ends. With no RecyclerView or no
     * visible rows, it skips the animation and goes straight to startResultActivity, so listener
     * is not called.
     */
    private void animateItemsOut(Animator.AnimatorListener listener) {
        if (recyclerView == null) {
            startResultActivity(300, true);
            return;
        }
        int childCount = recyclerView.getChildCount();
        AnimatorSet animatorSet = new AnimatorSet();

        List<Animator> animators = new ArrayList<>();
        long delay = 0;
        // The null check skips any index without a child, which includes i equal to childCount.
        for (int i = 0; i <= childCount; i++) {
            View child = recyclerView.getChildAt(i);
            if (child == null) {
                continue;
            }
            if (!child.isShown()) {
                continue;
            }
            // The delays accumulate per shown row: five rows start at 60, 120, 180, 240 and 300
            // ms, and the last finishes at 540 ms, within the 1000 ms countdown that sets the
            // total length.
            delay += 60;
            PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
            PropertyValuesHolder translateHolder = PropertyValuesHolder.ofFloat("translationX", 0f, -child.getWidth());

            ObjectAnimator childAnimator = ObjectAnimator.ofPropertyValuesHolder(child, translateHolder, alphaHolder);
            childAnimator.setInterpolator(new AccelerateInterpolator());

            childAnimator.setDuration(240);
            childAnimator.setStartDelay(delay);

            animators.add(childAnimator);
        }
        if (animators.size() == 0) {
            startResultActivity(300, true);
            return;
        }
        AnimatorSet innerSet = createCountdownAnimator();
        animators.add(innerSet);

        animatorSet.playTogether(animators);
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();

    }

    /**
     * Chains three stages: the button's exit animation, then the row slide-out with countdown,
     * then the result screen with deepBoosted true.
     */
    private void runBoostAnimation() {
        cleanButton.playExitAnimation(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animateItemsOut(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        startResultActivity(300, true);
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the scan listener and the binding first so the service stops calling in. It then
        // clears the list contents, unregisters the key receiver if one was created, and removes
        // any pending delayed finish.
        if (boostService != null) {
            boostService.setScanListener(null);
        }
        unbindService(serviceConnection);
        adapter.clearItems();
        if (processList != null) {
            processList.clear();
        }
        if (keyWatcher != null) {
            keyWatcher.unregister(getApplicationContext());
        }
        handler.removeCallbacksAndMessages(null);
        if (selectedList != null) {
            selectedList.clear();
        }
        super.onDestroy();
    }

    /**
     * Holds the activity only weakly. handleMessage returns early once the activity is collected
     * and otherwise handles no messages, so the handler serves only for postDelayed runnables.
     */
    private class ActivityHandler extends Handler {
        private WeakReference<BoostScanActivity> activityRef;

        public ActivityHandler(BoostScanActivity activity) {
            activityRef = new WeakReference<BoostScanActivity>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            final BoostScanActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

        }
    }
}
