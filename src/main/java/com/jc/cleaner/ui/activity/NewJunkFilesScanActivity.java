/*
 * Runs the junk-scan screen. A background thread keeps asking two services over EventBus until
 * both answer, then posts the events that start the scan. Each scan result arrives as an EventBus
 * event on the main thread and is re-sent as a Message code to messageHandler. The handler adds
 * the item to its JunkGroup in groupList, adds its size to scannedSize and redraws the header.
 * IntValueHolder events mark categories done; when the five required flags are set, or a
 * ScanCompletedEvent arrives, code 12305 swaps the progress view for the grouped list. Selection
 * changes then recompute the selected total, and the clean button plays a countdown animation,
 * removes rows on a timer and opens JunkCleanResultActivity with the selected size.
 */
package com.jc.cleaner.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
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
import com.jc.cleaner.CustomApplication;
import com.jc.cleaner.analytics.AnalyticsTracker;
import com.jc.cleaner.analytics.FacebookEventLogger;
import com.jc.cleaner.event.EmptyStringWrapper;
import com.jc.cleaner.event.StartJunkScanEvent;
import com.jc.cleaner.event.JunkCleanerInitAskEvent;
import com.jc.cleaner.event.JunkCleanerInitAnswerEvent;
import com.jc.cleaner.event.InfoRecord;
import com.jc.cleaner.event.IntValueHolder;
import com.jc.cleaner.event.JunkInfoState;
import com.jc.cleaner.event.JunkInfoWrapper;
import com.jc.cleaner.event.ProcessInfoWrapper;
import com.jc.cleaner.event.ScanCompletedEvent;
import com.jc.cleaner.event.JunkCleanerFinishedEvent;
import com.jc.cleaner.event.ScanStartEvent;
import com.jc.cleaner.event.MemoryBoostInitAskEvent;
import com.jc.cleaner.event.MemoryBoostInitAnswerEvent;
import com.jc.cleaner.event.StopJunkScanEvent;
import com.jc.cleaner.event.TextWrapper;
import com.jc.cleaner.model.JunkGroup;
import com.jc.cleaner.model.JunkInfo;
import com.jc.cleaner.service.BoostService;
import com.jc.cleaner.service.CleanerService;
import com.jc.cleaner.service.ControlService;
import com.jc.cleaner.ui.adapter.JunkFilesFlexibleAdapter;
import com.jc.cleaner.ui.anim.SlideInRightAnimator;
import com.jc.cleaner.ui.view.JunkScanGroupList;
import com.jc.cleaner.ui.view.junkdialog.ApkJunkDialog;
import com.jc.cleaner.ui.view.junkdialog.ApkJunkListener;
import com.jc.cleaner.ui.view.junkdialog.EmptyFolderJunkDialog;
import com.jc.cleaner.ui.view.junkdialog.JunkCleanListener;
import com.jc.cleaner.ui.view.junkdialog.ProcessJunkDialog;
import com.jc.cleaner.ui.view.junkdialog.ProcessJunkListener;
import com.jc.cleaner.ui.view.junkdialog.ResidualJunkDialog;
import com.jc.cleaner.ui.view.junkdialog.ResidualJunkListener;
import com.jc.cleaner.utils.StorageUtils;
import com.jc.cleaner.utils.FormattedSize;
import com.jc.cleaner.utils.JunkDataManager;
import com.jc.cleaner.utils.PreferenceHelper;
import com.jc.cleaner.utils.memory.AppProcessInfo;
import com.jc.cleaner.widget.FloatShadowButton;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the adapter's SelectionListener (group and range checkbox changes) and its
 * JunkInfoListener (row taps that open a per-type dialog), besides handling the clean and back
 * buttons.
 */
public class NewJunkFilesScanActivity extends AppCompatActivity implements View.OnClickListener, JunkFilesFlexibleAdapter.SelectionListener, JunkFilesFlexibleAdapter.JunkInfoListener {

    /**
     * Filled from JunkDataManager in resetScanFlags. markGroupsScanned and the process-complete
     * case read group sizes from this map, while found items are added to the separate groupList
     * clone.
     */
    private LinkedHashMap<Integer, JunkGroup> groupMap = null;
    private FrameLayout titleBackButton;
    private LinearLayout sizeContainer;
    private NumberProgressBar scanProgressBar;
    private LinearLayout headerAppbar;
    /**
     * totalSizeText and sizeSuffixText always show the value and unit halves of one FormattedSize,
     * so both are set together everywhere.
     */
    public TextView totalSizeText;

    public TextView sizeSuffixText;

    public TextView progressMsgText;
    public TextView storageSelectedText;
    /**
     * Read in onCreate before the layout is set; it tints the status bar and is the first colour
     * of the opening header animation.
     */
    public int primaryColor;
    private RecyclerView junkList;
    private CustomApplication app;

    /**
     * Running byte total of every found item, shown live during the scan and counted down to zero
     * by playScanFinishAnimation. Only the scan cases in messageHandler add to it; cleaning or
     * ignoring items from a dialog does not lower it.
     */
    private long scannedSize;
    /**
     * Written only by updateTotalSize and handed to JunkCleanResultActivity, so it holds whatever
     * selection was last computed before the clean button was pressed.
     */
    private long selectedSize;
    private int startColor;
    private int endColor;
    private int centerColor;
    /**
     * Assigned only by animateHeaderColor; the null check in initViews relies on it to start the
     * opening animation once.
     */
    private ValueAnimator colorAnimator;

