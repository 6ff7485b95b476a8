/*
 * Runs the cleaner's home screen: a drawer of tool shortcuts, a row of feature buttons, and a
 * memory ring that animates in and then keeps itself current. initViews wires the views and click
 * handlers, then starts an entrance sequence. When that sequence ends it posts message 1002 to the
 * handler. That message starts a Timer task that rereads memory use every few seconds, animates
 * the ring to the new value and pulses the center button when use is high. onPause cancels that
 * task and onResume asks for a new one through the same message, with refreshTask and the queued
 * message guarding against a second start. Drawer taps are stored in pendingNavItem and acted on
 * only after the drawer has closed.
 */
package com.jc.cleaner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.jc.booster.cleaner.R;
import com.jc.cleaner.analytics.AnalyticsTracker;
import com.jc.cleaner.analytics.FacebookEventLogger;
import com.jc.cleaner.applock.guard.AppLockChecker;
import com.jc.cleaner.base.BaseActivity;
import com.jc.cleaner.dialog.RateUsDialog;
import com.jc.cleaner.cool.CoolResultActivity;
import com.jc.cleaner.cool.temperature.TemperatureManager;
import com.jc.cleaner.filemanager.bigfile.BigfilesActivity;
import com.jc.cleaner.filemanager.filecategory.FileManageActivity;
import com.jc.cleaner.gameboost.GameBoostActivity;
import com.jc.cleaner.notification_cleaner.NotificationCleanerActivity;
import com.jc.cleaner.notification_cleaner.NotificationController;
import com.jc.cleaner.notification_cleaner.NotificationGuideActivity;
import com.jc.cleaner.notification_cleaner.NotificationSettingsActivity;
import com.jc.cleaner.service.NotificationMonitorService;
import com.jc.cleaner.ui.activity.AppManagerActivity;
import com.jc.cleaner.ui.activity.BoostScanActivity;
import com.jc.cleaner.ui.activity.JunkFilesScanActivity;
import com.jc.cleaner.ui.activity.NewBatterySaverActivity;
import com.jc.cleaner.ui.activity.OpenStoragePermissionActivity;
import com.jc.cleaner.ui.activity.settings.DeviceInfoActivity;
import com.jc.cleaner.ui.activity.settings.FeedbackActivity;
import com.jc.cleaner.ui.activity.settings.SettingsActivity;
import com.jc.cleaner.ui.view.CircularProgress;
import com.jc.cleaner.utils.SystemInfoUtils;
import com.jc.cleaner.utils.device.DeviceInfo;
import com.jc.cleaner.utils.PreferenceHelper;
import com.jc.cleaner.utils.memory.MemoryUtils;

import java.util.Timer;
import java.util.TimerTask;

