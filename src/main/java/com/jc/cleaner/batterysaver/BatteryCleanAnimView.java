/*
 * Shows a cleaning animation that steps through a list of apps one at a time, showing each icon
 * and name while a ring fills and drains. A Handler acts as the loop: message 100 runs the normal
 * clean and message 101 the deep clean. Each item's AnimatorSet posts the next message when it
 * ends, and currentPos moves forward. Callers fill the list with setCleanAppList, then call
 * startCleanAnim or startDeepCleanAnim. After the last item, playExitAnim fades and shrinks the
 * view and posts a BooleanWrapper to EventBus, while stopAnim, also run on detach, halts the loop.
 */
package com.jc.cleaner.batterysaver;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.event.BooleanWrapper;
import com.jc.cleaner.ui.activity.NewBatterySaverActivity;
import com.jc.cleaner.ui.view.CircularProgress;
import com.jc.cleaner.utils.PackageUtils;
import com.jc.cleaner.utils.SystemInfoUtils;
import com.jc.cleaner.utils.memory.AppProcessInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 清理时逐个展示应用图标的动画
 */
public class BatteryCleanAnimView extends FrameLayout {
    /**
     * Overall progress across the whole list, from 0 to 100, set from currentPos before each item.
     */
    private CircularProgress progressBar;
    private View circleView;
    /**
     * Ring for one item that fills to 100 and drains back to 0 during that item's 1.2 second
     * animation.
     */
    private BatteryCleanCircleProgress progressView;
    private ImageView appIconView;
    private TextView appNameView;
    private LinearInterpolator interpolator;
    private View containerView;

    /**
     * Replaced for every item; its end listener is what moves the loop to the next item.
     */
    private AnimatorSet animatorSet;
    /**
     * Private copy filled by setCleanAppList, so later changes to the caller's list do not reach
     * the running loop.
     */
    private List<AppProcessInfo> appList = new ArrayList<>();
    private ObjectAnimator rotateAnimator;
    /**
     * Index of the item being shown; it goes up both when a background app is skipped and when an
     * item's animation ends.
     */
    private int currentPos;
    /**
     * Set only by stopAnim; once true, message handling and the deep-clean end listener return
     * early.
     */
    private boolean stopped;

    public BatteryCleanAnimView(Context context) {
        super(context);
        initViews(context);
    }

