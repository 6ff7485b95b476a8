/*
 * Runs the junk scan screen. Binding CleanerService and BoostService starts cleanAll and
 * startScan; their callbacks, plus sticky JunkEntry events from the cache scan, become uiHandler
 * messages, so view and adapter updates happen on the main thread. Each completion message copies
 * sizes from junkGroupMap onto the adapter's header groups of the matching types and sets one of
 * cacheScanDone, residualScanDone or processScanDone. When all three are set, checkScanFinished
 * shows the totals and the clean button, and later check changes recompute the selected size. The
 * clean button saves preferences and plays a countdown animation, after which the result screen
 * opens and this activity finishes.
 */
package com.jc.cleaner.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.jaeger.library.StatusBarUtil;
import com.jc.booster.cleaner.R;
import com.jc.cleaner.analytics.AnalyticsTracker;
import com.jc.cleaner.analytics.FacebookEventLogger;
import com.jc.cleaner.event.JunkEntry;
import com.jc.cleaner.model.JunkGroup;
import com.jc.cleaner.model.JunkInfo;
import com.jc.cleaner.service.BoostService;
import com.jc.cleaner.service.CleanerService;
import com.jc.cleaner.ui.adapter.JunkFilesFlexibleAdapter;
import com.jc.cleaner.ui.anim.SlideInRightAnimator;
import com.jc.cleaner.utils.FormattedSize;
import com.jc.cleaner.utils.JunkDataManager;
import com.jc.cleaner.utils.PreferenceHelper;
import com.jc.cleaner.utils.StorageUtils;
import com.jc.cleaner.utils.memory.AppProcessInfo;
import com.jc.cleaner.widget.FloatShadowButton;

