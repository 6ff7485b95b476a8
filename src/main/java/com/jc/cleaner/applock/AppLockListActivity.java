/*
 * Lists apps for app lock, each row with a checkbox, and shows one of three headers depending on
 * whether usage access is granted and whether the app-lock switch preference is on. A presenter
 * loads the apps and reports back through showApps and setSelectedCount, and row taps call it to
 * lock or unlock an app. If usage access is missing, the user is sent to system settings. A
 * full-screen hint overlay is then added through WindowManager, and a background thread polls for
 * the permission, relaunching this activity once it is granted. The overlay is removed on the back
 * key, on a tap, on the system close-dialogs broadcast, or in onDestroy.
 */
package com.jc.cleaner.applock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.analytics.AnalyticsTracker;
import com.jc.cleaner.applock.controller.AppLockController;
import com.jc.cleaner.applock.guard.AppLockChecker;
import com.jc.cleaner.applock.mvp.AppLockContract;
import com.jc.cleaner.applock.mvp.AppLockPresenterImpl;
import com.jc.cleaner.model.JunkPackageInfo;
import com.jc.cleaner.ui.activity.BaseActivity;
import com.jc.cleaner.ui.lock.LockWindowHelper;
import com.jc.cleaner.utils.PackageUtils;
import com.jc.cleaner.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class AppLockListActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener, AppLockContract.AppLockView{

    @BindView(R.id.app_list)
    RecyclerView mAppList;

    @BindView(R.id.loading_layout)
    View mLoadingLayout;

    @BindView(R.id.content)
    View mContent;

    @BindView(R.id.enter_title_tv)
    TextView mToolBarTitleTv;

    @BindView(R.id.locked_apps_num)
    TextView mLockedAppNum;

    @BindView(R.id.mask)
    View mMask;

    @BindView(R.id.normal_container)
    View mNormalHeader;//已经打开状态的头部

    @BindView(R.id.applock_not_opened_container)
    View mNotOpenedHeader;//没有打开应用锁的头部

    @BindView(R.id.permission_not_opened_container)
    View mPermissionNotOpenFl;//没有开启使用情况的头部

    /**
     * Preference key for the app-lock switch; computeLockState reads it with a default of true, so
     * a switch never stored counts as on.
     */
    private static final String KEY_APPLOCK_SWITCH = "app_lock_open_switch";
    private AppLockPresenterImpl presenter;
    private WindowManager windowManager;
    private AppLockOpenPermissionView permissionView;
    /**
     * 0, 1 or 2 as set by computeLockState; row taps read it to decide between toggling and
     * prompting.
     */
    private int lockState;

    private CloseDialogReceiver closeReceiver;
    private boolean firstLoad = true;


    @OnClick(R.id.back_btn)
    void onBackBtnClicked(){
        finish();
    }

    @OnClick(R.id.app_lock_setting)
    void onSettingsIconClicked(){
        AppLockSettingsActivity.launch(this);
    }

    /**
     * Also called from the enable dialog. After the switch is saved and the lock timer started,
     * updateViews recomputes the state, which becomes 0 when usage access is also granted.
     */
    @OnClick(R.id.open_app_lock_btn)
    void onOpenAppLock(){
        PreferenceHelper.putValue(getApplicationContext(), KEY_APPLOCK_SWITCH, true);
        AppLockController.getInstance(getApplicationContext()).startAppLockTimer();
        updateViews();
    }

    @OnClick(R.id.open_permission_btn)
    void onOpenPermissionActivity(){
        AppLockChecker.openUsageAccessSettings(this);
        showPermissionOverlay();
        startMonitor();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_applock_list_layout;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the monitor thread calls this with the application
     * context, not an activity. A failed start is only printed.
     */
    public static void launch(Context context){
        try {
            Intent intent = new Intent(context, AppLockListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception is swallowed. If addView throws, the receiver is never registered and
     * closeReceiver stays null for removePermissionOverlay.
     */
    private void showPermissionOverlay() {
        try {
            windowManager = (WindowManager) getApplicationContext().getSystemService(Context
                    .WINDOW_SERVICE);
            final WindowManager.LayoutParams mW = createOverlayParams();
            permissionView = new AppLockOpenPermissionView(this);
            permissionView.setOnKeyListener(this);
            permissionView.setFocusable(true);
            permissionView.setFocusableInTouchMode(true);
            permissionView.setOnClickListener(this);
            permissionView.playHintAnimation();
            windowManager.addView(permissionView, mW);
            closeReceiver = new CloseDialogReceiver();
            registerReceiver(closeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        } catch (Exception ignore) {
        }
    }

    /**
     * FLAG_NOT_FOCUSABLE is not set, so the overlay can take focus and receive the back key in
     * onKey. FLAG_NOT_TOUCH_MODAL passes touches outside the window to windows behind it, and the
     * window covers the full screen with a translucent pixel format.
     */
    private WindowManager.LayoutParams createOverlayParams() {
        int type = LockWindowHelper.getOverlayWindowType();
        int flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager
                .LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams
                .FLAG_NOT_TOUCH_MODAL;
        return new WindowManager.LayoutParams(WindowManager.LayoutParams
                .MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                type, flags, PixelFormat.TRANSLUCENT);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the back key is consumed, and it closes the overlay; other keys return false and
        // pass on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            removePermissionOverlay();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        removePermissionOverlay();
    }

    /**
     * removeView errors are swallowed, e.g. when the view was never added. The finally block
     * unregisters the receiver and nulls it, so a second call won't unregister it twice.
     */
    private void removePermissionOverlay() {
        try {
            if (permissionView != null) {
                permissionView.stopAnimation();

            }
            // The window manager is looked up again if showPermissionOverlay never ran.
            if (windowManager == null) {
                windowManager = (WindowManager) getApplicationContext().getSystemService(Context
                        .WINDOW_SERVICE);
            }
            windowManager.removeView(permissionView);
        } catch (Exception e) {
        } finally {
            if (closeReceiver != null) {
                unregisterReceiver(closeReceiver);
                closeReceiver = null;
            }
        }
    }


    /**
     * Closes the overlay when the system asks windows to close dialogs, such as on a home-key
     * press.
     */
    class CloseDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                removePermissionOverlay();
            }
        }
    }

    static class AppLockViewHolder extends RecyclerView.ViewHolder{

        public View rootView;
        public ImageView appIcon;
        public TextView appName;
        public CheckBox appSwitch;

        public AppLockViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root_view);
            appIcon = (ImageView) itemView.findViewById(R.id.app_icon);
            appName = (TextView) itemView.findViewById(R.id.app_name);
            appSwitch = (CheckBox) itemView.findViewById(R.id.app_switch);
        }
    }

    /**
     * Keeps its own list of apps, so later changes to the caller's list are not seen until setApps
     * is called again.
     */
    class AppLockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        private List<JunkPackageInfo> apps = new ArrayList<>();

        public AppLockAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AppLockViewHolder(
                    LayoutInflater.from(AppLockListActivity.this)
                        .inflate(R.layout.app_lock_list_item_layout, parent, false));
        }

        public void setApps(List<JunkPackageInfo> data){
            apps.clear();
            apps.addAll(data);
            this.notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AppLockViewHolder vh = (AppLockViewHolder) holder;
            final JunkPackageInfo info = apps.get(position);
            // The icon is looked up by info.name, and the row label comes from info.path.
            vh.appIcon.setImageDrawable(PackageUtils.getAppIcon(info.name));
            vh.appName.setText(info.path);
            vh.appSwitch.setChecked(info.checked);

            //点击切换锁定状态
            vh.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In state 1 (switch off) a tap asks to enable app lock first. In states 0 and
                    // 2 it toggles the app directly.
                    if(lockState==1){
                        //提示启动应用锁
                        showEnableDialog(info);
                    }else{
                        if(info.checked){
                            //解锁应用
                            presenter.unlockAppAndSave(info);
                        }else {
                            //加锁应用
                            presenter.lockAppAndSave(info);
                        }
                        // Rebinds every row so the checkboxes show info.checked after the
                        // presenter call.
                        AppLockAdapter.this.notifyDataSetChanged();
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return apps == null?0:apps.size();
        }
    }

    private String toolbarTitle;
    private Thread monitorThread;
    /**
     * Volatile because the UI thread writes it and the monitor thread reads it in its loop.
     */
    private volatile boolean monitoring;
    @Override
    public void initViews() {
        // Binding must come before any @BindView field is used below.
        ButterKnife.bind(this);

        toolbarTitle = getResources().getString(R.string.applock);
        mToolBarTitleTv.setText(toolbarTitle);

        mAppList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AppLockAdapter();
        mAppList.setAdapter(adapter);
        // Results of loadLockedApps arrive through showApps and setSelectedCount on this view.
        presenter = new AppLockPresenterImpl(this);
        presenter.setView(this);
        presenter.loadLockedApps();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.sendScreenView("app_locker_list_page");
        monitoring = false;
        updateViews();
    }

    private void updateViews(){
        //三种状态
        //0 应用锁已开启 1.未打开KEY_APPLOCK_SWITCH 2.未开启使用情况访问权限
        lockState = computeLockState();
        // The mask is shown only when the switch is off, and each state shows exactly one of the
        // three headers.
        mMask.setVisibility(lockState==1?View.VISIBLE:View.GONE);
        mNormalHeader.setVisibility(lockState==0?View.VISIBLE:View.GONE);
        mNotOpenedHeader.setVisibility(lockState==1?View.VISIBLE:View.GONE);
        mPermissionNotOpenFl.setVisibility(lockState==2?View.VISIBLE:View.GONE);
        // The access dialog is built and shown on every update while usage access is missing.
        if(lockState == 2){
            showAccessDialog();
        }
    }

    private AlertDialog permissionDialog;
    private AlertDialog enableAppLockDialog;
    private void showAccessDialog(){
        permissionDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.app_lock_open_access_title, getString(R.string.app_name)))
                .setMessage(R.string.app_lock_dialog_msg)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setPositiveButton(R.string.open_access, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Below Lollipop the positive button does nothing beyond the dialog
                        // closing itself.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            AppLockChecker.openUsageAccessSettings(AppLockListActivity.this);
                            showPermissionOverlay();
                            startMonitor();
                        }
                    }
                }).show();
    }

    /**
     * The flag is set before the alive check, so a thread still looping keeps going; a new thread
     * is started only when none is alive.
     */
    private void startMonitor() {
        monitoring = true;
        if (monitorThread == null || !monitorThread.isAlive()) {
            monitorThread = new Thread(monitorTask);
            monitorThread.start();
        }
    }

    /**
     * Checks every 50 ms. When access is granted it clears the flag and relaunches this activity,
     * and the loop ends after the current sleep.
     */
    private Runnable monitorTask = new Runnable() {
        @Override
        public void run() {
            while (monitoring) {
                if (AppLockChecker.isUsageStatsAllowed(getApplicationContext())) {
                    monitoring = false;
                    launch(getApplicationContext());
                }
                SystemClock.sleep(50);
            }
        }
    };

    /**
     * Usage access is checked first, so state 2 wins even when the switch is also off.
     */
    private int computeLockState(){
        if(!AppLockChecker.isUsageStatsAllowed(getApplicationContext())){
            return 2;
        }else if(!PreferenceHelper.getBoolean(getApplicationContext(), KEY_APPLOCK_SWITCH, true)){
            return 1;
        }
        return 0;
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
        // SystemClock.sleep ignores interrupts, so the polling thread actually stops by seeing the
        // cleared flag within about 50 ms.
        monitoring = false;
        try {
            if (monitorThread != null && monitorThread.isAlive()) {
                monitorThread.interrupt();
            }
        } catch (Exception ignore) {
        }
        // Open dialogs are dismissed so their windows don't outlive the activity.
        if(permissionDialog!=null && permissionDialog.isShowing())
            permissionDialog.dismiss();
        if(enableAppLockDialog!=null && enableAppLockDialog.isShowing())
            enableAppLockDialog.dismiss();
        removePermissionOverlay();
    }

    AppLockAdapter adapter;
    @Override
    public void showApps(List<JunkPackageInfo> apps) {
        mLoadingLayout.setVisibility(View.GONE);
        mContent.setVisibility(View.VISIBLE);
        adapter.setApps(apps);
    }

    @Override
    public void setLockedCount(int count) {

    }

    /**
     * Starting at -1 means the first report never starts the timer. For example, reports of 0 then
     * 1 start it, while a first report of 2 does not.
     */
    private int lastLockedAppSize = -1;//只在Activity创建之后 从0～1时候 加锁

    @Override
    public void setSelectedCount(int lockedAppsSize) {
        Log.d("AppLockListActivity", "mLastLockedAppSize -- >"+ lastLockedAppSize);
        Log.d("AppLockListActivity", "lockedAppsSize -- >"+ lockedAppsSize);
        // The timer is started only when the locked count goes from zero to nonzero.
        if(lastLockedAppSize==0&&lockedAppsSize!=0)
            AppLockController.getInstance(getApplicationContext()).startAppLockTimer();
        lastLockedAppSize = lockedAppsSize;
        mLockedAppNum.setText(lockedAppsSize+"");
    }

    /**
     * The positive button turns app lock on and applies the tapped app's toggle, so one
     * confirmation does both.
     */
    private void showEnableDialog(final JunkPackageInfo info){
        enableAppLockDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.enable_applock)
                .setMessage(R.string.open_applock_tips)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        onOpenAppLock();
                        if(info.checked){
                            //解锁应用
                            presenter.unlockAppAndSave(info);
                        }else {
                            //加锁应用
                            presenter.lockAppAndSave(info);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }).show();
    }
}
