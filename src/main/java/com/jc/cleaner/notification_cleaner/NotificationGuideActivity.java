/*
 * Plays a chained intro animation that leads people to turn on the notification cleaner, and
 * routes them to the cleaner screen once notification listener access exists. The animation steps
 * start one another from onAnimationEnd callbacks: the description fades in, the header scales up,
 * the scan item shrinks while the container slides up, the three notification views pop in one by
 * one under a counter, the header scales back, and then five stars pulse forever. The clean button
 * either records the cleaner switch and opens NotificationCleanerActivity, or opens listener
 * settings and adds an OpenPermissionView overlay window. The overlay is removed by back, tap, a
 * close-system-dialogs broadcast or onDestroy; onResume and an EventBus PermissionSuccessEvent
 * both forward to the cleaner screen.
 */
package com.jc.cleaner.notification_cleaner;

import static android.view.View.ALPHA;
import static android.view.View.SCALE_X;
import static android.view.View.SCALE_Y;
import static android.view.View.TRANSLATION_Y;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.analytics.AnalyticsTracker;
import com.jc.cleaner.event.PermissionSuccessEvent;
import com.jc.cleaner.service.NotificationMonitorService;
import com.jc.cleaner.ui.activity.BaseActivity;
import com.jc.cleaner.ui.lock.LockWindowHelper;
import com.jc.cleaner.ui.view.MainTitle;
import com.jc.cleaner.utils.PreferenceHelper;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click and key listener of the overlay window itself, so both callbacks only
 * dismiss that overlay.
 */
public class NotificationGuideActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener {
    private FrameLayout frameContainer;
    private View tooManyNotifiDes;
    private ImageView backgroundImage;
    private View headItem;
    private View headItemTitle;
    private View notificationNumsContainer;
    private TextView notificationNums;
    private LinearLayout notificationsContainer;
    private LinearLayout container;
    private View scanItem;
    private View fileItem;
    private View twitterItem;
    /**
     * Five star views, filled in initViews and pulsed together by startStarAnimations.
     */
    private View[] stars = new View[5];
    /**
     * Three notification views revealed in order; the entry shown at each step is picked by
     * currentIndex.
     */
    private View[] notifications = new View[3];
    /**
     * Only used for the delayed start of the chain; onDestroy clears every pending callback on it.
     */
    private Handler handler = new Handler();
    /**
     * Step counter shared by both notification steps, starting at 0 and raised at the end of each
     * pop-in. It indexes both notifications and the children of container, and currentIndex + 1 is
     * the counter text, so after the first step it is 1 and the next step shows "2".
     */
    private int currentIndex;
    /**
     * These animator fields are held only so onDestroy can strip listeners and cancel whatever is
     * still running.
     */
    private ObjectAnimator headScaleAnimator;
    private ObjectAnimator descAnimator;
    private AnimatorSet titleAnimatorSet;
    private AnimatorSet scanAnimatorSet;
    private AnimatorSet itemAnimatorSet;
    private AnimatorSet starAnimatorSet;

    private WindowManager windowManager;
    /**
     * Overlay added straight to the WindowManager; it stays null until the button is pressed
     * without listener access.
     */
    private OpenPermissionView permissionView;
    /**
     * Registered together with the overlay and unregistered in dismissPermissionView.
     */
    private NotificationGuideActivity.SystemDialogReceiver dialogReceiver;