import eu.davidea.flexibleadapter.SelectableAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JunkFilesScanActivity extends AppCompatActivity implements View.OnClickListener
        , BoostService.ScanListener, CleanerService.CleanerCallback, JunkFilesFlexibleAdapter.SelectionListener {

    private static final String TAG = "JunkFilesScanActivity";

    /**
     * Message codes for uiHandler: these six are sent from scan and clean callbacks, and the two
     * timer codes below come from startScanTimer.
     */
    private static final int WHAT_APPS_SYSTEM_CACHE_ITEM_SCANNED = 4098;
    private static final int WHAT_SCAN_CACHE_FILE_COMPLETED = 4099;
    private static final int WHAT_ITEM_CLEANED_COMPLETED = 4130;
    private static final int WHAT_CLEAN_COMPLETED = 4131;
    private static final int WHAT_SCAN_PROCESS_COMPLETED = 4115;
    private static final int WHAT_SCAN_PROCESS_ITEM_SCANNED = 4114;

    private static final int WHAT_TIMER_ANIM = 8209;
    private static final int WHAT_TIMER_ANIM_COMPLETED = 8210;

    /**
     * Bundle key that carries the cache-scan index from a JunkEntry to the progress bar.
     */
    public static final String SYSTEM_CAN_SCAN_PROGRESS = "system_can_scan_progress";


    private LinearLayout headerLayout;
    public TextView totalSizeView;
    public TextView sizeSuffixView;
    public TextView progressMsgView;
    public TextView storageSelectedView;
    private FrameLayout backButton;

    private RecyclerView junkListView;
    private NumberProgressBar scanProgress;
    private FloatShadowButton cleanButton;

    private CleanerService cleanerService;

    private int startColor;
    private int centerColor;
    private int endColor;
    public int primaryColor;

    /**
     * Scan phase flags. checkScanFinished needs cacheScanDone, residualScanDone and
     * processScanDone all true, and resetScanState clears them.
     */
    private boolean cacheScanDone = false;
    private boolean extraScanDone = false;
    private boolean processScanDone = false;
    private boolean groupsChecked = false;
    private boolean residualScanDone = false;
    private boolean sizeAnimating = false;
    private boolean scanStarted = false;

    /**
     * Running byte total shown in the header. It grows with each cache item, with the process
     * group and with each cleaned item, and the clean animation counts it down to zero.
     */
    private long scannedTotal;
    /**
     * Bytes currently selected, set by updateSelectedSize and passed to the result screen when the
     * clean animation ends.
     */
    private long selectedSize;

    private ValueAnimator colorAnimator;
    private LinearLayout sizeContainer;
    private JunkDataManager junkManager;
    private BoostService boostService;
    /**
     * junkGroupMap holds the JunkDataManager groups by type and is where sizes are read from.
     * junkGroups is the list the adapter is built with; markGroupsSelected copies those sizes onto
     * its headers.
     */
    private LinkedHashMap<Integer, JunkGroup> junkGroupMap = null;
    private ArrayList<JunkGroup> junkGroups = null;

    private JunkFilesFlexibleAdapter junkAdapter;
    private boolean cleanPending = false;
    private Timer scanTimer;
    private boolean animateEnabled = true;

    /**
     * Created on the main thread with no explicit Looper, so it uses the main looper. Callbacks
     * that may arrive on other threads post here instead of touching views directly.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_APPS_SYSTEM_CACHE_ITEM_SCANNED: {
                    JunkInfo junkInfo = (JunkInfo) msg.obj;
                    progressMsgView.setText(junkInfo.packageName);
                    // Adds each item's size as it arrives; for example, items of 1200 and then 800
                    // bytes show a formatted 2000-byte total. The progress value is the JunkEntry
                    // index placed in the bundle.
                    scannedTotal += junkInfo.size;
                    FormattedSize parsedSize = StorageUtils.formatSize(JunkFilesScanActivity.this, scannedTotal);
                    totalSizeView.setText(parsedSize.value);
                    sizeSuffixView.setText(parsedSize.unit);
                    int progress = msg.getData().getInt(SYSTEM_CAN_SCAN_PROGRESS);
                    Log.d(TAG, "handleMessage: progress:" + progress);
                    scanProgress.setProgress(progress);
                    break;
                }
                // Sent when the cache scan ends; until then cacheScanDone stays false and
                // checkScanFinished never takes its finished branch.
                case WHAT_SCAN_CACHE_FILE_COMPLETED: {
                    // Gives the type-0 header a count of 1 and copies that group's size from
                    // junkGroupMap.
                    ArrayList<Integer> checkedTypes = new ArrayList<>();
                    checkedTypes.add(0);
                    markGroupsSelected(checkedTypes);
                    cacheScanDone = true;
                    checkScanFinished();
                    break;
                }
                case WHAT_SCAN_PROCESS_ITEM_SCANNED: {
                    JunkInfo info = (JunkInfo) msg.obj;
                    progressMsgView.setText(info.packageName);
                    break;
                }
                case WHAT_SCAN_PROCESS_COMPLETED: {
                    processScanDone = true;
                    ArrayList<Integer> selectedGroups = new ArrayList<>();
                    // Type 5 holds the processes gathered in onScanFinished, which also sets its
                    // size before sending this message.
                    JunkGroup backgroundProcessGroup = junkGroupMap.get(5);
                    scannedTotal += backgroundProcessGroup.size;

                    FormattedSize parseSize = StorageUtils.formatSize(JunkFilesScanActivity.this, scannedTotal);
                    totalSizeView.setText("" + parseSize.value);
                    sizeSuffixView.setText(parseSize.unit);
                    selectedGroups.add(5);
                    markGroupsSelected(selectedGroups);
                    checkScanFinished();
                    break;
                }
                case WHAT_ITEM_CLEANED_COMPLETED:
                    // Each item reported by CleanerService adds its size to scannedTotal and shows
                    // its path.
                    JunkInfo cleanedJunk = (JunkInfo) msg.obj;
                    scannedTotal += cleanedJunk.size;
                    progressMsgView.setText(cleanedJunk.path);
                    FormattedSize stillToClean = StorageUtils.formatSize(JunkFilesScanActivity.this, scannedTotal);
                    totalSizeView.setText("" + stillToClean.value);
                    sizeSuffixView.setText(stillToClean.unit);
                    break;
                case WHAT_CLEAN_COMPLETED: {
                    // Sent from onCleanComplete. Sets residualScanDone and copies sizes for types
                    // 2, 3 and 1 onto the headers.
                    residualScanDone = true;
                    ArrayList<Integer> selectedGroups = new ArrayList<>();
                    selectedGroups.add(2);
                    selectedGroups.add(3);
                    selectedGroups.add(1);
                    markGroupsSelected(selectedGroups);
                    checkScanFinished();
                    break;
                }
                case WHAT_TIMER_ANIM: {
                    // Each timer tick removes the first adapter item, and the final tick also
                    // clears the rest.
                    junkAdapter.removeItem(0);
                    break;
                }
                case WHAT_TIMER_ANIM_COMPLETED: {
                    junkAdapter.removeItem(0);
                    junkAdapter.clear();
                    break;
                }
            }
            return false;
        }
    });

    /**
     * 兼容跳转页面的方法为新的启动
     *
     * @param activity
     */
    public static void start(Activity activity){
        // When the preference says the last clean covered everything, goes straight to the result
        // screen with a size of 0 and no transition. Otherwise it opens NewJunkFilesScanActivity,
        // not this class.
        if (PreferenceHelper.isJunkFullCleaned(activity.getApplicationContext())) {
            JunkCleanResultActivity.start(activity.getApplicationContext(), 0L);
            activity.overridePendingTransition(0, 0);
        } else {
            Intent intent = new Intent(activity, NewJunkFilesScanActivity.class);
            activity.startActivity(intent);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置primarycolor为main color start
        primaryColor = getResources().getColor(R.color.main_color_start);

        setContentView(R.layout.activity_junk_files_scan2);
        setStatusBarColor(primaryColor);
        //初始化界面元素
        initViews();
    }

    public void initViews() {
        // Registering first means a sticky JunkEntry can be delivered before resetScanState fills
        // junkGroupMap; in that case the count-2 branch does nothing because of its null check.
        EventBus.getDefault().register(this);
        headerLayout = (LinearLayout) findViewById(R.id.header_appbar);
        scanProgress = (NumberProgressBar) findViewById(R.id.scan_progress_bar);
        sizeContainer = (LinearLayout) findViewById(R.id.size_container_ll);
        backButton = (FrameLayout) findViewById(R.id.title_back_btn);
        backButton.setOnClickListener(this);
        junkManager = JunkDataManager.getInstance(this);
        // Must run before the adapter is built, because it fills junkGroups, which the adapter
        // receives.
        resetScanState();
        SelectableAdapter.DEBUG = true;
        junkAdapter = new JunkFilesFlexibleAdapter(junkGroups);
        junkListView = (RecyclerView) findViewById(R.id.junk_list);
        junkListView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        junkListView.setAdapter(junkAdapter);
        junkListView.setHasFixedSize(true);
        junkAdapter.setAnimationOnScrolling(false)
                .setAutoCollapseOnExpand(true)
                .setAutoScrollOnExpand(true);
        //set listener to update UI when selection count changes
        junkAdapter.setSelectionListener(this);

        totalSizeView = (TextView) findViewById(R.id.total_size);
        sizeSuffixView = (TextView) findViewById(R.id.size_suffix_tv);
        progressMsgView = (TextView) findViewById(R.id.progress_msg);
        storageSelectedView = (TextView) findViewById(R.id.storage_selected);
        loadFonts();
        cleanButton = (FloatShadowButton) findViewById(R.id.junk_clean_btn);
        cleanButton.setCleanButtonDrawable(getResources().getDrawable(R.drawable.bg_float_start_clean));
        cleanButton.setOnClickListener(this);
        // primaryColor and startColor both come from main_color_start, so the header fades from
        // that colour to endColor over 4.5 s; the clean animation later runs the other way.
        if (colorAnimator == null) {
            startColor = getResources().getColor(R.color.main_color_start);
            centerColor = getResources().getColor(R.color.anim_center_color);
            endColor = getResources().getColor(R.color.anim_end_color);
            animateBackgroundColor(primaryColor, centerColor, endColor, 0L, 4500L);
        }
        // Each binding starts its service's work from the connection callbacks below: cleanAll for
        // CleanerService and startScan for BoostService.
        Intent cleanIntent = new Intent(this, CleanerService.class);
        bindService(cleanIntent, cleanerConnection, BIND_AUTO_CREATE);
        Intent scanIntent = new Intent(this, BoostService.class);
        bindService(scanIntent, boostConnection, BIND_AUTO_CREATE);
        //这里添加一个从哪里启动
        readFromIntent();

    }

    /**
     * 主要是从外面启动的时候会传递一个从哪里启动的标志<br>
     * 这里获取到Intent然后上报一个event
     */
    private void readFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String from = intent.getStringExtra("from");
            if (!TextUtils.isEmpty(from)) {
                AnalyticsTracker.sendEventWithCategory("junk_category", from);
            }
        }

    }

    /**
     * 设置处理过的选项
     *
     * @param selectedGroups
     */
    private void markGroupsSelected(ArrayList<Integer> selectedGroups) {
        // For each type in the list, every adapter header of that type gets count 1 and the size
        // of the junkGroupMap entry; for example, [2, 3, 1] updates three header types. Each type
        // passed needs an entry in junkGroupMap whenever a matching header exists.
        if (selectedGroups != null && selectedGroups.size() > 0) {
            Iterator<Integer> iterator = selectedGroups.iterator();
            while (iterator.hasNext()) {
                int groupType = iterator.next();
                List<JunkGroup> allGroups = junkAdapter.getHeaderItems();
                for (JunkGroup g : allGroups) {
                    if (g.type == groupType) {
                        g.count = 1;
                        g.size = junkGroupMap.get(groupType).size;
                    }
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.junk_clean_btn:
                // Hiding the button stops a second clean from starting. The all-selected result is
                // saved as the full-clean flag that start reads next time.
                cleanButton.setVisibility(View.GONE);
                FacebookEventLogger.INSTANCE.logEvent("junk_scan_page_clean_btn_click");
                AnalyticsTracker.sendEventWithCategory("junk_category", "junk_scan_page_clean_btn_click");
                boolean isCleanedAll = isAllItemsSelected();
                PreferenceHelper.setLastCleanTime(this, System.currentTimeMillis());
                PreferenceHelper.setJunkFullClean(this, isCleanedAll);
                // Colours run from endColor back to startColor, the reverse of the opening fade.
                playCleanAnimation(endColor, centerColor, startColor);
                break;
            case R.id.title_back_btn:
                finish();
                break;
        }
    }

    /**
     * 开启一个定时器
     */
    private void startScanTimer() {
        // Collapses all groups and sets the item animator used for the removals the timer
        // triggers.
        junkListView.setItemAnimator(new SlideInRightAnimator(new AccelerateInterpolator()));
        scanTimer = new Timer();
        final int[] timerIndex = {0};
        junkAdapter.collapseAll();
        // The timer runs on its own thread, so it only posts messages. Ticks fire at 200, 600 and
        // 1000 ms: the first two send WHAT_TIMER_ANIM, and the third sends
        // WHAT_TIMER_ANIM_COMPLETED and cancels the timer.
        scanTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                timerIndex[0]++;
                if (timerIndex[0] == 3) {
                    uiHandler.obtainMessage(WHAT_TIMER_ANIM_COMPLETED).sendToTarget();
                    scanTimer.cancel();
                } else {
                    uiHandler.obtainMessage(WHAT_TIMER_ANIM).sendToTarget();
                }
            }
        }, 200L, 400L);
    }

    /**
     * 是否所有的items都被选中了
     *
     * @return
     */
    private boolean isAllItemsSelected() {
        // Returns true only if every header group is checked; a null or empty header list also
        // gives true.
        boolean totalSelected = true;
        List<JunkGroup> allGroups = junkAdapter.getHeaderItems();
        if (allGroups != null) {
            Iterator<JunkGroup> iterator = allGroups.iterator();
            while (iterator.hasNext()) {
                JunkGroup group = iterator.next();
                if (!group.checked) {
                    totalSelected = false;
                    break;
                }
            }
        }
        Log.d(TAG, "isAllJunkItemsSelected: " + totalSelected);
        return totalSelected;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.sendScreenView("junk_scan_page");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Callbacks are cleared before unbinding, so the services stop calling into this activity.
        // Both connections were bound in initViews.
        if (boostService != null) {
            boostService.setScanListener(null);
        }
        if (cleanerService != null) {
            cleanerService.setCallback((CleanerService.CleanerCallback) null);
        }
        unbindService(cleanerConnection);
        unbindService(boostConnection);
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    /**
     * Sticky, so the latest JunkEntry already posted is also delivered at registration. POSTING
     * runs this on the poster's thread, so UI work goes through uiHandler. Count 1 reports one
     * cache item; count 2 reports the end of the cache scan.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void onMessageEvent(JunkEntry event) {
        Log.d(TAG, "junk system cache ----->" + event.getJunkInfo());
        int count = event.getCount();
        switch (count) {
            case 1: {
                JunkInfo info = event.getJunkInfo();
                int progress = event.getIndex();
                Message message = uiHandler.obtainMessage(WHAT_APPS_SYSTEM_CACHE_ITEM_SCANNED);
                Bundle b = new Bundle();
                b.putInt(SYSTEM_CAN_SCAN_PROGRESS, progress);
                message.setData(b);
                message.obj = info;
                message.sendToTarget();
                break;
            }
            case 2:
                if (junkGroupMap != null) {
                    // Sets the type-0 group's count here, before the main thread copies its size
                    // onto the header.
                    JunkGroup systemCache = junkGroupMap.get(0);
                    systemCache.count = 1;
                    uiHandler.obtainMessage(WHAT_SCAN_CACHE_FILE_COMPLETED).sendToTarget();
                }
                break;
        }
    }

    /**
     * Called only from initViews. Resets JunkDataManager's groups and takes both the group map and
     * a list of groups from it.
     */
    private void resetScanState() {
        cacheScanDone = false;
        extraScanDone = false;
        residualScanDone = false;
        sizeAnimating = false;
        processScanDone = false;
        groupsChecked = false;
        junkManager.resetGroups();
        junkGroupMap = junkManager.getGroupMap();
        junkGroups = junkManager.cloneGroups();
    }

    /**
     * Copies the group's checked state onto every child, so checking a header checks all of its
     * items.
     */
    private void syncChildCheck(JunkGroup group) {
        if (group.children != null && group.children.size() > 0) {
            Iterator<JunkInfo> iterator = group.children.iterator();
            while (iterator.hasNext()) {
                JunkInfo info = iterator.next();
                info.checked = group.checked;
            }
        }
    }

    /**
     * A group becomes checked only when all of its children are checked; a group with no children
     * counts as fully selected and becomes checked.
     */
    private void updateGroupCheckStatus(JunkGroup child) {
        if (child == null) {
            return;
        }
        boolean isAllChildSelected = true;
        if (child.children != null && child.children.size() > 0) {
            Iterator<JunkInfo> iterator = child.children.iterator();
            while (iterator.hasNext()) {
                JunkInfo info = iterator.next();
                if (!info.checked) {
                    isAllChildSelected = false;
                    break;
                }
            }
        }
        Log.d(TAG, "updateGroupCheckStatus: " + isAllChildSelected);
        child.checked = isAllChildSelected;

    }

    /**
     * The total adds every header's size. The selected size adds a checked group's full size or,
     * for an unchecked group, only its checked children. For example, a checked 100-byte group
     * plus an unchecked 50-byte group with one checked 20-byte child gives a total of 150 and a
     * selection of 120.
     */
    private void updateSelectedSize() {
        Log.d(TAG, "mJunkGroupList size:" + junkGroups.size());
        long totalSelectedSize = 0;
        long totalSize = 0;
        List<JunkGroup> allGroups = junkAdapter.getHeaderItems();
        for (JunkGroup g : allGroups) {
            totalSize += g.size;
            if (g.checked) {
                totalSelectedSize += g.size;
            } else {
                if (g.children != null && g.children.size() > 0) {
                    Iterator<JunkInfo> iterator = g.children.iterator();
                    while (iterator.hasNext()) {
                        JunkInfo info = iterator.next();
                        if (info.checked) {
                            totalSelectedSize += info.size;
                        }
                    }
                }
            }
        }
        // This local FormattedSize shadows the selectedSize field, which is why the byte count is
        // stored through this.selectedSize.
        FormattedSize selectedSize = StorageUtils.formatSize(this, totalSelectedSize);
        FormattedSize parsedSize = StorageUtils.formatSize(this, totalSize);
        totalSizeView.setText(parsedSize.value);
        sizeSuffixView.setText(parsedSize.unit);
        this.selectedSize = totalSelectedSize;
        progressMsgView.setVisibility(View.GONE);
        storageSelectedView.setText(String.format(getString(R.string.have_selected), selectedSize));
        storageSelectedView.setVisibility(View.VISIBLE);
    }

    private void checkScanFinished() {
        // Until all three phases are done, it only refreshes the list. Once they are, it shows the
        // selected size, hides the progress bar, records the scan time, shows the clean button and
        // expands the first item.
        if (cacheScanDone && residualScanDone && processScanDone) {
            updateSelectedSize();
            storageSelectedView.animate()
                    .translationX(0)
                    .setDuration(0L)
                    .start();
            scanProgress.setVisibility(View.INVISIBLE);
            PreferenceHelper.setLastJunkScanTime(this, System.currentTimeMillis());
            // A zero change duration makes the notifyItemChanged and expand below run without a
            // change animation.
            junkListView.getItemAnimator().setChangeDuration(0L);
            cleanButton.show();
            junkAdapter.notifyItemChanged(0);
            junkAdapter.expand(0);
        } else {
            junkAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载字体文件到控件
     */
    private void loadFonts() {
        Typeface typeface;
        // If either font fails to load, the error is printed and the views keep their current
        // typeface.
        try {
            typeface = Typeface.createFromAsset(getAssets(), "fonts/percent_font.ttf");
            Typeface unitTypeface = Typeface.createFromAsset(getAssets(), "fonts/unit.ttf");
            totalSizeView.setTypeface(typeface);
            sizeSuffixView.setTypeface(unitTypeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 改变背景颜色的动画
     *
     * @param from,  背景颜色的开始色值
     * @param center
     * @param to     背景颜色的结束色值
     */
    private void animateBackgroundColor(int from, int center, int to, long delay, long duration) {
        // ArgbEvaluator blends the from and to colours. Each frame recolours one shared
        // ColorDrawable, the status bar and the header.
        colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), from, to);
        final ColorDrawable background = new ColorDrawable(from);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int color = (Integer) animation.getAnimatedValue();
                background.setColor(color);
                setStatusBarColor(color);
                headerLayout.setBackgroundDrawable(background);
            }
        });
        colorAnimator.setStartDelay(delay);
        colorAnimator.setDuration(duration);
        colorAnimator.start();
    }

    private void playCleanAnimation(int from, int center, int to) {
        ValueAnimator bgColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), from, to);
        final ColorDrawable background = new ColorDrawable(from);
        // The duration grows with the list length: 7 items give (7 - 2) * 120 + 1200 = 1800 ms,
        // and 2 items give 1200 ms.
        long duration = (junkAdapter.getItemCount() - 2) * 120 + 1200;
        bgColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int color = (Integer) animation.getAnimatedValue();
                background.setColor(color);
                setStatusBarColor(color);
                headerLayout.setBackgroundDrawable(background);
            }
        });
        ValueAnimator numAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        numAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float frac = (Float) animation.getAnimatedValue();
                // Counts the header figure down from scannedTotal to 0; for example, at frac 0.25
                // a total of 400 bytes shows 300.
                long todo = (long) (scannedTotal * (1.0F - frac));
                FormattedSize parsedSize = StorageUtils.formatSize(getApplicationContext(), todo);
                totalSizeView.setText("" + parsedSize.value);
                sizeSuffixView.setText(parsedSize.unit);
            }
        });
        bgColorAnimator.setDuration(duration);
        bgColorAnimator.setInterpolator(new LinearInterpolator());
        numAnimator.setDuration(duration);
        numAnimator.setInterpolator(new LinearInterpolator());
        AnimatorSet set = new AnimatorSet();
        set.playTogether(numAnimator, bgColorAnimator);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Starts the item-removal timer together with the colour and number animations.
                startScanTimer();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The result screen gets the selected byte count, and this activity finishes 500
                // ms after launching it.
                JunkCleanResultActivity.start(JunkFilesScanActivity.this, selectedSize);
                overridePendingTransition(0, 0);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500L);
            }
        });
        set.start();
    }

    @Override
    public void onJunkFound(JunkInfo info, int progress) {
        //保留自己的逻辑
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onProcessFound(AppProcessInfo info) {
    }

    @Override
    public void onScanComplete() {
    }

    @Override
    public void onScanFinished(List<AppProcessInfo> userProcessList) {
        Log.d(TAG, "scanEnd: ");
        List<JunkInfo> processList = new ArrayList<JunkInfo>();
        long totalSize = 0;
        for (AppProcessInfo pi : userProcessList) {
            // Each process becomes a type-5 JunkInfo carrying its app name and size, and the sizes
            // are summed for the group.
            JunkInfo memInfo = new JunkInfo(5, pi.packageName);
            memInfo.name = pi.appName;
            memInfo.size = pi.size;
            totalSize += memInfo.size;
            processList.add(memInfo);
        }
        // Appends the children to the type-5 group from JunkDataManager's map.
        // WHAT_SCAN_PROCESS_COMPLETED then adds this size to scannedTotal on the main thread.
        JunkGroup memGroup = (JunkGroup) JunkDataManager.getInstance(this).getGroupMap().get(5);
        memGroup.count = 1;
        memGroup.children.addAll(processList);
        memGroup.size = totalSize;
        Log.d(TAG, "onMessageEvent: totalSize:" + totalSize);
        uiHandler.obtainMessage(WHAT_SCAN_PROCESS_COMPLETED).sendToTarget();
    }

    @Override
    public void onItemSelected(int position, boolean isSelected) {
        try {
            // position is used as an index into junkGroups. Any exception here, such as from an
            // out-of-range position, is caught and the update is skipped.
            JunkGroup selectedGroup = junkGroups.get(position);
            syncChildCheck(selectedGroup);
            updateSelectedSize();
            junkAdapter.notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    @Override
    public void onRangeSelected(int position, int positionSize, boolean isSelected) {
        JunkGroup group = null;
        List<JunkGroup> allGroups = junkAdapter.getHeaderItems();
        // Here position is matched against the group type, not used as a list index; if several
        // headers share that type, the last one wins.
        for (JunkGroup g : allGroups) {
            if (g.type == position) {
                group = g;
            }
        }
        Log.d(TAG, "onChildCheckedChange: " + group.displayTitle);
        updateGroupCheckStatus(group);
        updateSelectedSize();
        junkAdapter.notifyDataSetChanged();
    }

    @Override
    public void onJunkCleaned(JunkInfo cleaned, int progress) {
        // Called by CleanerService for each item; the handler moves the update onto the main
        // thread.
        Message message = uiHandler.obtainMessage(WHAT_ITEM_CLEANED_COMPLETED);
        message.obj = cleaned;
        message.sendToTarget();

    }

    @Override
    public void onCleanComplete() {
        uiHandler.obtainMessage(WHAT_CLEAN_COMPLETED).sendToTarget();
    }

    //如果要设置状态栏颜色需要重写这个方法
    public void setStatusBarColor(int color) {
        StatusBarUtil.setColor(this, color);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // Any exception thrown while saving state is caught and ignored.
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
        }
    }

    private ServiceConnection cleanerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Cleaning starts as soon as the service connects. Its per-item and completion
            // callbacks drive scannedTotal and residualScanDone.
            CleanerService.CleanerBinder cb = (CleanerService.CleanerBinder) iBinder;
            cleanerService = cb.getService();
            cleanerService.setCallback(JunkFilesScanActivity.this);
            cleanerService.cleanAll();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            cleanerService.setCallback((CleanerService.CleanerCallback) null);
            cleanerService = null;
        }
    };
    private ServiceConnection boostConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The process scan starts on connect, and its result arrives in onScanFinished.
            BoostService.BoostBinder sb = (BoostService.BoostBinder) iBinder;
            boostService = sb.getService();
            boostService.setScanListener(JunkFilesScanActivity.this);
            boostService.startScan();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            boostService.setScanListener(null);
            boostService = null;
        }
    };

}
