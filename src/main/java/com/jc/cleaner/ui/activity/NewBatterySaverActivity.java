/*
 * Runs the battery saver screen in three stages: a rotating scan icon while running apps are read
 * on an io thread, a checkable list of those apps, and a result panel. Cleaning either hands the
 * checked apps to the accessibility service for a deep clean or kills their background processes
 * directly while BatteryCleanAnimView animates. The result panel appears when the animation
 * reports its end over EventBus, when the screen gets the boostEnd extra, or at once when the scan
 * finds nothing. Each entry's foreground flag serves as its checked state.
 */
package com.jc.cleaner.ui.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.ads.MediaView;
import com.jc.booster.cleaner.R;
import com.jc.cleaner.accessibility.MyAccessibilityService;
import com.jc.cleaner.batterysaver.AppProcessUtils;
import com.jc.cleaner.batterysaver.BatteryAppInfo;
import com.jc.cleaner.batterysaver.BatteryCleanAnimView;
import com.jc.cleaner.event.BooleanWrapper;
import com.jc.cleaner.utils.PackageUtils;
import com.jc.cleaner.utils.PreferenceHelper;
import com.jc.cleaner.utils.memory.AppProcessInfo;
import com.jc.cleaner.utils.memory.MemoryUtils;
import com.jc.cleaner.widget.FloatShadowButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Battery saver: scans the apps that use the battery (AppProcessUtils), lists them checked, stops
 * the checked ones behind the BatteryCleanAnimView animation and shows the extended time.
 */
public class NewBatterySaverActivity extends BaseActivity {

    ImageView mScanIc;
    View mScanAnimLayout;
    RecyclerView mRvAppList;
    FloatShadowButton mCleanBtn;
    TextView mScanAppsCount;
    TextView mSelectedAppsCount;
    BatteryCleanAnimView mBatteryCleanAnimView;
    View mCleanDoneLayout;
    View mCleanDoneCircleOne;
    View mCleanDoneCircleTwo;
    View mCleanDesContainer;
    TextView mExtendValue;
    View mExtendValueContainer;
    TextView mCleanDoneDes;
    View mContentList;
    LinearLayout mFullAd;
    FrameLayout mAdLayout;
    MediaView mediaView;
    ImageView mAdImage;
    ImageView mAdIconIv;
    TextView mAdTitleTv;
    TextView mAdBodyTv;
    TextView mAdActionTv;
    LinearLayout mAdChoicesContainer;
    RelativeLayout mAdContainer;

    /**
     * The adapter's backing list, rebuilt in onScanFinished and read by position in the holders;
     * it changes only on the main thread and is followed by a notify.
     */
    private final List<AppProcessInfo> apps = new ArrayList<>();
    private final AppListAdapter adapter = new AppListAdapter();
    /**
     * Kept so onScanFinished and onDestroy can stop the endless rotation.
     */
    private ObjectAnimator scanAnimator;
    /**
     * Kept so onDestroy can dispose it and a scan that ends after the screen closes does not reach
     * its views.
     */
    private Disposable scanTask;

    public static void start(Context context) {
        Intent intent = new Intent(context, NewBatterySaverActivity.class);
        // NEW_TASK lets callers without an activity context, such as a service or receiver, open
        // the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_battery_saver;
    }