    private FloatShadowButton cleanButton;

    /**
     * Created with only a callback, so it binds to the looper of the thread that constructs the
     * activity, the main thread; every case below can therefore touch views. Returning false lets
     * Handler's own handleMessage run too, which does nothing because this Handler is not
     * subclassed.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {

                //Scanning Animator running
                case 8209:
                    // Each timer tick from startProgressTimer drops the current first row, so rows
                    // leave one by one from the top.
                    adapter.removeItem(0);
                    break;

                //Scanning Animator finished
                case 8210:
                    adapter.removeItem(0);
                    // The last tick removes one more row and then clears whatever is left, so the
                    // list is empty before the result screen opens.
                    adapter.clear();
                    break;

                //System cache scan finding a cache file
                case 4098:
                    JunkInfo cacheInfo = (JunkInfo) msg.obj;
                    // Adds the size to the cache counter of the progress view and to scannedSize;
                    // for example, 10 MB found so far plus a 2 MB cache file shows 12 MB.
                    scanGroupList.addCacheSize(cacheInfo.size);
                    scannedSize += cacheInfo.size;
                    //Format string
                    FormattedSize cacheFormattedSize = StorageUtils.formatSize(NewJunkFilesScanActivity.this, scannedSize);
                    totalSizeText.setText(cacheFormattedSize.value);
                    sizeSuffixText.setText(cacheFormattedSize.unit);
                    progressMsgText.setText(cacheInfo.packageName);
                    // If no type 0 group exists, the size is still counted in the header but the
                    // item is not listed.
                    JunkGroup cacheGroup = findGroupByType(0);
                    if (cacheGroup != null) {
                        cacheGroup.addChild(cacheInfo);
                    }
                    break;

                //System cache scan complete
                case 4099:
                    // Copies the finished type 0 size from groupMap into the matching header item
                    // and marks it counted.
                    ArrayList<Integer> types = new ArrayList<>();
                    types.add(0);
                    markGroupsScanned(types);
                    systemCacheDone = true;
                    break;

                //APK file found
                case 4178:
                    JunkInfo apkFile = (JunkInfo) msg.obj;
                    // APK sizes go to the progress view's APK counter and the item is listed under
                    // type 1.
                    scanGroupList.addApkSize(apkFile.size);
                    scannedSize += apkFile.size;
                    FormattedSize formattedSize1 = StorageUtils.formatSize(NewJunkFilesScanActivity.this, scannedSize);
                    totalSizeText.setText("" + formattedSize1.value);
                    sizeSuffixText.setText(formattedSize1.unit);
                    JunkGroup installFilesGroup = findGroupByType(1);
                    if (installFilesGroup != null && installFilesGroup instanceof JunkGroup) {
                        installFilesGroup.addChild(apkFile);
                    }
                    break;

                //Scan progress message, advances the progress bar by one step
                case 8192:
                    String progressMsg = (String) msg.obj;
                    progressMsgText.setText(progressMsg);
                    // Each progress text advances the bar by one out of the maximum of 300 set in
                    // startScanPolling; for example, after 120 messages the bar is at 120, and
                    // showScanResults jumps it to 300 however many arrived.
                    int progress = scanProgressBar.getProgress() + 1;
                    Log.d("JunkFilesScanActivity", "new Progress: " + progress);
                    scanProgressBar.setProgress(progress);
                    break;

                //Process scan complete
                case 4115:
                    processScanDone = true;
                    ArrayList<Integer> typesB = new ArrayList<>();
                    // Unlike the per-item cases, this adds the whole size of groupMap's process
                    // group to scannedSize in one step and expects that group to exist.
                    JunkGroup memoryGroup = groupMap.get(5);
                    scannedSize += memoryGroup.size;
                    //Format string
                    FormattedSize formattedSizeB = StorageUtils.formatSize(NewJunkFilesScanActivity.this, scannedSize);
                    totalSizeText.setText("" + formattedSizeB.value);
                    sizeSuffixText.setText(formattedSizeB.unit);
                    typesB.add(5);
                    markGroupsScanned(typesB);
                    isScanComplete();
                    break;

                //Ad cache found
                case 4194:
                    JunkInfo junk = (JunkInfo) msg.obj;
                    // Ad caches are added to the progress view's cache counter, not a separate
                    // one, but are listed under type 4.
                    scanGroupList.addCacheSize(junk.size);
                    scannedSize += junk.size;
                    FormattedSize formattedSizeC = StorageUtils.formatSize(NewJunkFilesScanActivity.this, scannedSize);
                    totalSizeText.setText("" + formattedSizeC.value);
                    sizeSuffixText.setText(formattedSizeC.unit);
                    Log.d("JunkFilesScanActivity", "handleMessage: ad cache add:" + junk.path);
                    JunkGroup adsGroup = findGroupByType(4);
                    if (adsGroup != null && adsGroup instanceof JunkGroup) {
                        adsGroup.addChild(junk);
                    }
                    break;

                //Residual junk found
                case 4210:
                    JunkInfo residualFile = (JunkInfo) msg.obj;
                    // Residual items feed the residual counter and are listed under type 7.
                    scanGroupList.addResidualSize(residualFile.size);
                    scannedSize += residualFile.size;
                    FormattedSize formattedSize3 = StorageUtils.formatSize(NewJunkFilesScanActivity.this, scannedSize);
                    totalSizeText.setText("" + formattedSize3.value);
                    sizeSuffixText.setText(formattedSize3.unit);
                    JunkGroup residualGroup = findGroupByType(7);
                    if (residualGroup != null && residualGroup instanceof JunkGroup) {
                        residualGroup.addChild(residualFile);
                    }
                    break;

                //Running process found
                case 4114:

                    JunkInfo info = (JunkInfo) msg.obj;
                    if (info != null && !info.ignored) {
                        JunkGroup processGroup = findGroupByType(5);
                        // Size is counted only when addChild reports the item was added. Ignored
                        // processes are never counted or listed.
                        if (processGroup != null && processGroup.addChild(info)) {
                            scanGroupList.addMemorySize(info.size);
                            scannedSize += info.size;
                            FormattedSize formattedSize21 = StorageUtils.formatSize(NewJunkFilesScanActivity.this, scannedSize);
                            totalSizeText.setText("" + formattedSize21.value);
                            sizeSuffixText.setText(formattedSize21.unit);
                        }
                    }
                    break;

                //App cache or empty folder found
                case 4226:
                case 4147:
                    // Types 8 and 9 share this path: the group is looked up by the item's own type
                    // and no progress-view counter is updated, only the header total.
                    JunkInfo otherInfo = (JunkInfo) msg.obj;
                    scannedSize += otherInfo.size;
                    FormattedSize formattedSizeD = StorageUtils.formatSize(NewJunkFilesScanActivity.this, scannedSize);
                    totalSizeText.setText("" + formattedSizeD.value);
                    sizeSuffixText.setText(formattedSizeD.unit);
                    JunkGroup otherGroup = findGroupByType(otherInfo.type);
                    if (otherGroup != null) {
                        otherGroup.addChild(otherInfo);
                    }
                    break;

                case 12305:
                    // Reached through sendScanFinishedMessage, so results appear only after every
                    // scan message already in the queue has been handled.
                    showScanResults();
                    break;

                default:
                    break;
            }

            return false;
        }

    });
    /**
     * Built in initViews over groupList, so its header items are the cloned groups that the scan
     * cases fill.
     */
    private JunkFilesFlexibleAdapter adapter;
    /**
     * Only the five flags read by isScanComplete decide when results appear; thirdPartyDone is set
     * for type 4 results but is not required.
     */
    private boolean adCacheDone = false;
    private boolean sdCardDone = false;
    private boolean systemCacheDone = false;
    private boolean bigFileDone = false;
    private boolean pendingCheck = false;
    private boolean extraDone = false;
    private boolean thirdPartyDone = false;
    private boolean mediaScanDone = false;
    private boolean notifyDone = false;