    public BatteryCleanAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BatteryCleanAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * The layout is inflated straight into this FrameLayout, so lookups on the returned view
     * search these children; the container id comes from the support design library's R.
     */
    private void initViews(Context context) {
        interpolator = new LinearInterpolator();

        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.battery_clean_anim_layout, this);
        circleView = inflate.findViewById(R.id.circle);
        containerView = inflate.findViewById(android.support.design.R.id.container);
        appNameView = inflate.findViewById(R.id.clean_app_name);
        progressBar = inflate.findViewById(R.id.clean_progress);
        progressView = inflate.findViewById(R.id.progress);
        appIconView = inflate.findViewById(R.id.app_icon);
    }

    /**
     * Resets the icon to full color and puts the ring and circle scale back at their start values,
     * then runs the per-item animation of the normal clean.
     */
    public void setImageDrawable(Drawable drawable) {
        setGrayscale(1f);
        appIconView.setImageDrawable(drawable);

        progressView.setProgress(0);
        circleView.setScaleX(1);
        circleView.setScaleY(1);

        startProgressAnim();
    }

    /**
     * Same reset as setImageDrawable, but runs the deep-clean animation; showPackageInfo decides
     * whether the app's settings screen opens when it ends.
     */
    public void showAppIcon(Drawable drawable, boolean showPackageInfo) {
        setGrayscale(1f);
        appIconView.setImageDrawable(drawable);

        progressView.setProgress(0);
        circleView.setScaleX(1);
        circleView.setScaleY(1);

        startReverseAnim(showPackageInfo);
    }

    /**
     * The circle makes one full turn every 10 seconds and repeats until stopAnim ends it.
     */
    public void startRotation() {
        rotateAnimator = ObjectAnimator.ofFloat(circleView, ROTATION, 0, 360);
        rotateAnimator.setDuration(10000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.start();
    }

    public void setAppName(String appName) {
        // The app name goes into the format placeholder of the deep_clean_des string resource.
        String format = String.format(getResources().getString(R.string.deep_clean_des), appName);
        appNameView.setText(format);
    }

    /**
     * The ring fills and then drains, 600 ms each; on end, currentPos goes up and 100 is posted
     * with no delay. This listener does not check stopped; message 100 does.
     */
    private void startProgressAnim() {
        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(getProgressAnim(), getProgressReverseAnim());

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                currentPos++;
                handler.sendEmptyMessage(100);
            }
        });
        animatorSet.start();
    }

    /**
     * On end, unless stopped, this may open the settings screen for the current app, then moves
     * forward and posts 101 after 1800 ms. The index is clamped to the last entry: with 4 apps and
     * currentPos 4, index 3 is used.
     */
    private void startReverseAnim(final boolean showDetail) {
        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(getProgressAnim(), getProgressReverseAnim());

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (stopped) {
                    return;
                }
                if (showDetail) {
                    showPackageDetail(appList.get(currentPos < appList.size() ? currentPos : appList.size() - 1).packageName);
                }
                currentPos++;
                handler.sendEmptyMessageDelayed(101, 1800);
            }
        });
        animatorSet.start();
    }

    /**
     * Opens the system's app details settings page for the package; the flags keep it out of
     * history and recents and skip the transition.
     */
    private void showPackageDetail(String pkgName) {
        Log.d("BatteryCleanAnimView", "showPackageDetail: ");
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", pkgName, null);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS|Intent.FLAG_ACTIVITY_NO_ANIMATION);
        getContext().startActivity(intent);
    }

    /**
     * The entries are copied rather than the list kept; a null argument makes addAll throw.
     */
    public void setCleanAppList(List<AppProcessInfo> appInfoList) {
        appList.clear();
        appList.addAll(appInfoList);
        Log.d("BatteryCleanAnimView", "setCleanAppList: " + appInfoList.size());
    }

    /**
     * Does nothing on an empty list; otherwise it restarts from the first app, starts the rotation
     * and posts the first 100 at once.
     */
    public void startCleanAnim() {
        if (appList == null || appList.size() <= 0) {
            return;
        }
        currentPos = 0;
        startRotation();
        handler.sendEmptyMessage(100);
    }

    /**
     * Deep clean starts without the rotation and posts its first 101 after 50 ms.
     */
    public void startDeepCleanAnim() {
        Log.d("BatteryCleanAnimView", "startDeepCleanAnim: ");
        if (appList == null || appList.size() <= 0) {
            return;
        }
        currentPos = 0;
        handler.sendEmptyMessageDelayed(101, 50);
    }

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates this view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    if (stopped) {
                        return;
                    }
                    if (currentPos < appList.size()) {
                        // Float division comes before the cast: with 3 apps, positions 0, 1 and 2
                        // give 33, 66 and 100.
                        int progress = (int) ((currentPos + 1) * 100f / appList.size());
                        progressBar.setProgress(progress);
                        AppProcessInfo appInfo = appList.get(currentPos);
                        // Background apps are skipped at once by posting 100 again, so only
                        // foreground apps get an animation.
                        if (!appInfo.foreground) {
                            currentPos++;
                            sendEmptyMessage(100);
                        } else {
                            setImageDrawable(SystemInfoUtils.getAppIcon(appInfo.packageName));

                            setAppName(appInfo.appName);
                        }
                    } else {
                        // The list is used up, so the view exits with false, and that value is
                        // what the EventBus event finally carries.
                        playExitAnim(false);
                    }
                    break;
                case 101:
                    if (stopped) {
                        return;
                    }
                    try {
                        if (currentPos < appList.size()) {
                            Log.e("BatteryCleanAnimView", "mCurrentPos: " + currentPos);
                            // Only foreground apps whose package name contains none of the listed
                            // substrings and whose flag is false open their settings page.
                            if (!appList.get(currentPos).packageName.contains("com.google.")
                                    && !appList.get(currentPos).packageName.contains("com.facebook.")
                                    && !appList.get(currentPos).packageName.contains("com.android.")
                                    && !appList.get(currentPos).flag
                                    && !appList.get(currentPos).packageName.contains("com.jc.booster.cleaner") && appList.get(currentPos).foreground) {
                                int progress = (int) ((currentPos + 1) * 100f / appList.size());
                                progressBar.setProgress(progress);
                                AppProcessInfo appInfo = appList.get(currentPos);
                                if (!appInfo.foreground) {
                                    currentPos++;
                                    sendEmptyMessage(100);
                                } else {
                                    showAppIcon(PackageUtils.getAppIcon(appInfo.packageName), true);

                                    setAppName(appInfo.appName);
                                }

                            } else {
                                // Entries that fail the check are still animated, and they still
                                // move the loop forward, because startReverseAnim's end listener
                                // adds to currentPos and posts 101 either way.
                                int progress = (int) ((currentPos + 1) * 100f / appList.size());
                                progressBar.setProgress(progress);
                                AppProcessInfo appInfo = appList.get(currentPos);
                                showAppIcon(PackageUtils.getAppIcon(appInfo.packageName), false);

                                setAppName(appInfo.appName);
                            }
                        } else {
                            // After the last entry, the exit animation runs and
                            // NewBatterySaverActivity is started with boostEnd set to true.
                            Log.d("BatteryCleanAnimView", "mCurrentPos: " + currentPos);
                            playExitAnim(true);
                            Intent intent = new Intent(getContext(), NewBatterySaverActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.putExtra("boostEnd", true);
                            getContext().startActivity(intent);

                        }
                    } catch (Exception e) {
                        // Any exception in this step ends the deep clean the same way as reaching
                        // the end of the list.
                        Log.d("BatteryCleanAnimView", "handleMessage: Exception" + e.getMessage());
                        playExitAnim(true);
                        Intent intent = new Intent(getContext(), NewBatterySaverActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.putExtra("boostEnd", true);
                        getContext().startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Clears every pending 100 and 101 message and ends the rotation. An AnimatorSet that is still
     * running is not cancelled, but the messages it posts afterwards are ignored because stopped
     * is set.
     */
    public void stopAnim() {
        stopped = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.end();
        }
    }

    /**
     * Sets the saturation to v: 1 keeps the icon's own colors and 0 makes it fully gray; each call
     * replaces the previous filter.
     */
    private void setGrayscale(float v) {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(v);
        appIconView.clearColorFilter();
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        appIconView.setColorFilter(filter);
    }
    /**
     * Scales the circle from 1 to 1.15 over 600 ms while the ring fills to match the animation
     * fraction.
     */
    private Animator getContainerScaleUpAnim() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(circleView,
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.15f),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.15f)
        );
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressView.setProgress(animation.getAnimatedFraction() * 100);
            }
        });

        objectAnimator.setDuration(600);
        objectAnimator.setInterpolator(interpolator);
        return objectAnimator;
    }

    /**
     * The reverse of the scale-up: shrinks the circle back to 1 while the ring drains and the icon
     * turns gray.
     */
    private Animator getContainerScaleInAnim() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(circleView,
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.15f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1.15f, 1f)
        );
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                setGrayscale(1 - fraction);
                progressView.setProgress(100 - animation.getAnimatedFraction() * 100);
            }
        });

        objectAnimator.setDuration(600);
        objectAnimator.setInterpolator(interpolator);
        return objectAnimator;
    }

    /**
     * Drains the ring and removes color together: at fraction 0.25 the ring shows 75 and the
     * saturation is 0.75, and the icon is fully gray at the end.
     */
    private Animator getProgressReverseAnim() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressView.setProgress(100 - animation.getAnimatedFraction() * 100);
                setGrayscale(1 - animation.getAnimatedFraction());
            }
        });

        valueAnimator.setDuration(600);
        valueAnimator.setInterpolator(interpolator);
        return valueAnimator;
    }

    /**
     * Fills the ring from 0 to 100 in 600 ms at a steady rate.
     */
    private Animator getProgressAnim() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressView.setProgress(animation.getAnimatedFraction() * 100);
            }
        });

        valueAnimator.setDuration(600);
        valueAnimator.setInterpolator(interpolator);
        return valueAnimator;
    }

    /**
     * Stops the loop when the view leaves the window, so queued messages neither touch a detached
     * view nor start activities.
     */
    @Override
    protected void onDetachedFromWindow() {
        stopAnim();
        super.onDetachedFromWindow();
    }

    /**
     * Icon and name fade out together in 350 ms, then the container scales to zero in 400 ms; only
     * after that does finishAnim run with the same flag.
     */
    public void playExitAnim(final boolean showDetail) {
        ObjectAnimator alphaAnim = ObjectAnimator.ofPropertyValuesHolder(appIconView, PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f));
        alphaAnim.setDuration(350);
        alphaAnim.setInterpolator(interpolator);

        ObjectAnimator alphaAnim1 = ObjectAnimator.ofPropertyValuesHolder(appNameView, PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f));
        alphaAnim1.setDuration(350);
        alphaAnim1.setInterpolator(interpolator);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(containerView,
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0f),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0f)
        );
        objectAnimator.setDuration(400);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                finishAnim(showDetail);
            }
        });
        objectAnimator.setInterpolator(interpolator);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(alphaAnim).with(alphaAnim1).before(objectAnimator);

        animatorSet.start();
    }

    /**
     * Fades the whole view out in 50 ms, then posts a BooleanWrapper holding the flag to the
     * default EventBus and calls stopAnim.
     */
    private void finishAnim(final boolean fromTop) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f)
        );
        objectAnimator.setDuration(50);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                EventBus.getDefault().post(new BooleanWrapper(fromTop));
                stopAnim();
            }
        });
        objectAnimator.start();
    }
}