    @Override
    public void initViews() {
        ButterKnife.bind(this);
        // Registers for the BooleanWrapper events that onCleanAnimEnd handles; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        mRvAppList.setLayoutManager(new LinearLayoutManager(this));
        mRvAppList.setAdapter(adapter);
        // Back from the deep clean, which reopens this screen with boostEnd.
        if (getIntent().getBooleanExtra("boostEnd", false)) {
            showCleanDone();
        } else {
            startScan();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without boostEnd a new intent is ignored and the screen stays in its current stage.
        if (intent.getBooleanExtra("boostEnd", false)) {
            showCleanDone();
        }
    }

    private void startScan() {
        mScanAnimLayout.setVisibility(View.VISIBLE);
        mContentList.setVisibility(View.GONE);
        // Spins the scan icon once per second; with INFINITE repeats only cancel stops it.
        scanAnimator = ObjectAnimator.ofFloat(mScanIc, View.ROTATION, 0, 360);
        scanAnimator.setDuration(1000);
        scanAnimator.setInterpolator(new LinearInterpolator());
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.start();
        // getRunningApps runs on the io scheduler and its list is delivered on the main thread,
        // where the views may be changed. The emitter sends a single list and never completes, so
        // onScanFinished runs at most once per scan.
        scanTask = Observable.create(new ObservableOnSubscribe<List<BatteryAppInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BatteryAppInfo>> emitter) throws Exception {
                emitter.onNext(AppProcessUtils.getRunningApps(getApplicationContext(), null));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<BatteryAppInfo>>() {
            @Override
            public void accept(List<BatteryAppInfo> list) throws Exception {
                onScanFinished(list);
            }
        });
    }

    /**
     * Every app found starts checked.
     */
    private void onScanFinished(List<BatteryAppInfo> list) {
        // Stops the rotation before the views switch, whatever the scan found.
        scanAnimator.cancel();
        apps.clear();
        // Copies each BatteryAppInfo into an AppProcessInfo, the type BatteryCleanAnimView takes;
        // flag carries the system-app mark.
        for (BatteryAppInfo info : list) {
            AppProcessInfo app = new AppProcessInfo();
            app.appName = info.appName;
            app.packageName = info.packageName;
            app.processName = info.processName;
            app.flag = info.isSystemApp;
            apps.add(app);
        }
        // Nothing to stop, so the list is skipped and the result panel shown straight away.
        if (apps.isEmpty()) {
            showCleanDone();
            return;
        }
        mScanAnimLayout.setVisibility(View.GONE);
        mContentList.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        mScanAppsCount.setText(String.valueOf(apps.size()));
        updateSelectedCount();
    }

    private List<AppProcessInfo> getSelectedApps() {
        List<AppProcessInfo> selected = new ArrayList<>();
        for (AppProcessInfo app : apps) {
            // In this screen the foreground field is the row's checked mark; the holders toggle
            // it.
            if (app.foreground) {
                selected.add(app);
            }
        }
        return selected;
    }

    private void updateSelectedCount() {
        int count = getSelectedApps().size();
        mSelectedAppsCount.setText(String.valueOf(count));
        // With no app checked the button is disabled, so a clean cannot start on an empty
        // selection.
        mCleanBtn.setEnabled(count > 0);
    }

    /**
     * With the accessibility service, each app's details page is opened for a force stop;
     * otherwise the checked apps' background processes are killed while the icons animate.
     */
    void onCleanBtnClicked() {
        // Checked again here so a click arriving while nothing is selected does nothing.
        List<AppProcessInfo> selected = getSelectedApps();
        if (selected.isEmpty()) {
            return;
        }
        mContentList.setVisibility(View.GONE);
        mBatteryCleanAnimView.setVisibility(View.VISIBLE);
        mBatteryCleanAnimView.setCleanAppList(selected);
        // The static batteryDeepClean flag is set for the accessibility service and cleared again
        // in showCleanDone.
        if (MyAccessibilityService.connected) {
            MyAccessibilityService.batteryDeepClean = true;
            mBatteryCleanAnimView.startDeepCleanAnim();
        } else {
            // Without accessibility, each checked package's background processes are killed right
            // away, before the animation starts, so the animation shows work already done.
            for (AppProcessInfo app : selected) {
                MemoryUtils.killBackgroundProcess(app.packageName, getApplicationContext());
            }
            mBatteryCleanAnimView.startCleanAnim();
        }
    }

    void onBackBtnPressed() {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCleanAnimEnd(BooleanWrapper event) {
        // The deep clean ends by reopening this screen with boostEnd, which shows the result.
        if (!event.isEnabled()) {
            showCleanDone();
        }
    }

    private void showCleanDone() {
        // Every path to the result passes here, so the deep clean flag is cleared however the
        // clean ended.
        MyAccessibilityService.batteryDeepClean = false;
        // Stores when the saver last finished, in milliseconds since the epoch.
        PreferenceHelper.putValue(getApplicationContext(), "last_battery_saver_time", System.currentTimeMillis());
        mScanAnimLayout.setVisibility(View.GONE);
        mContentList.setVisibility(View.GONE);
        mBatteryCleanAnimView.setVisibility(View.GONE);
        mCleanDoneLayout.setVisibility(View.VISIBLE);
        // Like the older battery screen, the extended time is a number from 20 to 39 minutes.
        mExtendValue.setText(String.valueOf(20 + new Random().nextInt(20)));
        mCleanDoneDes.setText(R.string.reach_best_state);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The scan may still be running when the screen closes; disposing drops its result so
        // onScanFinished never reaches destroyed views.
        if (scanTask != null && !scanTask.isDisposed()) {
            scanTask.dispose();
        }
        if (scanAnimator != null) {
            // The rotation repeats forever, so it is cancelled here in case the scan never
            // finished.
            scanAnimator.cancel();
        }
        // Stops the clean animation as well, in case the screen closes in the middle of a clean.
        mBatteryCleanAnimView.stopAnim();
        super.onDestroy();
    }

    class AppListAdapter extends RecyclerView.Adapter<AppViewHolder> {
        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the activity as context and the list as parent, without attaching, as
            // RecyclerView requires.
            return new AppViewHolder(LayoutInflater.from(NewBatterySaverActivity.this)
                    .inflate(R.layout.boost_battery_app_item, parent, false));
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {
            AppProcessInfo app = apps.get(position);
            // The icon is looked up by package name on every bind.
            holder.iconView.setImageDrawable(PackageUtils.getAppIcon(app.packageName));
            holder.nameView.setText(app.appName);
            holder.checkBox.setChecked(app.foreground);
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }
    }

    class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView iconView;
        final TextView nameView;
        final AppCompatCheckBox checkBox;

        AppViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.app_icon);
            nameView = (TextView) itemView.findViewById(R.id.app_name);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.app_check);
            itemView.setOnClickListener(this);
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The row and the box both route here. For a box click the box has already toggled
            // itself, and setChecked then forces it to match the flipped flag; the count and
            // button are refreshed without rebinding.
            AppProcessInfo app = apps.get(getAdapterPosition());
            app.foreground = !app.foreground;
            checkBox.setChecked(app.foreground);
            updateSelectedCount();
        }
    }
}