    private boolean appCacheScanDone = false;
    private boolean residualScanDone = false;
    private boolean apkScanDone = false;
    private boolean processScanDone = false;
    private boolean cleanerReady = false;
    /**
     * Set on the main thread by the two answer events and polled by the background thread in
     * startScanPolling.
     */
    private boolean firstServiceReady = false;
    private boolean secondServiceReady = false;
    /**
     * Written on the main thread in onDestroy and read by the polling thread; volatile makes the
     * write visible so the loop can stop.
     */
    private volatile boolean destroyed = false;
    private ArrayList<JunkGroup> groupList = null;
    private boolean isFirstLoad = true;
    /**
     * True once showScanResults has run; exitScreen then finishes without posting
     * StopJunkScanEvent.
     */
    private boolean resultShown = false;
    private ArrayList<JunkInfo> cacheInfoList = new ArrayList<>();
    private ArrayList<JunkInfo> residualInfoList = new ArrayList<>();
    private ArrayList<JunkInfo> apkInfoList = new ArrayList<>();
    private ArrayList<JunkInfo> processInfoList = new ArrayList<>();
    private ArrayList<JunkInfo> adCacheInfoList = new ArrayList<>();
    private ArrayList<JunkInfo> systemInfoList = new ArrayList<>();
    private Set selectedKeys = new HashSet<>();
    private Set ignoredKeys = new HashSet<>();
    private CleanerService cleanerService;    //清理缓存的服务
    private JunkScanGroupList scanGroupList;
    /**
     * Created anew on each clean press by startProgressTimer and cancelled by its own third tick.
     */
    private Timer scanTimer;
    private BoostService boostService;
    /**
     * Shared JunkDataManager instance; it must be set before resetScanFlags, which reads groups
     * from it.
     */
    private JunkDataManager dataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // primaryColor is read before setContentView so the status bar can be tinted before
        // initViews starts animating it.
        super.onCreate(savedInstanceState);

