/*
 * Boost animation view. startAnimation spins the wind and ring views together for 2.5 seconds and
 * spawns five to seven circles near the corners. Each circle drifts part of the way toward the
 * view's center while fading and shrinking, then removes itself. When the wind rotation ends, the
 * package name set through setOpenGameAppPackageName is posted on the default EventBus. Screen
 * size starts as the display metrics and is replaced by the measured size, which both layoutCircle
 * and the center point use. A handler can spawn more circles every 800 ms until its tick count
 * reaches three.
 */
package com.jc.cleaner.gameboost.animview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.event.LabelWrapper;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class GameBoostAnimView extends FrameLayout {

    private Random random;

    private View windView;
    private ImageView gameAppIcon;
    private View circleOne;
    private View centerView;

    private int circleMinSize ;
    private int circleMaxSize;

    private int circleCount;

    /**
     * Center of this view in pixels, set at the start of startAnimation; circle translations aim
     * at it.
     */
    private int[] centerPos = new int[2];
    /**
     * Display size from initViews until onMeasure replaces it with this view's measured size.
     */
    private int screenWidth, screenHeight;

    /**
     * Counts handler ticks and is not reset here, so circles are spawned only on ticks one and
     * two.
     */
    private int tickCount;

    private float density;

    /**
     * On message 1, each tick spawns one circle at a random corner and reschedules itself 800 ms
     * later. The third tick ends the chain without spawning.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                tickCount ++;
                if (tickCount == 3) {
                    return true;
                }
                spawnCircle(random.nextInt(4));
                handler.sendEmptyMessageDelayed(1,800);
            }
            return true;
        }
    });

    private String openGamePackageName;

    public GameBoostAnimView(Context context) {
        super(context);
        initViews();
    }

    public GameBoostAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GameBoostAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Shared by all three constructors. It inflates the layout into this view, looks up the child
     * views, and reads the circle size limits and display metrics that layoutCircle needs.
     */
    private void initViews() {
        View view = inflate(getContext(), R.layout.game_boost_anim_layout, this);
        windView = view.findViewById(R.id.wind);
        circleOne = view.findViewById(R.id.circle_one);
        centerView = view.findViewById(com.facebook.R.id.center);
        gameAppIcon = (ImageView) view.findViewById(R.id.game_app_icon);

        random = new Random();
        circleMinSize = (int) getResources().getDimension(R.dimen.circle_min_size);
        circleMaxSize = (int) getResources().getDimension(R.dimen.circle_max_size);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        density = getResources().getDisplayMetrics().density;

    }

    public void setOpenGameAppPackageName(String packageName) {
        this.openGamePackageName = packageName;
    }

    public void setGameAppIcon(Drawable drawable) {
        gameAppIcon.setImageDrawable(drawable);
    }

    /**
     * Builds an unattached circle view. For i from 0 to 3, only corner 0 passes i % 5 == 0 and
     * gets circle_shape; the other corners get circle_shape_two.
     */
    private AnimItem createCircle(int i) {
        AnimItem item = new AnimItem();
        item.view = new ImageView(getContext());
        item.view.setBackgroundResource(i % 5 == 0 ? R.drawable.circle_shape : R.drawable.circle_shape_two);
        layoutCircle(item, i);
        return item;
    }

    /**
     * Keeps screenWidth and screenHeight equal to this view's own size, so corner centers and the
     * animation center are in this view's coordinates.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        screenWidth = getMeasuredWidth();
        screenHeight = getMeasuredHeight();
    }

    /**
     * 0   2
     * 1   3
     */
    private void layoutCircle(AnimItem item, int position) {
        // Diameter in [circleMinSize, circleMaxSize); for example, 40 and 100 px give 40 to 99.
        // circleMaxSize must exceed circleMinSize, because nextInt needs a positive bound.
        int size = circleMinSize + random.nextInt(circleMaxSize - circleMinSize);
        switch (position) {
            case 0:
                FrameLayout.LayoutParams params = new LayoutParams(size, size);
                params.gravity = Gravity.TOP;
                // The top margin is 20 dp plus up to 160 dp and the left margin up to 180 dp,
                // which keeps the circle near its corner. With density 2, the top margin falls
                // between 40 and 359 px.
                params.topMargin = (int) (20 * density) + random.nextInt((int) (density * 160));
                params.leftMargin = random.nextInt((int) (density * 180));
                item.view.setLayoutParams(params);
                int half = size / 2;
                // Stores the center for spawnCircle: with leftMargin 100 and size 60, x is 130.
                item.x = params.leftMargin + half;
                item.y = params.topMargin + half;
                break;
            case 1:
                params = new LayoutParams(size, size);
                params.gravity = Gravity.BOTTOM;
                params.bottomMargin = (int) (20 * density + random.nextInt((int) (density * 160)));
                params.leftMargin = random.nextInt((int) (density * 180));
                item.view.setLayoutParams(params);
                half = size / 2;
                item.x = params.leftMargin + half;
                // Bottom-anchored circles turn the bottom margin back into a y measured from the
                // top, using the current screenHeight.
                item.y = screenHeight - params.bottomMargin - half;
                break;
            case 2:
                params = new LayoutParams(size, size);
                params.gravity = Gravity.TOP | Gravity.RIGHT;
                params.topMargin = (int) (20 * density + random.nextInt((int) (density * 160)));
                params.rightMargin = random.nextInt((int) (density * 180));
                item.view.setLayoutParams(params);
                half = size / 2;
                // Right-anchored circles likewise measure x from the left edge using screenWidth.
                item.x = screenWidth - params.rightMargin - half;
                item.y = params.topMargin + half;
                break;
            case 3:
                params = new LayoutParams(size, size);
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                params.bottomMargin = (int) (20 * density) + random.nextInt((int) (density * 160));
                params.rightMargin = random.nextInt((int) (density * 180));
                item.view.setLayoutParams(params);
                half = size / 2;
                item.x = screenWidth - params.rightMargin - half;
                item.y = screenHeight - params.bottomMargin - half;
                break;
        }
    }

    public void startAnimation() {
        // The center comes from the latest size, so a call before measuring uses the display
        // metrics instead.
        centerPos[0] = screenWidth / 2;
        centerPos[1] = screenHeight / 2;

        // Two full turns over 2.5 s. Its end posts whatever package name is set at that moment, or
        // null if none was set.
        ObjectAnimator windAnimator = ObjectAnimator.ofFloat(windView, View.ROTATION, 0, 720);
        windAnimator.setDuration(2500);
        windAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                EventBus.getDefault().post(new LabelWrapper(openGamePackageName));
            }
        });
        windAnimator.setRepeatMode(ValueAnimator.RESTART);
        windAnimator.setInterpolator(new AccelerateDecelerateInterpolator());



        // The ring turns four times over the same 2.5 s with the same easing as the wind, and the
        // set below starts both together.
        ObjectAnimator circleAnimator = ObjectAnimator.ofFloat(circleOne, View.ROTATION, 0,  4 * 360);
        circleAnimator.setDuration(2500);
        circleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        circleAnimator.setRepeatMode(ValueAnimator.RESTART);
        circleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(windAnimator, circleAnimator);
        animatorSet.start();

        // Five to seven circles, spawned at once at corners 0, 1, 2, 3, 0, and so on, so each
        // corner gets at least one.
        circleCount = 5 + random.nextInt(3);
        for (int i=0;i<circleCount;i++) {
             spawnCircle(i%4);
        }
    }


    /**
     * Adds one circle at corner pos and animates it linearly over 4 s: alpha goes from 1 to 0,
     * scale from 1 to 0.75, and it moves toward centerPos by a random fraction of the distance.
     * The end listener removes the view, so finished circles do not pile up in the layout.
     */
    private void spawnCircle(int pos) {
        AnimItem item = createCircle(pos);
        final View circle = item.view;
        addView(circle);

        // ratio is one of 0.2 to 0.9 in steps of 0.1; for example, center x 540, item x 130 and
        // ratio 0.5 give a translation of 205 px.
        float ratio = 0.2f + (random.nextInt(8) / 10f);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(circle,
                PropertyValuesHolder.ofFloat(ALPHA,1,0),
                PropertyValuesHolder.ofFloat(SCALE_X,1,0.75f),
                PropertyValuesHolder.ofFloat(SCALE_Y,1,0.75f),
                PropertyValuesHolder.ofFloat(TRANSLATION_X, 0, horizontalDistance(item.x) * ratio),
                PropertyValuesHolder.ofFloat(TRANSLATION_Y, 0, verticalDistance(item.y) * ratio));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                removeView(circle);
            }
        });
        animator.setDuration(4000);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    /**
     * Both helpers return center minus position, so circles right of or below the center get
     * negative translations and still move inward.
     */
    private float horizontalDistance(float from) {
        return centerPos[0] - from;
    }

    private float verticalDistance(int from) {
        return centerPos[1] - from ;
    }

    /**
     * Drops pending handler ticks so that no circle is spawned after the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Consumes every touch while the view is shown, so taps do not pass through it during the
     * animation.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isShown();
    }
}