public class NewMainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener,
		DrawerLayout.DrawerListener, View.OnClickListener
{
	private static final String TAG = "NewMainActivity";
	/**
	 * First wait, in milliseconds, before the timer task's first run after message 1002;
	 * REFRESH_PERIOD is the gap between later runs.
	 */
	private static final long FIRST_REFRESH_DELAY = 2000L;
	private static final long REFRESH_PERIOD = 3000L;

	private AnimatorSet animatorSet;
	private View animLayout;
	private ImageView arcImage;
	private ImageView centerButton;
	private View appLockView;
	private CircularProgress memoryProgress;
	private FrameLayout contentLayout;
	private View reminderLayout;
	private DrawerLayout drawerLayout;
	private TextView scanningText;
	private TextView memoryPercentText;
	private TextView boostStatusText;
	private TextView coolReminderText;
	private Toolbar toolbar;
	private String percentSuffix;
	/**
	 * Set by onPause and cleared by refreshProgress; onResume restarts the timer only while it is
	 * set, so on a fresh screen the start is left to the entrance animation's end.
	 */
	private boolean wasPaused = false;
	/**
	 * True for 3000 ms after a first back press; a second press within that window finishes the
	 * activity.
	 */
	private boolean exitPending = false;

	/**
	 * Shared by every MemoryRefreshTask; onDestroy cancels it and sets it to null.
	 */
	private Timer timer = new Timer();
	/**
	 * Set when scheduleMemoryRefresh builds a task and cleared in onPause; both places that send
	 * message 1002 check it so a second task is not started while one is set.
	 */
	private MemoryRefreshTask refreshTask;
	/**
	 * Created with no Looper argument, so it is bound to the thread that builds the activity, the
	 * main thread. Message 1002 starts the periodic memory refresh and 1003 shakes the app lock
	 * icon.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message message)
		{
			// Messages can arrive after finish() was called, for example the one sent when the
			// entrance sequence ends, so they are dropped then.
			if (NewMainActivity.this.isFinishing())
			{
				return;
			}
			switch (message.what)
			{
				case 1002:
					scheduleMemoryRefresh(FIRST_REFRESH_DELAY, REFRESH_PERIOD);
					break;
				case 1003:
					showShakeAnimation();
					break;
			}
		}
	};
	private ObjectAnimator pulseAnimator;
	private ValueAnimator progressAnimator;

	// Drawer item whose action runs once the drawer has closed
	private int pendingNavItem = -1;

	/**
	 * Swings the app lock icon between -10 and 10 degrees about its center; 100 ms per swing with
	 * 8 reversing repeats gives 9 swings, about 900 ms in all. It runs once, from message 1003
	 * queued 2000 ms after initViews.
	 */
	private void showShakeAnimation()
	{
		RotateAnimation rotateAnim = new RotateAnimation(-10.0F, 10.0F, Animation.RELATIVE_TO_SELF,
				0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		rotateAnim.setDuration(100L);
		rotateAnim.setRepeatCount(8);
		rotateAnim.setRepeatMode(Animation.REVERSE);
		appLockView.startAnimation(rotateAnim);
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		Log.d(TAG, "onDrawerSlide");
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		Log.d(TAG, "onDrawerOpened");
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		Log.d(TAG, "onDrawerClosed");
		// The action chosen in selectDrawerItem runs only here, after the close has finished, so
		// the drawer is gone before the next screen or dialog appears. The value is reset to -1
		// afterwards so a later close, such as a swipe, repeats nothing.
		if (pendingNavItem != -1)
		{
			switch (pendingNavItem)
			{
				case R.id.nav_app_lock:
					drawerLayout.closeDrawer(GravityCompat.START);
					AnalyticsTracker.sendEventWithCategory("drawer_category", "drawer_app_lock");
					AppLockChecker.openAppLock(this);
					break;
				case R.id.nav_app_manager:
					AnalyticsTracker.sendEventWithCategory("drawer_category", "drawer_app_manager");
					AppManagerActivity.start(this);
					break;
				case R.id.nav_big_file:
					AnalyticsTracker.sendEventWithCategory("drawer_category", "drawer_bigfile");
					BigfilesActivity.start(this);
					break;
				case R.id.nav_device_info:
					AnalyticsTracker.sendEventWithCategory("drawer_category", "drawer_device_info");
					DeviceInfoActivity.start(this);
					break;
				case R.id.nav_feed_back:
					AnalyticsTracker.sendEventWithCategory("drawer_category", "drawer_feedback");
					sendFeedbackEmail();
					break;
				case R.id.nav_game_boost:
					AnalyticsTracker.sendEventWithCategory("drawer_category", "drawer_game_boost");
					GameBoostActivity.start(this);
					break;
				case R.id.nav_notification_cleaner:
					AnalyticsTracker.sendEventWithCategory("drawer_category", "drawer_notif_cleaner");
					// Only API 18 (JELLY_BEAN_MR2) and later try openNotificationCleaner; there
					// the case ends whether or not it throws, and an exception is dropped without
					// a message. Older devices fall through to the toast.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
						try {
							openNotificationCleaner();
							break;
						} catch (Exception e) {
							break;
						}
					Toast.makeText(this, "Does not support the current phone", Toast.LENGTH_SHORT).show();
					break;
				case R.id.nav_rate:
					FacebookEventLogger.INSTANCE.logEvent("rate_us_dialog_show");
					AnalyticsTracker.sendEventWithCategory("rate_us_category", "rate_us_dialog_show");
					new RateUsDialog(this).show();
					break;
				case R.id.nav_settings:
					AnalyticsTracker.sendEventWithCategory("drawer_category", "drawer_setting");
					SettingsActivity.start(this);
					break;
				case R.id.nav_storage_manager:
					AnalyticsTracker.sendEventWithCategory("drawer_category", "drawer_space_cleaner");
					FileManageActivity.start(this);
					break;
			}
			pendingNavItem = -1;
		}
	}

	@Override
	public void onDrawerStateChanged(int newState) {
		Log.d(TAG, "onDrawerStateChanged");
	}

	/**
	 * Builds and starts the entrance: the center layout grows in, the arc spins, then the status
	 * texts swap while the ring counts up to the current memory percent. With the durations below
	 * the whole sequence takes 400 + 3000 + 1200 = 4600 ms before its end listener asks for the
	 * periodic refresh.
	 */
	private void startEntranceAnimations()
	{
		ObjectAnimator alphaScaleAnim = ObjectAnimator.ofPropertyValuesHolder(animLayout,
				PropertyValuesHolder.ofFloat(View.ALPHA, new float[] { 0.0F, 1.0F }),
				PropertyValuesHolder.ofFloat(View.SCALE_X, new float[] { 0.0F, 1.0F }),
				PropertyValuesHolder.ofFloat(View.SCALE_Y, new float[] { 0.0F, 1.0F }));
		alphaScaleAnim.addListener(new AnimatorListenerAdapter()
		{
			public void onAnimationStart(Animator animation)
			{
				NewMainActivity.this.animLayout.setScaleX(0.0F);
				NewMainActivity.this.animLayout.setScaleY(0.0F);
			}

		});
		alphaScaleAnim.setInterpolator(new AccelerateInterpolator());
		alphaScaleAnim.setDuration(400L);

		// 1080 degrees over REFRESH_PERIOD (3000 ms) at linear speed is three full turns, one per second.
		ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(arcImage, View.ROTATION, 0.0F, 1080.0F);
		rotateAnim.addListener(new AnimatorListenerAdapter()
		{
			public void onAnimationStart(Animator animation)
			{
				NewMainActivity.this.arcImage.setVisibility(View.VISIBLE);
			}

			public void onAnimationEnd(Animator animation)
			{
				NewMainActivity.this.arcImage.setVisibility(View.GONE);
			}

		});
		rotateAnim.setInterpolator(new LinearInterpolator());
		rotateAnim.setDuration(REFRESH_PERIOD);


		// Runs the scanning text out and two texts in: scanTextUp ends at 600 ms, boostTextDown at
		// 300 + 600 = 900 ms, memPercentDown at 400 + 600 = 1000 ms, and the counter added below
		// at 1200 ms, so this set lasts 1200 ms.
		AnimatorSet statusAnimSet = new AnimatorSet();

		ObjectAnimator scanTextUp = createTranslateAlphaAnimator(scanningText, 0.0F, -50.0F, 1.0F, 0.0F);
		scanTextUp.setInterpolator(new AccelerateInterpolator());
		scanTextUp.setDuration(600L);

		ObjectAnimator boostTextDown = createTranslateAlphaAnimator(boostStatusText, 50.0F, 0.0F, 0.0F, 1.0F);
		boostTextDown.setInterpolator(new AccelerateDecelerateInterpolator());
		boostTextDown.setDuration(600L);
		boostTextDown.setStartDelay(300L);

		ObjectAnimator memPercentDown = createTranslateAlphaAnimator(memoryPercentText, 50.0F, 0.0F, 0.0F, 1.0F);
		memPercentDown.setInterpolator(new AccelerateInterpolator());
		memPercentDown.setDuration(600L);
		memPercentDown.setStartDelay(400L);

		statusAnimSet.playTogether(new Animator[] { scanTextUp, boostTextDown, memPercentDown });
		statusAnimSet.addListener(new AnimatorListenerAdapter()
		{
			public void onAnimationStart(Animator animation)
			{
				// Both incoming texts are hidden and shifted 50 px down, matching the from values
				// of boostTextDown and memPercentDown, before being made visible, since those two
				// animators start after a delay.
				NewMainActivity.this.boostStatusText.setAlpha(0.0F);
				NewMainActivity.this.boostStatusText.setTranslationY(50.0F);
				NewMainActivity.this.memoryPercentText.setAlpha(0.0F);
				NewMainActivity.this.memoryPercentText.setTranslationY(50.0F);
				NewMainActivity.this.memoryPercentText.setVisibility(View.VISIBLE);
				NewMainActivity.this.boostStatusText.setVisibility(View.VISIBLE);
			}

			public void onAnimationEnd(Animator animation)
			{
				// The scanning text has faded out and moved up by now, and is removed from layout.
				NewMainActivity.this.scanningText.setVisibility(View.GONE);
			}

		});
		// Read once when the sequence is built, so the counter's target is the memory percent at
		// that moment; later changes reach the ring only through refreshProgress.
		int memoryPercent = MemoryUtils.getCurrentMemoryPercent(getApplicationContext());
		ValueAnimator countAnimator = ValueAnimator.ofInt(new int[] { 0, memoryPercent });
		countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			public void onAnimationUpdate(ValueAnimator animation)
			{
				int value = ((Integer)animation.getAnimatedValue()).intValue();
				NewMainActivity.this.memoryProgress.setProgress(value);
				NewMainActivity.this.memoryPercentText.setText(value + "% " + NewMainActivity.this.percentSuffix);
			}

		});
		countAnimator.addListener(new AnimatorListenerAdapter()
		{
			public void onAnimationStart(Animator animation)
			{
				NewMainActivity.this.memoryProgress.setVisibility(View.VISIBLE);
			}

		});
		countAnimator.setDuration(1200L);
		countAnimator.setInterpolator(new LinearInterpolator());
		// A second playTogether call adds the counter to the same set, so it starts with the three
		// text animators rather than after them.
		statusAnimSet.playTogether(new Animator[] { countAnimator });

		animatorSet = new AnimatorSet();
		// Order is grow-in (400 ms), then the spinning arc (REFRESH_PERIOD), then the status texts and
		// counter. Only the end of the whole sequence starts the periodic refresh.
		animatorSet.playSequentially(new Animator[] { alphaScaleAnim, rotateAnim, statusAnimSet } );
		animatorSet.addListener(new AnimatorListenerAdapter()
		{
			public void onAnimationEnd(Animator animation)
			{
				// Starts the refresh only when no task is set and no 1002 is queued, because
				// onResume may already have asked for it after a pause during the entrance.
				if ((NewMainActivity.this.refreshTask == null) && (!NewMainActivity.this.handler.hasMessages(1002)))
					NewMainActivity.this.handler.sendEmptyMessage(1002);
			}

		});
		animatorSet.start();
	}

	/**
	 * Called on the main thread by each timer tick. Nothing is animated while the ring reads 0, as
	 * before the entrance counter has run, or when the percent is unchanged; otherwise the ring
	 * moves from its shown value to the new one. It also clears wasPaused.
	 */
	private void refreshProgress() {
		wasPaused = false;
		int currentProgress = memoryProgress.getCircularProgress();
		int newMemoryPercent = MemoryUtils.getCurrentMemoryPercent(getApplicationContext());
		if (currentProgress > 0 && currentProgress != newMemoryPercent && newMemoryPercent != currentProgress)
			animateProgress(currentProgress, newMemoryPercent);
	}

	/**
	 * A still-running transition is ended, jumping it to its target, before a new one replaces it,
	 * so the two do not write to the ring at the same time.
	 */
	private void animateProgress(int fromValue, int toValue)
	{
		if ((progressAnimator != null) && (progressAnimator.isRunning()))
		{
			progressAnimator.end();
			progressAnimator = null;
		}
		progressAnimator = ValueAnimator.ofInt(new int[] { fromValue, toValue });
		progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			public void onAnimationUpdate(ValueAnimator animation)
			{
				int value = ((Integer)animation.getAnimatedValue()).intValue();
				NewMainActivity.this.memoryProgress.setProgress(value);
				NewMainActivity.this.memoryPercentText.setText(value + "% " + NewMainActivity.this.percentSuffix);
			}

		});
		// Time is 20 ms per percentage point: moving from 40 to 65 takes 25 / 100 * 2000 = 500 ms,
		// and a full 0 to 100 sweep would take 2000 ms.
		long duration = (long)(Math.abs(toValue - fromValue) * 1.0F / 100.0F * 2000.0F);
		progressAnimator.setDuration(duration);
		progressAnimator.start();
	}

	/**
	 * Combines a vertical slide and a fade into one ObjectAnimator so both properties share its
	 * duration, delay and interpolator.
	 */
	private ObjectAnimator createTranslateAlphaAnimator(View view, float fromY, float toY, float fromAlpha, float toAlpha)
	{
		return ObjectAnimator.ofPropertyValuesHolder(view,
				PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, new float[] { fromY, toY }),
				PropertyValuesHolder.ofFloat(View.ALPHA, new float[] { fromAlpha, toAlpha }));
	}

	/**
	 * Looks up the views, makes this activity the click listener for the main buttons and each
	 * drawer entry, and starts the entrance sequence. The shake of the app lock icon is queued as
	 * message 1003 for 2000 ms later.
	 */
	@Override
	public void initViews()
	{
		animLayout = findViewById(R.id.main_anim_layout);
		arcImage = ((ImageView)findViewById(R.id.img_anim_arc));
		scanningText = ((TextView)findViewById(R.id.scanning_tv));
		centerButton = ((ImageView)findViewById(R.id.img_center_button));
		memoryPercentText = ((TextView)findViewById(R.id.main_memory_percent_size));
		boostStatusText = ((TextView)findViewById(R.id.boost_status_text));
		coolReminderText = ((TextView)findViewById(R.id.cool_reminder_tv));
		memoryProgress = ((CircularProgress)findViewById(R.id.memory_progress));

		toolbar = ((Toolbar)findViewById(R.id.main_toolbar_layout));
		percentSuffix = getResources().getString(R.string.head_memory_desc_percent);
		setSupportActionBar(toolbar);
		appLockView = findViewById(R.id.home_app_lock_iv);
		appLockView.setOnClickListener(this);

		this.drawerLayout = ((DrawerLayout)findViewById(R.id.drawer_layout));
		// The toggle keeps the toolbar's drawer icon in step with the drawer, and this activity is
		// added as a second listener so onDrawerClosed can run pending actions; syncState sets the
		// icon to the drawer's current state.
		ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, this.drawerLayout,
				this.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		this.drawerLayout.setDrawerListener(drawerToggle);
		this.drawerLayout.addDrawerListener(this);
		drawerToggle.syncState();

		findViewById(R.id.center_text_layout).setOnClickListener(this);
		findViewById(R.id.enter_battery_ll).setOnClickListener(this);
		findViewById(R.id.enter_app_manager_ll).setOnClickListener(this);
		findViewById(R.id.enter_cool_ll).setOnClickListener(this);
		findViewById(R.id.enter_junk_ll).setOnClickListener(this);
		findViewById(R.id.nav_storage_manager).setOnClickListener(this);
		findViewById(R.id.nav_app_manager).setOnClickListener(this);
		findViewById(R.id.nav_device_info).setOnClickListener(this);
		findViewById(R.id.nav_notification_cleaner).setOnClickListener(this);
		findViewById(R.id.nav_big_file).setOnClickListener(this);
		findViewById(R.id.nav_rate).setOnClickListener(this);
		findViewById(R.id.nav_feed_back).setOnClickListener(this);
		findViewById(R.id.nav_settings).setOnClickListener(this);
		findViewById(R.id.nav_game_boost).setOnClickListener(this);
		findViewById(R.id.nav_app_lock).setOnClickListener(this);

		this.contentLayout = ((FrameLayout)findViewById(R.id.main_activity_content));
		this.reminderLayout = findViewById(R.id.reminder_open_lock_layout);
		showMainContent();
		handler.sendEmptyMessageDelayed(1003, 2000L);
	}

	private void showMainContent()
	{
		contentLayout.setVisibility(View.VISIBLE);
		startEntranceAnimations();
	}

	/**
	 * Drawer entries are handled through their own click listeners set in initViews; this method
	 * only logs, and returning false leaves the item unmarked as selected.
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem menuItem)
	{
		Log.d("NewMainActivity", "onNavigationItemSelected: "  + menuItem.getItemId());
		return false;
	}

	/**
	 * Chooses where the drawer's notification entry leads. Without notification listener access it
	 * opens the guide. With access but the cleaner switch turned off (default on) it opens the
	 * notification settings. With the switch on it opens the cleaner only if
	 * NotificationMonitorService has a live instance, and the guide otherwise.
	 */
	private void openNotificationCleaner()
	{
		Log.d("NewMainActivity", "openNotificationCleanerActivity: ");
		if (NotificationController.isListenerEnabled(getApplicationContext()))
		{
			if (PreferenceHelper.getBoolean(getApplicationContext(), "notification_cleaner_switch_key", true))
			{
				if (NotificationMonitorService.getInstance() != null)
				{
					Intent intent = new Intent(this, NotificationCleanerActivity.class);
					intent.putExtra("from", "menu");
					startActivity(intent);
				}
				else
				{
					startActivity(new Intent(this, NotificationGuideActivity.class));
				}
			}
			else
			{
				Intent intent = new Intent(this, NotificationSettingsActivity.class);
				intent.putExtra("from", "menu_notification");
				startActivity(intent);
			}
		}
		else
		{
			startActivity(new Intent(this, NotificationGuideActivity.class));
		}
	}

	/**
	 * Builds the center button's pulse once and keeps it for reuse. The keyframes, 0.1 apart over
	 * 1000 ms, swing the scale to 1.1, 0.9, 1.05, 0.95 and 1.025, each swing smaller, and end at
	 * 1.0 so each run starts where the last ended.
	 */
	private void initPulseAnimator()
	{
		if (pulseAnimator != null) {
			return;
		}
		Keyframe k1 = Keyframe.ofFloat(0.0F, 1.0F);
		Keyframe k2 = Keyframe.ofFloat(0.1F, 1.1F);
		Keyframe k3 = Keyframe.ofFloat(0.2F, 1.0F);
		Keyframe k4 = Keyframe.ofFloat(0.3F, 0.9F);
		Keyframe k5 = Keyframe.ofFloat(0.4F, 1.0F);
		Keyframe k6 = Keyframe.ofFloat(0.5F, 1.05F);
		Keyframe k7 = Keyframe.ofFloat(0.6F, 1.0F);
		Keyframe k8 = Keyframe.ofFloat(0.7F, 0.95F);
		Keyframe k9 = Keyframe.ofFloat(0.8F, 1.0F);
		Keyframe k10 = Keyframe.ofFloat(0.9F, 1.025F);
		Keyframe k11 = Keyframe.ofFloat(1.0F, 1.0F);
		PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X, k1, k2, k3, k4, k5, k6, k7, k8, k9, k10, k11);
		PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, k1, k2, k3, k4, k5, k6, k7, k8, k9, k10, k11);
		pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(centerButton, scaleX, scaleY);
		pulseAnimator.setDuration(1000L);
		pulseAnimator.setInterpolator(new AccelerateInterpolator(0.8F));
	}

	/**
	 * Runs on the timer thread. The pulse starts only above 70 percent use, so 71 pulses and 70
	 * does not, and not while a pulse is still running; the start itself is posted to the main
	 * thread, where the view is animated.
	 */
	private void pulseIfMemoryHigh() {
		if (MemoryUtils.getCurrentMemoryPercent(getApplicationContext()) > 70.0F) {
			initPulseAnimator();
			if ((pulseAnimator != null) && (!pulseAnimator.isRunning()))
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						if (!NewMainActivity.this.isFinishing()) {
							NewMainActivity.this.pulseAnimator.start();
						}
					}
				});
		}
	}

	/**
	 * Called from message 1002 on the main thread. Each call builds a new MemoryRefreshTask
	 * because a TimerTask can be scheduled only once; the task first runs after delay and then
	 * every period milliseconds. Exceptions from scheduling are caught and ignored.
	 */
	private void scheduleMemoryRefresh(long delay, long period) {
		try {
			// Update the cool reminder once the main queue goes idle
			Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler()
			{
				public boolean queueIdle()
				{
					NewMainActivity.this.updateCoolReminder();
					// Returning false removes the idle handler after this one run, so the reminder
					// is checked once per call of scheduleMemoryRefresh.
					return false;
				}

			});
			refreshTask = new MemoryRefreshTask();
			timer.schedule(refreshTask, delay, period);
		} catch (Exception e) {}
	}

	/**
	 * On each resume the rate dialog may show, as PreferenceHelper decides. The refresh restarts
	 * only on a return from pause, not on a first launch, and only if no task is set and no 1002
	 * is queued, since the entrance animation's end also sends that message.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if (PreferenceHelper.shouldShowRateDialog(getApplicationContext())) {
			new RateUsDialog(this).show();
		}

		if ((wasPaused) && (!PreferenceHelper.isFirstLaunch(getApplicationContext())) &&
				(refreshTask == null) &&
				(!handler.hasMessages(1002))) {
			handler.sendEmptyMessage(1002);
		}
		CustomApplication.getInstance().initialized = false;
	}

	/**
	 * Shows the temperature text while the device reads as overheated and no cooling ran recently;
	 * otherwise hides the reminder.
	 */
	private void updateCoolReminder()
	{
		TemperatureManager tempManager = TemperatureManager.getInstance(getApplicationContext());
		if ((tempManager.isOverheat()) && (!PreferenceHelper.isCoolRecent(getApplicationContext()))) {
			coolReminderText.setVisibility(View.VISIBLE);
			coolReminderText.setText(tempManager.getTemperatureText(getApplicationContext()));
		}
		else
		{
			coolReminderText.setVisibility(View.GONE);
		}
	}

	/**
	 * True only when READ_EXTERNAL_STORAGE is granted; the junk button uses it to choose between
	 * the scan and the permission screen.
	 */
	public boolean hasStoragePermission()
	{
		return ActivityCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Main page buttons open their screens at once, most with analytics events; drawer entries
	 * only record their choice and close the drawer, and onDrawerClosed opens them.
	 */
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.center_text_layout) {
			BoostScanActivity.launch(this, "from", "animButton");
		} else if (id == R.id.home_app_lock_iv) {
			AppLockChecker.openAppLock(this);
		} else if (id == R.id.enter_battery_ll) {
			FacebookEventLogger.INSTANCE.logEvent("main_page_battery_btn_click");
			AnalyticsTracker.sendEventWithCategory("battery_category", "main_page_battery_btn_click");
			startActivity(new Intent(this, NewBatterySaverActivity.class));
		} else if (id == R.id.enter_junk_ll) {
			FacebookEventLogger.INSTANCE.logEvent("main_page_clean_btn_click");
			AnalyticsTracker.sendEventWithCategory("junk_category", "main_page_clean_btn_click");
			if (hasStoragePermission())
				JunkFilesScanActivity.start(this);
			else
				OpenStoragePermissionActivity.start(this);
		} else if (id == R.id.enter_cool_ll) {
			FacebookEventLogger.INSTANCE.logEvent("main_cool");
			AnalyticsTracker.sendEventWithCategory("cool_category", "main_cool");
			CoolResultActivity.start(this);
			// Leaving for the cool screen hides a visible temperature reminder at once instead of
			// waiting for the next idle check.
			if ((coolReminderText != null) && (coolReminderText.isShown()))
				coolReminderText.setVisibility(View.GONE);
		} else if (id == R.id.enter_app_manager_ll) {
			FacebookEventLogger.INSTANCE.logEvent("main_page_app_manager_click");
			AnalyticsTracker.sendEventWithCategory("app_manage_category", "main_page_app_manager_click");
			AppManagerActivity.start(this);
		} else if (id == R.id.nav_storage_manager) {
			selectDrawerItem(R.id.nav_storage_manager);
		} else if (id == R.id.nav_app_manager) {
			selectDrawerItem(R.id.nav_app_manager);
		} else if (id == R.id.nav_device_info) {
			selectDrawerItem(R.id.nav_device_info);
		} else if (id == R.id.nav_notification_cleaner) {
			selectDrawerItem(R.id.nav_notification_cleaner);
		} else if (id == R.id.nav_big_file) {
			selectDrawerItem(R.id.nav_big_file);
		} else if (id == R.id.nav_rate) {
			selectDrawerItem(R.id.nav_rate);
		} else if (id == R.id.nav_feed_back) {
			selectDrawerItem(R.id.nav_feed_back);
		} else if (id == R.id.nav_settings) {
			selectDrawerItem(R.id.nav_settings);
		} else if (id == R.id.nav_game_boost) {
			selectDrawerItem(R.id.nav_game_boost);
		} else if (id == R.id.nav_app_lock) {
			selectDrawerItem(R.id.nav_app_lock);
		}
	}

	/**
	 * Only stores the choice; onDrawerClosed acts on it once the close finishes. A second tap
	 * before then replaces the first.
	 */
	private void selectDrawerItem(int item)
	{
		pendingNavItem = item;
		drawerLayout.closeDrawer(GravityCompat.START);
	}

	/**
	 * Builds a mail intent whose subject is the feedback title resource filled with the app
	 * version, device model and Android version. If starting it throws, as when no app handles
	 * SENDTO, the in-app FeedbackActivity opens instead.
	 */
	private void sendFeedbackEmail() {
		try {
			Uri uri = Uri.parse("mailto:feedback@cleaner.example");
			Intent intent = new Intent("android.intent.action.SENDTO", uri);
			String version = SystemInfoUtils.getVersionName(getApplicationContext(), getPackageName());
			DeviceInfo deviceInfo = new DeviceInfo(getApplicationContext());
			String model =deviceInfo.getModel();
			String os = deviceInfo.getAndroidVersion();
			intent.putExtra("android.intent.extra.SUBJECT", String.format(getResources().getString(R.string.feedback_email_title), version, model, os));
			startActivity(intent);
		} catch (Exception e) {
			Log.d(TAG, "feedback exception");
			FeedbackActivity.start(this);
		}
	}

	/**
	 * Stops the timer task and drops a queued start, then sets wasPaused so onResume starts a
	 * fresh task. Cancelling a TimerTask leaves the Timer usable for the next one.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause: ");
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
		wasPaused = true;
		if ((handler != null) && (handler.hasMessages(1002)))
			handler.removeMessages(1002);
	}

	/**
	 * end() jumps each animator to its final value, so the button rests at scale 1.0 and the ring
	 * shows its latest target while the screen is hidden.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		if (pulseAnimator != null) {
			pulseAnimator.end();
		}
		if ((progressAnimator != null) && (progressAnimator.isRunning()))
			progressAnimator.end();
	}

	/**
	 * Back first closes an open drawer and does nothing while the reminder layout is on screen;
	 * only then does the two-press exit apply.
	 */
	@Override
	public void onBackPressed()
	{
		DrawerLayout drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawer(GravityCompat.START);
			return;
		}
		else if (reminderLayout.isShown())
			return;
		handleBackPress();
	}

	/**
	 * The first press shows a toast and arms exitPending for 3000 ms; a second press in that
	 * window finishes. Presses at 0 s and 2 s exit, but presses at 0 s and 4 s need one more.
	 */
	private void handleBackPress() {
		if (exitPending) {
			finish();
		} else {
			exitPending = true;
			Toast.makeText(this, R.string.exit_toast, Toast.LENGTH_SHORT).show();
			handler.postDelayed(new Runnable()
			{
				public void run()
				{
					NewMainActivity.this.exitPending = false;
				}

			}, 3000L);
		}
	}

	/**
	 * Cancelling the Timer discards its scheduled task and stops its thread; cancelling
	 * animatorSet stops the entrance sequence if it is still running.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (animatorSet != null) {
			animatorSet.cancel();
			animatorSet = null;
		}
	}

	/**
	 * Runs on the Timer's background thread, first after the delay and then every period. The
	 * pulse check is skipped when a boost ran recently; the ring update is posted to the main
	 * thread and skipped once the activity is finishing.
	 */
	private class MemoryRefreshTask extends TimerTask
	{
		private MemoryRefreshTask()
		{
		}

		public void run()
		{
			if (!PreferenceHelper.isBoostRecent(getApplicationContext()))
				pulseIfMemoryHigh();
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					if (!NewMainActivity.this.isFinishing())
						refreshProgress();
				}

			});
		}
	}

	/**
	 * Colors the status bar over the drawer layout from the inherited statusBarColor field through
	 * StatusBarUtil.
	 */
	@Override
	public void setStatusBarColor(int color)
	{
		StatusBarUtil.setColorForDrawerLayout(this, (DrawerLayout)findViewById(R.id.drawer_layout), this.statusBarColor, 80);
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_new_main_drawer;
	}
}