        primaryColor = getResources().getColor(R.color.main_color_start);
        setContentView(R.layout.activity_junk_files_scan2);
        setStatusBarColor(primaryColor);
        initViews();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Any exception from the framework's state saving is swallowed; the activity saves nothing
        // of its own, so a recreated instance starts a fresh scan.
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
        }
    }

    public void initViews() {
        // Registration comes first so the answer events from the services are received once the
        // polling thread starts asking.
        EventBus.getDefault().register(this);
        app = CustomApplication.getInstance();
        headerAppbar = (LinearLayout) findViewById(R.id.header_appbar);
        scanProgressBar = (NumberProgressBar) findViewById(R.id.scan_progress_bar);
        sizeContainer = (LinearLayout) findViewById(R.id.size_container_ll);
        titleBackButton = (FrameLayout) findViewById(R.id.title_back_btn);
        titleBackButton.setOnClickListener(this);
        dataManager = JunkDataManager.getInstance(this);
        // Must run before the adapter is created, because the adapter is built over the groupList
        // this call assigns.
        resetScanFlags();
        scanGroupList = (JunkScanGroupList) findViewById(R.id.junk_scan_group_list);
        adapter = new JunkFilesFlexibleAdapter(groupList);
        junkList = (RecyclerView) findViewById(R.id.junk_list);
        junkList.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        junkList.setAdapter(adapter);
        junkList.setHasFixedSize(true);
        adapter.setAnimationOnScrolling(false)
                .setAutoCollapseOnExpand(true)
                .setAutoScrollOnExpand(true);
        adapter.setSelectionListener(this);
        adapter.setJunkInfoListener(this);
        totalSizeText = (TextView) findViewById(R.id.total_size);
        sizeSuffixText = (TextView) findViewById(R.id.size_suffix_tv);
        progressMsgText = (TextView) findViewById(R.id.progress_msg);
        storageSelectedText = (TextView) findViewById(R.id.storage_selected);
        //Set the font
        loadFonts();
        cleanButton = (FloatShadowButton) findViewById(R.id.junk_clean_btn);
        cleanButton.setCleanButtonDrawable(getResources().getDrawable(R.drawable.bg_float_start_clean));
        cleanButton.setOnClickListener(this);

        // colorAnimator is still null on the first run, so the header fades from primaryColor to
        // endColor over 4.5 s with no delay.
        if (colorAnimator == null) {
            startColor = getResources().getColor(R.color.main_color_start);
            centerColor = getResources().getColor(R.color.anim_center_color);
            endColor = getResources().getColor(R.color.anim_end_color);
            animateHeaderColor(primaryColor, centerColor, endColor, 0L, 4500L);
        }

        //Send Analytics for scan page source
        handleIntentSource();
        // The control service is started here and restarted by the polling loop on every tick
        // until both services answer.
        startService(new Intent(this, ControlService.class));
        startScanPolling();
    }

    /**
     * Reads the optional "from" extra and sends it as an analytics event only when it is
     * non-empty.
     */
    private void handleIntentSource() {
        Intent intent = getIntent();
        if (intent != null) {
            String from = intent.getStringExtra("from");
            if (!TextUtils.isEmpty(from)) {
                AnalyticsTracker.sendEventWithCategory("junk_category", from);
            }
        }
    }

    /**
     * Resets the application's stored junk groups and timestamp before a scan starts, then waits
     * off the main thread for the services.
     */
    private void startScanPolling() {
        resultShown = false;
        app.setJunkGroups(null);
        app.setTimestamp(0L);

        //Prepare the scan list UI
        scanProgressBar.setVisibility(View.VISIBLE);
        scanProgressBar.setMax(300);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                //Wait until both services have replied, then start the scan
                while ((!firstServiceReady || !secondServiceReady) && !destroyed) {
                    SystemClock.sleep(200L);
                    ControlService.startControlService(getApplicationContext());
                    if (!firstServiceReady) {
                        EventBus.getDefault().post(new JunkCleanerInitAskEvent());
                    }
                    if (!secondServiceReady) {
                        EventBus.getDefault().post(new MemoryBoostInitAskEvent());
                    }
                }
                // A destroyed activity never starts a scan, even if both services answered
                // meanwhile.
                if (destroyed) {
                    return;
                }
                // Posted from the background thread, the two start events go out only after both
                // services have confirmed they are ready.
                EventBus.getDefault().post(new StartJunkScanEvent());
                EventBus.getDefault().post(new ScanStartEvent());
            }
        });
        thread.start();
    }

    /**
     * For each requested type, every header item with that type gets count 1 and its size copied
     * from groupMap; a null or empty list does nothing.
     */
    private void markGroupsScanned(ArrayList<Integer> types) {
        if (types != null && types.size() > 0) {
            for (Integer type : types) {
                Iterator<JunkGroup> iterator = adapter.getHeaderItems().iterator();
                while (iterator.hasNext()) {
                    JunkGroup group = iterator.next();
                    if (group.type == type.intValue()) {
                        group.count = 1;
                        group.size = groupMap.get(type).size;
                    }
                }
            }
        }
    }

    /**
     * Posts StopJunkScanEvent; exitScreen calls it only while results are not yet shown.
     */
    public void requestCleanup() {
        EventBus.getDefault().post(new StopJunkScanEvent());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.junk_clean_btn:
                // Hiding the button stops a second press from starting the finish animation again.
                cleanButton.setVisibility(View.GONE);
                FacebookEventLogger.INSTANCE.logEvent("junk_scan_page_clean_btn_click");
                AnalyticsTracker.sendEventWithCategory("junk_category", "junk_scan_page_clean_btn_click");
                // Records whether every group was fully checked when cleaning began; an empty
                // group list counts as all checked.
                boolean isSelectAll = areAllGroupsChecked();
                PreferenceHelper.setLastCleanTime(NewJunkFilesScanActivity.this, System.currentTimeMillis());
                PreferenceHelper.setJunkFullClean(NewJunkFilesScanActivity.this, isSelectAll);
                // The colours are passed in reverse, so the header fades from endColor back to the
                // starting colour as the size counts down.
                playScanFinishAnimation(endColor, centerColor, startColor);
                PreferenceHelper.incrementOptimizeAllTimes(getApplicationContext());
                break;
            // The title back button finishes directly, without the StopJunkScanEvent that
            // onBackPressed may post.
            case R.id.title_back_btn:
                finish();
                break;
        }
    }

    /**
     * Swaps in a slide animator, collapses all groups and removes rows from a Timer thread,
     * forwarding each tick to messageHandler so the adapter is changed only on the main thread.
     */
    private void startProgressTimer() {
        junkList.setItemAnimator(new SlideInRightAnimator(new AccelerateInterpolator()));
        scanTimer = new Timer();
        // A one-element array gives the TimerTask a mutable counter it can change across runs.
        final int[] counter = {0};
        adapter.collapseAll();

        scanTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                counter[0]++;
                // Ticks fire at 200, 600 and 1000 ms: the first two send 8209 and the third sends
                // 8210 and cancels the timer.
                if (counter[0] == 3) {
                    messageHandler.obtainMessage(8210).sendToTarget();
                    scanTimer.cancel();
                } else {
                    messageHandler.obtainMessage(8209).sendToTarget();
                }
            }
        }, 200L, 400L);
    }

    /**
     * Returns false at the first unchecked group; a null or empty list returns true.
     */
    private boolean areAllGroupsChecked() {
        List<JunkGroup> allGroups = adapter.getHeaderItems();
        if (allGroups != null) {
            for (JunkGroup group : allGroups) {
                if (!group.checked) {
                    return false;
                }
            }
        }
        return true;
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
        // Detaches the scan listener and callback so the services stop reaching this instance
        // after it is gone.
        if (boostService != null) {
            boostService.setScanListener(null);
        }
        if (cleanerService != null) {
            cleanerService.setCallback(null);
        }
        // Set before unregistering so the polling thread stops posting ask events for a destroyed
        // screen.
        destroyed = true;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Queues code 12305 instead of calling showScanResults directly, keeping it in order with the
     * scan items already queued.
     */
    private void sendScanFinishedMessage() {
        Message msg = Message.obtain();
        msg.what = 12305;
        messageHandler.sendMessage(msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IntValueHolder holder) {
        // Any value that matches a group marks it counted, even values the switch below does not
        // handle.
        JunkGroup group = findGroupByType(holder.getValue());
        if (group != null) {
            group.count = 1;
        }
        switch (holder.getValue()) {
            case 0:
                Log.d("JunkFilesScanActivity", "system cache scan finished");
                systemCacheDone = true;
                scanGroupList.showCacheDone();
                break;
            case 1:
                Log.d("JunkFilesScanActivity", "apk scan finished");
                apkScanDone = true;
                scanGroupList.showApkDone();
                break;

            case 4:
                thirdPartyDone = true;
                break;

            case 5:
                Log.d("JunkFilesScanActivity", "process Scan finished");
                processScanDone = true;
                scanGroupList.showMemoryDone();
                break;

            case 7:
                Log.d("JunkFilesScanActivity", "residual cache scan finished");
                residualScanDone = true;
                scanGroupList.showResidualDone();
                break;
            case 8:
                Log.d("JunkFilesScanActivity", "app cache scan finished");
                appCacheScanDone = true;
                break;

            default:
                // Unknown values return here, so they never trigger the completion check.
                return;
        }
        // Shown through the message queue, after the items that are already queued.
        if (isScanComplete()) {
            sendScanFinishedMessage();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(JunkCleanerInitAnswerEvent firstServiceReadyEvent) {
        // Answers come from the services; the polling thread reads the flag and stops asking once
        // both are set.
        firstServiceReady = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MemoryBoostInitAnswerEvent secondServiceReadyEvent) {
        secondServiceReady = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TextWrapper msgEvent) {
        // Progress text is queued on messageHandler as code 8192 so it advances the bar in order
        // with the scan items.
        Message scanningMessage = Message.obtain();
        scanningMessage.what = 8192;
        scanningMessage.obj = msgEvent.getText();
        messageHandler.sendMessage(scanningMessage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProcessInfoWrapper processInfoWrapper) {
        // The process is turned into a type-5 JunkInfo, with the pid stored in index. It is
        // pre-checked unless ignored. It is then queued on messageHandler like every other scan
        // result, so it is processed in order with them.
        AppProcessInfo processInfo = processInfoWrapper.getProcessInfo();
        JunkInfo junkInfo = new JunkInfo(5, processInfo.packageName);
        junkInfo.name = processInfo.appName;
        junkInfo.size = processInfo.size;
        junkInfo.index = processInfo.pid;
        junkInfo.checked = !processInfo.ignored;
        junkInfo.ignored = processInfo.ignored;
        Message msg = Message.obtain();
        msg.what = 4114;
        msg.obj = junkInfo;
        messageHandler.sendMessage(msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(JunkInfoState junkInfoState) {
        // Maps each item type to the message code whose handler case lists it; process items (type
        // 5) arrive separately as ProcessInfoWrapper.
        JunkInfo junkInfo = junkInfoState.getJunkInfo();
        int what;
        switch (junkInfo.type) {
            case 0:
                what = 4098;
                break;
            case 1:
                what = 4178;
                break;
            case 4:
                what = 4194;
                break;
            case 7:
                what = 4210;
                break;
            case 8:
                what = 4226;
                break;
            case 9:
                what = 4147;
                break;
            default:
                // Items of any other type are dropped and never shown or counted.
                return;
        }
        Message msg = Message.obtain();
        msg.obj = junkInfo;
        msg.what = what;
        messageHandler.sendMessage(msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ScanCompletedEvent scanCompletedEvent) {
        // Shows results straight away, whatever the per-category flags say.
        sendScanFinishedMessage();
    }

    /**
     * Linear search of groupList that returns the first group of that type, or null when the list
     * is null, no group matches or iteration throws.
     */
    private JunkGroup findGroupByType(int type) {
        try {
            if (groupList != null) {
                for (JunkGroup group : groupList) {
                    if (group.type == type) {
                        return group;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Resets some scan flags and reloads fresh groups; the order matters because groupMap and
     * groupList must both come from the reset state.
     */
    private void resetScanFlags() {
        systemCacheDone = false;
        adCacheDone = false;
        bigFileDone = false;
        pendingCheck = false;
        processScanDone = false;
        cleanerReady = false;

        dataManager.resetGroups();
        groupMap = dataManager.getGroupMap();
        // groupList is a clone, so adding children during the scan changes it, while groupMap
        // keeps the manager's own groups.
        groupList = dataManager.cloneGroups();
    }

    /**
     * Copies the group's checked state to every child; a group with no children is left as it is.
     */
    private void applyGroupSelection(JunkGroup group) {
        if (group.children != null && group.children.size() > 0) {
            Iterator<JunkInfo> iterator = group.children.iterator();
            while (iterator.hasNext()) {
                JunkInfo info = iterator.next();
                info.checked = group.checked;
            }
        }
    }

    /**
     * Sets the group checked only when every child is checked; a group with no children ends up
     * checked, and a null group is ignored.
     */
    private void refreshGroupSelection(JunkGroup group) {
        if (group == null) {
            return;
        }
        boolean selectedAll = true;
        if (group.children != null && group.children.size() > 0) {
            Iterator<JunkInfo> iterator = group.children.iterator();
            while (iterator.hasNext()) {
                JunkInfo info = iterator.next();
                if (!info.checked) {
                    selectedAll = false;
                    break;
                }
            }
        }
        group.checked = selectedAll;
    }


    /**
     * A checked group adds its whole size to the selection, and an unchecked one adds only its
     * checked children. For example, an unchecked 50 MB group with a checked 20 MB child and an
     * unchecked 30 MB child adds 20 MB.
     */
    private void updateTotalSize() {
        long groupTotalSize = 0;
        long selectedSize = 0;
        List<JunkGroup> allGroupItems = adapter.getHeaderItems();
        for (JunkGroup group : allGroupItems) {
            groupTotalSize += group.size;
            if (group.checked) {
                selectedSize += group.size;
            } else {
                if (group.children == null || group.children.size() <= 0) {
                    continue;
                }
                for (JunkInfo info : group.children) {
                    if (info.checked) {
                        selectedSize += info.size;
                    }
                }
            }
        }
        FormattedSize format = StorageUtils.formatSize(this, selectedSize);
        FormattedSize totalFormat = StorageUtils.formatSize(this, groupTotalSize);
        // From here on the header shows the sum of the group sizes instead of the running
        // scannedSize.
        totalSizeText.setText(totalFormat.value);
        sizeSuffixText.setText(totalFormat.unit);
        // Kept in the field because startCleanJunkActivity reads it later.
        this.selectedSize = selectedSize;
        progressMsgText.setVisibility(View.GONE);
        storageSelectedText.setText(String.format(getString(R.string.have_selected), format));
        storageSelectedText.setVisibility(View.VISIBLE);
    }

    /**
     * Types 4 and 9 are not required, so results can appear while those scans are still running.
     */
    private boolean isScanComplete() {
        return systemCacheDone && apkScanDone && appCacheScanDone && residualScanDone && processScanDone;
    }

    private void showScanResults() {
        // resultShown stops exitScreen from posting StopJunkScanEvent once results are on screen.
        resultShown = true;
        scanProgressBar.setProgress(300);
        EventBus.getDefault().post(new JunkCleanerFinishedEvent());
        for (JunkGroup group : groupList) {
            if (group instanceof JunkGroup) {
                // Each group's children are sorted in place by JunkInfo's own ordering before the
                // list is first shown.
                Collections.sort(group.children);
            }
        }
        scanGroupList.setVisibility(View.GONE);
        junkList.setVisibility(View.VISIBLE);
        updateTotalSize();
        scanProgressBar.setVisibility(View.INVISIBLE);
        PreferenceHelper.setLastJunkScanTime(this, System.currentTimeMillis());
        // Zero change duration makes the notifyItemChanged below redraw the first row without a
        // cross-fade.
        junkList.getItemAnimator().setChangeDuration(0L);
        cleanButton.show();
        adapter.notifyItemChanged(0);
        // The first group is refreshed and expanded so its items are visible as soon as the list
        // appears.
        adapter.expand(0);
    }

    /**
     * If either font asset fails to load, the error is printed and the size views keep their
     * default typeface.
     */
    private void loadFonts() {
        try {
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/percent_font.ttf");
            Typeface typeface1 = Typeface.createFromAsset(getAssets(), "fonts/unit.ttf");
            totalSizeText.setTypeface(typeface);
            sizeSuffixText.setTypeface(typeface1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The evaluator blends only the start and end colours; each frame updates one shared
     * ColorDrawable and the status bar to the same colour.
     */
    private void animateHeaderColor(int startColor, int centerColor, int endColor, long delay, long duration) {
        colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
        final ColorDrawable color = new ColorDrawable(startColor);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int animatedColor = (Integer) animation.getAnimatedValue();
                color.setColor(animatedColor);
                setStatusBarColor(animatedColor);
                headerAppbar.setBackgroundDrawable(color);
            }
        });
        colorAnimator.setStartDelay(delay);
        colorAnimator.setDuration(duration);
        colorAnimator.start();
    }

    /**
     * The colour fade and the size countdown run together with the same duration and linear
     * timing; the timer that removes rows starts with them, and the result screen opens when they
     * end.
     */
    private void playScanFinishAnimation(final int startColor, final int centerColor, final int endColor) {
        ValueAnimator headerAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
        final ColorDrawable color = new ColorDrawable(startColor);
        // With n = adapter.getItemCount(), the duration is 1200 + (n - 2) * 120 ms. For n = 5 that is 1200 +
        // 300 + 60 = 1560 ms, and for n = 2 it is 1200 ms. Both animators below share this
        // duration so the colour and the size countdown finish together.
        long duration = 1200 + (adapter.getItemCount() - 2) * 100 + (adapter.getItemCount() - 2) * 20;
        headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int animatedColor = (Integer) animation.getAnimatedValue();
                color.setColor(animatedColor);
                setStatusBarColor(animatedColor);
                headerAppbar.setBackgroundDrawable(color);
            }
        });

        ValueAnimator sizeAnimator = ValueAnimator.ofFloat(0f, 1f);
        sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                // The shown size falls linearly from scannedSize to zero; for example, 100 MB at
                // fraction 0.25 shows 75 MB.
                FormattedSize formattedSize = StorageUtils.formatSize(getApplicationContext(), (long) (scannedSize * (1-fraction)));
                totalSizeText.setText(""+formattedSize.value);
                sizeSuffixText.setText(formattedSize.unit);
            }
        });
        headerAnimator.setDuration(duration);
        headerAnimator.setInterpolator(new LinearInterpolator());
        sizeAnimator.setDuration(duration);
        sizeAnimator.setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(sizeAnimator, headerAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Row removal starts together with the animation, so rows slide out while the size
                // counts down.
                startProgressTimer();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startCleanJunkActivity();
            }
        });
        animatorSet.start();
    }

    /**
     * Opens the result screen without a transition and finishes this one 500 ms later through
     * messageHandler, so the switch is not visible.
     */
    private void startCleanJunkActivity() {
        JunkCleanResultActivity.start(this, selectedSize);
        overridePendingTransition(0, 0);
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500L);
    }


    @Override
    public void onItemSelected(int position, boolean selected) {
        try {
            // Position indexes groupList directly, and any exception, such as an out-of-range
            // position, is swallowed so the selection is simply not applied.
            JunkGroup group = groupList.get(position);
            applyGroupSelection(group);
            // After the group's state is pushed to its children, the totals are recomputed and the
            // whole list is redrawn.
            updateTotalSize();
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    @Override
    public void onRangeSelected(int groupType, int position, boolean selected) {
        JunkGroup selectedGroup = null;
        // If several header items share a type, the last one wins; if none match,
        // refreshGroupSelection gets null and returns.
        for (JunkGroup group : (List<JunkGroup>) adapter.getHeaderItems()) {
            if (group.type == groupType) {
                selectedGroup = group;
            }
        }
        refreshGroupSelection(selectedGroup);
        updateTotalSize();
        adapter.notifyDataSetChanged();
    }


    //Change status bar color
    public void setStatusBarColor(int color) {
        StatusBarUtil.setColor(this, color);
    }

    /**
     * Before results are shown, leaving stops the running scan; afterwards it just finishes.
     */
    private void exitScreen() {
        if (!resultShown) {
            requestCleanup();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // The framework's back handling runs first, then exitScreen may post StopJunkScanEvent and
        // calls finish again.
        super.onBackPressed();
        exitScreen();
    }

    @Override
    public void onJunkInfoAction(final JunkInfo info, int position) {
        switch (info.type) {
            case 1:
                ApkJunkDialog apkJunkDialog = new ApkJunkDialog(this, info);
                apkJunkDialog.setListener(new ApkJunkListener() {
                    @Override
                    public void onClean(JunkInfo info) {
                        AnalyticsTracker.sendEventWithCategory("junk_category", "item_dialog_clean");
                        // Clean and Ignore both remove the item from its group and from the
                        // adapter, then recompute the totals. Clean also posts the item for
                        // deletion, Ignore an InfoRecord for it.
                        JunkGroup group = findGroupByType(info.type);
                        if (group != null && group instanceof JunkGroup) {
                            group.removeChild(info);
                        }
                        adapter.removeItemWithDelay(info, 0L, true);
                        adapter.notifyDataSetChanged();
                        EventBus.getDefault().post(new JunkInfoWrapper(info));
                        updateTotalSize();
                    }


                    @Override
                    public void onIgnore(JunkInfo info) {
                        AnalyticsTracker.sendEventWithCategory("junk_category", "item_dialog_ignore_click");

                        JunkGroup group = findGroupByType(info.type);
                        if (group != null && group instanceof JunkGroup) {
                            group.removeChild(info);
                        }
                        adapter.removeItemWithDelay(info, 0L, true);
                        adapter.notifyDataSetChanged();
                        updateTotalSize();
                        EventBus.getDefault().post(new InfoRecord(info.path, info.packageName, info.name, 1));
                    }
                });
                apkJunkDialog.show();
                break;
            case 7:
                // For residual items, Ignore posts one InfoRecord with kind 3 for each entry in
                // the item's packages list, instead of a single record.
                ResidualJunkDialog residualJunkDialog = new ResidualJunkDialog(this, info);
                residualJunkDialog.setListener(new ResidualJunkListener() {
                    @Override
                    public void onClean(JunkInfo info) {
                        AnalyticsTracker.sendEventWithCategory("junk_category", "item_dialog_clean");
                        JunkGroup group = findGroupByType(info.type);
                        if (group != null && group instanceof JunkGroup) {
                            group.removeChild(info);
                        }
                        adapter.removeItemWithDelay(info, 0L, true);
                        adapter.notifyDataSetChanged();
                        EventBus.getDefault().post(new JunkInfoWrapper(info));
                        updateTotalSize();
                    }

                    @Override
                    public void onIgnore(JunkInfo info) {
                        AnalyticsTracker.sendEventWithCategory("junk_category", "item_dialog_ignore_click");
                        JunkGroup group = findGroupByType(info.type);
                        if (group != null && group instanceof JunkGroup) {
                            group.removeChild(info);
                        }
                        adapter.removeItemWithDelay(info, 0L, true);
                        adapter.notifyDataSetChanged();
                        for (String conn : info.packages) {
                            EventBus.getDefault().post(new InfoRecord(conn, info.packageName, info.name, 3));
                        }
                        updateTotalSize();
                    }
                });
                residualJunkDialog.show();
                break;
            case 5:
                // Clean for a process only removes it from the list and posts nothing; Ignore
                // posts the package name in an EmptyStringWrapper.
                ProcessJunkDialog processJunkDialog = new ProcessJunkDialog(this, info);
                processJunkDialog.setListener(new ProcessJunkListener() {
                    @Override
                    public void onClean(JunkInfo info) {
                        AnalyticsTracker.sendEventWithCategory("junk_category", "item_dialog_clean");
                        JunkGroup group = findGroupByType(info.type);
                        if (group != null && group instanceof JunkGroup) {
                            group.removeChild(info);
                        }
                        adapter.removeItemWithDelay(info, 0L, true);
                        adapter.notifyDataSetChanged();
                        updateTotalSize();
                    }

                    @Override
                    public void onIgnore(JunkInfo info) {
                        AnalyticsTracker.sendEventWithCategory("junk_category", "item_dialog_ignore_click");
                        JunkGroup group = findGroupByType(info.type);
                        if (group != null && group instanceof JunkGroup) {
                            group.removeChild(info);
                        }
                        adapter.removeItemWithDelay(info, 0L, true);
                        adapter.notifyDataSetChanged();
                        updateTotalSize();
                        EventBus.getDefault().post(new EmptyStringWrapper(info.packageName));
                    }
                });
                processJunkDialog.show();
                break;
            case 4:
            case 9:

                // Types 4 and 9 get only a clean action, which posts the item for deletion like
                // the other dialogs.
                EmptyFolderJunkDialog emptyFolderJunkDialog = new EmptyFolderJunkDialog(this, info);
                emptyFolderJunkDialog.setListener(new JunkCleanListener() {
                    @Override
                    public void onClean(JunkInfo info) {
                        AnalyticsTracker.sendEventWithCategory("junk_category", "item_dialog_clean");
                        JunkGroup group = findGroupByType(info.type);
                        if (group != null && group instanceof JunkGroup) {
                            group.removeChild(info);
                        }
                        adapter.removeItemWithDelay(info, 0L, true);
                        adapter.notifyDataSetChanged();
                        EventBus.getDefault().post(new JunkInfoWrapper(info));
                        updateTotalSize();
                    }

                });
                emptyFolderJunkDialog.show();
                break;

            default:
                // Other types, such as system and app caches, open no dialog.
                return;
        }
    }


}