    @Override
    public void initViews() {
        // Registration is needed for receivePermissionSuccessEvent to be called; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        MainTitle mainTitle = (MainTitle) findViewById(R.id.main_title);
        mainTitle.setLeftButtonOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        frameContainer = (FrameLayout) findViewById(R.id.fl_container);
        tooManyNotifiDes = findViewById(R.id.tv_too_many_notifi_des);
        backgroundImage = (ImageView) findViewById(R.id.image_bg);
        headItem = findViewById(R.id.head_item);
        headItemTitle = findViewById(R.id.head_item_title);
        notificationNumsContainer = findViewById(R.id.notification_nums_container);
        notificationNums = (TextView) findViewById(R.id.notification_nums);
        notificationsContainer = (LinearLayout) findViewById(R.id.ll_notifications_container);
        notifications[0] = findViewById(R.id.notification_one);
        notifications[1] = findViewById(R.id.notification_two);
        notifications[2] = findViewById(R.id.notification_three);
        scanItem = findViewById(R.id.scan_item);
        stars[0] = findViewById(R.id.star_one);
        stars[1] = findViewById(R.id.star_two);
        stars[2] = findViewById(R.id.star_three);
        stars[3] = findViewById(R.id.star_four);
        stars[4] = findViewById(R.id.star_five);
        fileItem = findViewById(R.id.file_item);
        twitterItem = findViewById(R.id.twitter_item);
        container = (LinearLayout) findViewById(R.id.ll_container);

        // Places the button frame at the bottom with a margin that depends on a navigation bar.
        // Without one, the description also gets half the vertical margin on top. Each branch
        // builds new LayoutParams, so any params from the layout file are replaced wholesale.
        if (hasNavigationBar(getApplicationContext())) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            params.bottomMargin = (int) getResources().getDimension(R.dimen.notification_btn_margin_bottom);
            frameContainer.setLayoutParams(params);
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = (int) getResources().getDimension(R.dimen.activity_vertical_margin) / 2;
            tooManyNotifiDes.setLayoutParams(params);

            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            frameParams.gravity = Gravity.BOTTOM;
            frameParams.bottomMargin = (int) getResources().getDimension(R.dimen.notification_btn_margin_bottom_two);
            frameContainer.setLayoutParams(frameParams);
        }
        findViewById(R.id.btn_clean_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Access is checked at click time, so granting it in settings and coming back
                // makes the same button go straight on.
                if (NotificationController.isListenerEnabled(getApplicationContext())) {
                    // -- Enable notification cleaner
                    PreferenceHelper.putValue(getApplicationContext(), "notification_cleaner_switch_key", true);

                    startActivity(new Intent(getApplicationContext(), NotificationCleanerActivity.class));
                    finish();
                } else {
                    // The static flag on the service is set before settings open. The overlay is
                    // added after openListenerSettings and uses its own overlay window type, so it
                    // is not part of this activity's window.
                    NotificationMonitorService.eventPending = true;
                    NotificationController.openListenerSettings(NotificationGuideActivity.this);
                    showPermissionView();
                }
            }
        });

        AnalyticsTracker.sendEventWithCategory("notification_cleaner", "guide");

        // The chain starts 800 ms after setup; if the activity is destroyed first, onDestroy
        // removes this runnable.
        handler.postDelayed(showDescRunnable, 800);
    }

    /**
     * Builds and adds the overlay. It is made focusable so its key listener receives BACK, and the
     * receiver is registered before addView. Any exception is swallowed; if addView throws, no
     * overlay appears, but the receiver stays registered until dismissPermissionView unregisters
     * it.
     */
    private void showPermissionView() {
        try {
            windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams winParams = createWindowParams();
            permissionView = new OpenPermissionView(this);
            permissionView.setOnKeyListener(this);
            permissionView.setFocusable(true);
            permissionView.setFocusableInTouchMode(true);
            permissionView.setOnClickListener(this);
            permissionView.startAnimation();

            // Closing system dialogs, as the system broadcasts on the home or recents keys, also
            // takes the overlay down.
            dialogReceiver = new NotificationGuideActivity.SystemDialogReceiver();
            registerReceiver(dialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

            windowManager.addView(permissionView, winParams);
        } catch (Exception e) {
        }
    }

    /**
     * Full-screen translucent overlay of the type LockWindowHelper returns. FLAG_NOT_TOUCH_MODAL
     * passes touches outside the window to the windows behind it, and FLAG_WATCH_OUTSIDE_TOUCH
     * still reports them as outside events. FLAG_SHOW_WHEN_LOCKED keeps it over the lock screen.
     */
    private WindowManager.LayoutParams createWindowParams() {
        WindowManager.LayoutParams winParams = null;
        int overlayWindowType = LockWindowHelper.getOverlayWindowType();
        winParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, overlayWindowType,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        return winParams;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private Runnable showDescRunnable = new Runnable() {
        @Override
        public void run() {
            animateDescIn();
        }
    };

    /**
     * Fades the description in while sliding it from its dimension offset to 0 over 400 ms. The
     * start callback sets alpha 0 and the offset before making it visible, so it never flashes at
     * its final place. The end callback starts the header step.
     */
    private void animateDescIn() {
        descAnimator = ObjectAnimator.ofPropertyValuesHolder(tooManyNotifiDes, PropertyValuesHolder.ofFloat(ALPHA, 0, 1),
                PropertyValuesHolder.ofFloat(TRANSLATION_Y, getResources().getDimension(R.dimen.notification_header_des_translate_y), 0));
        descAnimator.setDuration(400);
        descAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                tooManyNotifiDes.setTranslationY(getResources().getDimension(R.dimen.notification_header_des_translate_y));
                tooManyNotifiDes.setAlpha(0f);
                tooManyNotifiDes.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animateHeaderTitle();
            }
        });
        descAnimator.start();
    }

    /**
     * The set plays only the head scale-up, after an 800 ms delay, and its end starts the first
     * notification step.
     */
    private void animateHeaderTitle() {
        Animator headScaleUp = createHeadScaleUpAnimator();
        Animator descToTitle = createDescToTitleAnimator();
        titleAnimatorSet = new AnimatorSet();
        titleAnimatorSet.playTogether(headScaleUp);
        titleAnimatorSet.addListener(new AnimatorListenerAdapter() {
                                         @Override
                                         public void onAnimationEnd(Animator animation) {
                                             super.onAnimationEnd(animation);
                                             animateFirstNotification();
                                         }
                                     }
        );
        titleAnimatorSet.setStartDelay(800);
        titleAnimatorSet.start();
    }

    /**
     * Scales the header from 1 to 1.3 linearly over 600 ms; animateHeadScaleBack later runs the
     * exact reverse, 1.3 to 1.
     */
    public ObjectAnimator createHeadScaleUpAnimator() {
        ObjectAnimator headScaleUpAnimator = ObjectAnimator.ofPropertyValuesHolder(headItem, PropertyValuesHolder.ofFloat(
                SCALE_Y, 1, 1.3f), PropertyValuesHolder.ofFloat(SCALE_X, 1, 1.3f));
        headScaleUpAnimator.setDuration(600);
        headScaleUpAnimator.setInterpolator(new LinearInterpolator());
        headScaleUpAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        return headScaleUpAnimator;
    }

    /**
     * Builds a new two-stage sequence on each call. The header title fades out and moves up by the
     * description offset over 350 ms, then the count container fades in from its own offset over
     * 200 ms, for 550 ms in all. Its start callback resets alpha and offset before showing the
     * container.
     */
    private Animator createDescToTitleAnimator() {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(headItemTitle, PropertyValuesHolder.ofFloat(ALPHA, 1, 0),
                PropertyValuesHolder.ofFloat(TRANSLATION_Y, 0, -getResources().getDimension(R.dimen.notification_header_des_translate_y)));
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(150 + 200);
        ObjectAnimator titleAnimator = ObjectAnimator.ofPropertyValuesHolder(notificationNumsContainer, PropertyValuesHolder.ofFloat(ALPHA, 0, 1),
                PropertyValuesHolder.ofFloat(TRANSLATION_Y, getResources().getDimension(R.dimen.notification_header_title_translate_y), 0));
        titleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                notificationNumsContainer.setAlpha(0);
                notificationNumsContainer.setTranslationY(getResources().getDimension(R.dimen.notification_header_title_translate_y));
                notificationNumsContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        titleAnimator.setDuration(200);
        AnimatorSet allAnimatorSet = new AnimatorSet();
        allAnimatorSet.playSequentially(animator, titleAnimator);
        return allAnimatorSet;
    }

    /**
     * With access granted, every resume forwards to the cleaner screen, including the return from
     * settings. The one exception is an intent whose "from" extra equals "menu_notification". A
     * null intent counts as not from the menu, so it forwards too.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (NotificationController.isListenerEnabled(getApplicationContext())) {
            if(!(getIntent() != null && "menu_notification".equals(getIntent().getStringExtra("from")))){
                startActivity(new Intent(getApplicationContext(), NotificationCleanerActivity.class));
                finish();
            }
        }
    }

    /**
     * First step: the container slides up by the scan item's measured height while the scan item
     * shrinks to 0.7 by 0.4 and the header title sequence runs. Then notifications[0] pops from
     * scale 0 to 1 in 100 ms. The slide starts from the container's current translation, so shifts
     * add up over the steps; for example, at 0 with a 120 px item, it moves from 0 to -120.
     */
    private void animateFirstNotification() {
        float translationY = container.getTranslationY();
        ObjectAnimator translateUp = ObjectAnimator.ofPropertyValuesHolder(container, PropertyValuesHolder.ofFloat(
                TRANSLATION_Y, translationY, translationY - scanItem.getMeasuredHeight()));
        translateUp.setDuration(350);
        translateUp.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator scaleSmall = ObjectAnimator.ofPropertyValuesHolder(scanItem, PropertyValuesHolder.ofFloat(SCALE_X
                , 1, 0.7f), PropertyValuesHolder.ofFloat(SCALE_Y, 1, 0.4f));
        scaleSmall.setDuration(350);
        scaleSmall.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        scaleSmall.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator showAnimation = ObjectAnimator.ofPropertyValuesHolder(notifications[0], PropertyValuesHolder.ofFloat(SCALE_Y,
                0, 1), PropertyValuesHolder.ofFloat(SCALE_X, 0, 1));
        showAnimation.setDuration(100);
        showAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // currentIndex is still 0 here, so the counter reads "1".
                notificationNums.setText(currentIndex + 1 + "");
                if (currentIndex < notifications.length && notifications[0] != null) {
                    notifications[0].setScaleX(0);
                    notifications[0].setScaleY(0);
                    notifications[0].setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hides the shrunk scan item and advances; the container child at the new index is
                // the next item to shrink. The chain goes on only while container has children
                // left.
                scanItem.setVisibility(View.INVISIBLE);
                currentIndex++;
                if (currentIndex < container.getChildCount()) {
                    View child = container.getChildAt(currentIndex);
                    animateNotification(child);
                }
            }
        });

        scanAnimatorSet = new AnimatorSet();
        scanAnimatorSet.setStartDelay(200);
        // The slide, the shrink and the title sequence run together after 200 ms, and the pop-in
        // follows them.
        scanAnimatorSet.play(translateUp).with(scaleSmall).with(createDescToTitleAnimator()).before(showAnimation);
        scanAnimatorSet.start();
    }

    /**
     * One later step works like the first, on the given container child. The slide adds the
     * extra_translate_y dimension to the child's height, and the shrink goes to 0.7 by 0.3.
     * notifications[currentIndex] is read when the animator is built, so currentIndex must be 0 to
     * 2 at that point.
     */
    private void animateNotification(final View view) {
        float translationY = container.getTranslationY();
        ObjectAnimator translateUp = ObjectAnimator.ofPropertyValuesHolder(container, PropertyValuesHolder.ofFloat(
                TRANSLATION_Y, translationY, translationY - view.getMeasuredHeight() - getResources().getDimension(R.dimen.extra_translate_y)));
        translateUp.setDuration(350);
        translateUp.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator scaleSmall = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat(SCALE_X
                , 1, 0.7f), PropertyValuesHolder.ofFloat(SCALE_Y, 1, 0.3f));
        scaleSmall.setDuration(350);
        scaleSmall.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        scaleSmall.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator showAnimation = ObjectAnimator.ofPropertyValuesHolder(notifications[currentIndex], PropertyValuesHolder.ofFloat(SCALE_Y,
                0, 1), PropertyValuesHolder.ofFloat(SCALE_X, 0, 1));
        showAnimation.setDuration(100);
        showAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                notificationNums.setText(currentIndex + 1 + "");
                if (currentIndex < notifications.length && notifications[currentIndex] != null) {
                    notifications[currentIndex].setScaleX(0);
                    notifications[currentIndex].setScaleY(0);
                    notifications[currentIndex].setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hides the shrunk child and advances. With three container children, steps run at
                // indexes 1 and 2, the counter ends at "3", and index 3 equals the child count.
                // The container then goes GONE and the header scales back.
                view.setVisibility(View.INVISIBLE);
                currentIndex++;
                if (currentIndex < container.getChildCount()) {
                    View child = container.getChildAt(currentIndex);
                    animateNotification(child);
                } else {
                    //hide container
                    container.setVisibility(View.GONE);
                    animateHeadScaleBack();
                }
            }
        });

        // Each later step waits 300 ms before its slide and shrink begin.
        itemAnimatorSet = new AnimatorSet();
        itemAnimatorSet.play(translateUp).with(scaleSmall).before(showAnimation);
        itemAnimatorSet.setStartDelay(300);
        itemAnimatorSet.start();
    }

    /**
     * Returns the header from 1.3 to 1 over 400 ms after 100 ms, then starts the stars.
     */
    private void animateHeadScaleBack() {
        headScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(headItem, PropertyValuesHolder.ofFloat(
                SCALE_Y, 1.3f, 1), PropertyValuesHolder.ofFloat(SCALE_X, 1.3f, 1));
        headScaleAnimator.setDuration(400);
        headScaleAnimator.setInterpolator(new LinearInterpolator());
        headScaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startStarAnimations();
            }
        });
        headScaleAnimator.setStartDelay(100);
        headScaleAnimator.start();
    }

    /**
     * Plays the five star pulses together after 100 ms. The start callback puts each star at scale
     * and alpha 0.2, makes it visible and swaps the background image. Each star repeats forever,
     * so this set never ends and only onDestroy stops it.
     */
    private void startStarAnimations() {
        Animator firstAnimator = createStarAnimator(0);
        Animator secondAnimator = createStarAnimator(1);
        Animator thirdAnimator = createStarAnimator(2);
        Animator fourthAnimator = createStarAnimator(3);
        Animator fifthAnimator = createStarAnimator(4);
        starAnimatorSet = new AnimatorSet();
        starAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                for (int i = 0; i < stars.length; i++) {
                    stars[i].setScaleX(0.2f);
                    stars[i].setScaleY(0.2f);
                    stars[i].setAlpha(0.2f);
                    stars[i].setVisibility(View.VISIBLE);
                }
                backgroundImage.setImageResource(R.drawable.notification_phone_bg_two);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }
        });
        starAnimatorSet.playTogether(firstAnimator, secondAnimator, thirdAnimator, fourthAnimator, fifthAnimator);
        starAnimatorSet.setStartDelay(100);
        starAnimatorSet.start();
    }

    /**
     * Listeners are removed before cancel because cancel still delivers onAnimationEnd. Without
     * that, a cancelled step would start the next step on a destroyed activity. The overlay and
     * its receiver are also torn down here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        dismissPermissionView();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (headScaleAnimator != null) {
            headScaleAnimator.removeAllListeners();
            headScaleAnimator.cancel();
        }
        if (descAnimator != null) {
            descAnimator.removeAllListeners();
            descAnimator.cancel();
        }
        if (titleAnimatorSet != null) {
            titleAnimatorSet.removeAllListeners();
            titleAnimatorSet.cancel();
            // The set's child animators are cleared and cancelled as well.
            for (Animator animator : titleAnimatorSet.getChildAnimations()) {
                if (animator != null) {
                    animator.removeAllListeners();
                    animator.cancel();
                }
            }
        }
        // For the scan and item sets only the child animators are cleared and cancelled.
        if (scanAnimatorSet != null) {
            for (Animator animator : scanAnimatorSet.getChildAnimations()) {
                if (animator != null) {
                    animator.removeAllListeners();
                    animator.cancel();
                }
            }
        }
        if (itemAnimatorSet != null) {
            for (Animator animator : itemAnimatorSet.getChildAnimations()) {
                if (animator != null) {
                    animator.removeAllListeners();
                    animator.cancel();
                }
            }
        }
        // A log line is written for each star child, but only running ones are cleared and
        // cancelled.
        if (starAnimatorSet != null) {
            for (Animator animator : starAnimatorSet.getChildAnimations()) {
                Log.d("GuideActivity", "onDestroy: endAnim");
                if (animator != null && animator.isRunning()) {
                    animator.removeAllListeners();
                    animator.cancel();
                }
            }
        }
    }

    /**
     * Pulses a star between scale and alpha 0.2 and 1, reversing endlessly. The duration grows by
     * 20 ms per index, giving 600, 620, 640, 660 and 680 ms, so the stars drift out of step with
     * each other.
     */
    public Animator createStarAnimator(int index) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(stars[index], PropertyValuesHolder.ofFloat(SCALE_Y, 0.2f, 1),
                PropertyValuesHolder.ofFloat(SCALE_X, 0.2f, 1), PropertyValuesHolder.ofFloat(ALPHA, 0.2f, 1));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(600 + index * 20);
        return animator;
    }

    /**
     * Starts from the framework bool config_showNavigationBar. The string read by reflection
     * overrides it: "1" gives false and "0" gives true. If that bool resource is not found, the
     * answer is whether the device lacks a permanent menu key.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // Only tried on KitKat or later. It reflectively calls a static get on the named
                // class with the key "qemu.hw.mainkeys". Any Throwable leaves name null, which
                // means no override.
                Class systemPropertiesClass = Class.forName("android.os.a");
                Method get = systemPropertiesClass.getDeclaredMethod("get", String.class);
                get.setAccessible(true);
                name = (String) get.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable t) {
            }
        }
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            hasNavigationBar = resources.getBoolean(resourceId);
            if ("1".equals(name)) {
                hasNavigationBar = false;
            } else if ("0".equals(name)) {
                hasNavigationBar = true;
            }
        } else {
            hasNavigationBar = !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
        return hasNavigationBar;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notification_guide_layout;
    }

    /**
     * BACK closes the overlay and is consumed; other keys go on to normal handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissPermissionView();
            return true;
        }
        return false;
    }

    /**
     * Any tap on the overlay closes it.
     */
    @Override
    public void onClick(View v) {
        dismissPermissionView();
    }

    /**
     * Delivered on a background thread. It opens the cleaner screen with NEW_TASK and no
     * transition animation, then finishes this activity.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void receivePermissionSuccessEvent(PermissionSuccessEvent event) {
        Intent intent = new Intent(this, NotificationCleanerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    /**
     * Stops the overlay's animation and removes it from the window, then always tries to
     * unregister the receiver in finally. Every exception is swallowed, so calling this with
     * nothing shown, or a second time, has no visible effect. It is called from onKey, onClick,
     * the receiver and onDestroy.
     */
    private void dismissPermissionView() {
        try {
            if (permissionView != null) {
                permissionView.stop();
            }
            // Covers the case where the overlay was never shown, so the manager was never fetched.
            if (windowManager == null) {
                windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            }
            windowManager.removeView(permissionView);
        } catch (Exception e) {
        } finally {
            try {
                if (dialogReceiver != null) {
                    unregisterReceiver(dialogReceiver);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * A non-static inner class, so onReceive can call the activity's dismissPermissionView. It
     * acts only on the close-system-dialogs action it was registered for.
     */
    class SystemDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                dismissPermissionView();
            }
        }
    }
}
