/*
 * Lists apps suggested for locking and lets the user choose which to lock before setting a
 * password. initViews creates an AppLockPresenterImpl, which loads the apps and reports back
 * through showApps, setLockedCount and setSelectedCount. Tapping a row locks or unlocks that app
 * through the presenter. The open button goes straight to SetPasswordActivity when usage-stats
 * access is granted. Otherwise a dialog opens the usage access settings, starts a thread that
 * polls for the permission, and adds a hint overlay through WindowManager. The overlay goes away
 * on back, a tap, a close-system-dialogs broadcast or onDestroy. A SetPasswordSuccessfulEvent
 * finishes the activity without releasing the presenter.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.analytics.AnalyticsTracker;
import com.jc.cleaner.applock.guard.AppLockChecker;
import com.jc.cleaner.applock.mvp.AppLockContract;
import com.jc.cleaner.applock.mvp.AppLockPresenterImpl;
import com.jc.cleaner.event.SetPasswordSuccessfulEvent;
import com.jc.cleaner.model.JunkPackageInfo;
import com.jc.cleaner.ui.activity.BaseActivity;
import com.jc.cleaner.ui.lock.LockWindowHelper;
import com.jc.cleaner.utils.PackageUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OpenAppLockListActivity extends BaseActivity implements View.OnClickListener,
        View.OnKeyListener, AppLockContract.AppLockView {
    /**
     * Cleared by the password-success event so that onDestroy skips lockManager.release(). In
     * every other case the presenter is released along with the activity.
     */
    private boolean releaseOnDestroy = true;;
    @BindView(R.id.app_list)
    RecyclerView mAppList;
    @BindView(R.id.loading_layout)
    View mLoadingLayout;
    @BindView(R.id.content)
    View mContent;
    @BindView(R.id.enter_title_tv)
    TextView mToolBarTitleTv;
    @BindView(R.id.suggest_locked_apps_num)
    TextView mSuggestAppsNum;
    @BindView(R.id.open_app_lock_btn)
    Button mOpenAppLockBtn;
    @BindView(R.id.tool_bar_main_ll)
    View mToolBarLl;

    private String title;
    private AppAdapter adapter;
    private AppLockPresenterImpl lockManager;
    /**
     * Holds what lockManager.hasPassword() returns. When it equals 1, the open button is hidden.
     */
    private int passwordState;
    private AppLockOpenPermissionView permissionView;
    private WindowManager windowManager;
    private SystemDialogReceiver closeDialogReceiver;
    private AlertDialog permissionDialog;
    private Thread watcherThread;
    /**
     * Volatile because the UI thread sets and clears it while watcherThread reads it in its loop.
     * Clearing it is how that loop is stopped.
     */
    private volatile boolean isWatching;

    @OnClick(R.id.back_btn)
    void onBackBtnClicked() {
        finish();
    }

    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, OpenAppLockListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @OnClick(R.id.open_app_lock_btn)
    void onOpenAppLockBtnClicked() {
        AnalyticsTracker.sendEventWithCategory("app_locker_category", "open_app_locker_btn_click");
        // With usage access already granted, no dialog, watcher or overlay is needed.
        if (AppLockChecker.isUsageStatsAllowed(getApplicationContext())) {
            SetPasswordActivity.start(this);
        } else {
            showAccessDialog();
        }
    }

    private void showAccessDialog() {
        permissionDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.app_lock_open_access_title, getString(R.string.app_name)))
                .setMessage(R.string.app_lock_dialog_msg)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.open_access, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The usage access settings screen exists only from Lollipop on. On older
                        // versions the OK button just closes the dialog.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            AppLockChecker.openUsageAccessSettings(OpenAppLockListActivity.this);
                            isWatching = true;
                            // isWatching is set before this check so a thread that is still
                            // running keeps polling. A new thread is started only when none is
                            // alive, so repeated taps share one loop.
                            if (watcherThread == null || !watcherThread.isAlive()) {
                                watcherThread = new Thread(passwordWatcher);
                                watcherThread.start();
                            }
                            // The overlay is added through the application WindowManager with an
                            // overlay window type, so it can appear above the settings screen that
                            // was just opened.
                            showOverlay();
                        }
                    }
                })
                .show();
    }

    // Polls until usage access is granted, then opens the password setup.
    private Runnable passwordWatcher = new Runnable() {
        @Override
        public void run() {
            // Checks every 50 ms. Once access is granted, it clears isWatching, starts
            // SetPasswordActivity from the application context, sleeps once more and exits.
            while (isWatching) {
                if (AppLockChecker.isUsageStatsAllowed(getApplicationContext())) {
                    isWatching = false;
                    SetPasswordActivity.start(getApplicationContext());
                }
                // SystemClock.sleep does not throw when interrupted, so the loop ends only when
                // isWatching becomes false, at most one 50 ms sleep later.
                SystemClock.sleep(50);
            }
        }
    };


    /**
     * Any exception is swallowed. If addView throws, the receiver registration after it is also
     * skipped.
     */
    private void showOverlay() {
        try {
            windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
            WindowManager.LayoutParams params = createOverlayParams();
            permissionView = new AppLockOpenPermissionView(this);
            // Making the view focusable and giving it a key listener lets the overlay catch the
            // back key. The click listener hides it on any tap.
            permissionView.setOnKeyListener(this);
            permissionView.setFocusable(true);
            permissionView.setFocusableInTouchMode(true);
            permissionView.setOnClickListener(this);
            permissionView.playHintAnimation();

            windowManager.addView(permissionView, params);
            closeDialogReceiver = new SystemDialogReceiver();
            // Registered only after the view is added. The system sends
            // ACTION_CLOSE_SYSTEM_DIALOGS, for example, when home or recents is pressed, and the
            // receiver then hides the overlay.
            registerReceiver(closeDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        } catch (Exception e) {
            //ignore
        }
    }

    private WindowManager.LayoutParams createOverlayParams() {
        int type = LockWindowHelper.getOverlayWindowType();
        // A full-screen translucent window of the helper's overlay type. FLAG_SHOW_WHEN_LOCKED
        // lets it appear over the lock screen.
        return new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only back is consumed. Other keys return false so their normal handling continues.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                hideOverlay();
                return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        hideOverlay();
    }

    class SystemDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                hideOverlay();
            }
        }
    }

    /**
     * Can be called more than once. A failing removeView, for example on a view that was never
     * added, is ignored. The finally block unregisters the receiver only while the field is set,
     * so a second call does not unregister it again.
     */
    private void hideOverlay() {
        try {
            if (permissionView != null) {
                permissionView.stopAnimation();
            }
            if (windowManager == null) {
                windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
            }
            windowManager.removeView(permissionView);
        } catch (Exception e) {
            //ignore
        }finally {
            if (closeDialogReceiver != null) {
                unregisterReceiver(closeDialogReceiver);
                closeDialogReceiver = null;
            }
        }
    }

    @Override
    public void initViews() {
        ButterKnife.bind(this);
        // Paired with unregister in onDestroy. Events reach onSetPasswordSuccessfulEvent.
        EventBus.getDefault().register(this);
        title = getResources().getString(R.string.applock);
        mToolBarTitleTv.setText(title);
        mToolBarLl.setBackgroundColor(getResources().getColor(R.color.open_app_lock_header_color));
        setStatusBarColor(getResources().getColor(R.color.open_app_lock_header_color));

        mAppList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AppAdapter();
        mAppList.setAdapter(adapter);

        lockManager = new AppLockPresenterImpl(this);
        lockManager.setView(this);
        // The app list arrives through showApps, which is what hides the loading layout and
        // reveals the content.
        lockManager.loadAppList();
        passwordState = lockManager.hasPassword();
        if (passwordState == 1) {
            mOpenAppLockBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting isWatching to false is what stops the watcher. The interrupt alone would not,
        // because SystemClock.sleep ignores it.
        isWatching = false;
        try {
            if (watcherThread != null && watcherThread.isAlive()) {
                watcherThread.interrupt();
            }
        } catch (Exception e) {
             //ignoring
        }
        EventBus.getDefault().unregister(this);
        if (releaseOnDestroy) {
            lockManager.release();
        }
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        // Also unregisters the close-dialogs receiver if it is still registered, before the
        // activity context is gone.
        hideOverlay();
    }

    /**
     * Delivered on an EventBus background thread. Setting releaseOnDestroy before finish makes
     * onDestroy skip lockManager.release().
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSetPasswordSuccessfulEvent(SetPasswordSuccessfulEvent event) {
        releaseOnDestroy = false;
        finish();
    }

    @Override
    public void showApps(List<JunkPackageInfo> info) {
        mLoadingLayout.setVisibility(View.GONE);
        mContent.setVisibility(View.VISIBLE);
        adapter.setApps(info);
    }

    @Override
    public void setLockedCount(int count) {
        // count + "" turns the int into its decimal text, so 7 becomes "7". setText(int) would
        // instead look up a string resource.
        mSuggestAppsNum.setText(count + "");
    }

    @Override
    public void setSelectedCount(int count) {
        mOpenAppLockBtn.setText(getString(R.string.app_lock_btn_des, count));
        // The button text always shows the count, but the button is enabled only when at least one
        // app is selected. With 0 it shows 0 and is disabled.
        if (count > 0) {
            mOpenAppLockBtn.setEnabled(true);
        } else {
            mOpenAppLockBtn.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen, for example from the settings screen, stops the polling
        // thread even if access was not granted.
        isWatching = false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_open_applock_list_layout;
    }

    static class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView appIcon;
        public View rootView;
        public TextView appName;
        public ImageView switchIcon;

        public AppViewHolder(View itemView) {
            super(itemView);
            appIcon = (ImageView) itemView.findViewById(R.id.app_icon);
            rootView = itemView.findViewById(R.id.root_view);
            appName = (TextView) itemView.findViewById(R.id.app_name);
            switchIcon = (ImageView) itemView.findViewById(R.id.app_switch);
        }
    }

    /**
     * This adapter never sets info.checked itself. A tap calls the presenter and then redraws
     * every row, so the switch icon reflects whatever state lockApp or unlockApp leave.
     */
    class AppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<JunkPackageInfo> apps = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            AppViewHolder holder = new AppViewHolder(LayoutInflater.from(OpenAppLockListActivity.this)
                    .inflate(R.layout.app_lock_item_layout, viewGroup, false));
            return holder;
        }

        /**
         * Replaces the contents by copying the element references. Adding to or removing from the
         * caller's list later does not show until setApps is called again.
         */
        public void setApps(List<JunkPackageInfo> list) {
            apps.clear();
            apps.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            AppViewHolder holder = (AppViewHolder) viewHolder;
            final JunkPackageInfo info = this.apps.get(i);
            // The icon is looked up from info.name, and the label text is info.path.
            holder.appIcon.setImageDrawable(PackageUtils.getAppIcon(info.name));
            holder.appName.setText(info.path);
            if (info.checked) {
                holder.switchIcon.setImageResource(R.drawable.check_focused);
            } else {
                holder.switchIcon.setImageResource(R.drawable.check_normal);
            }
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A checked row is unlocked and an unchecked row is locked, so each tap
                    // toggles the app.
                    if (info.checked) {
                        lockManager.unlockApp(info);
                    } else {
                        lockManager.lockApp(info);
                    }
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return apps == null ? 0 : apps.size();
        }
    }
}
