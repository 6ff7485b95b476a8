/*
 * Loops a guide animation in which the hand view slides and the switch views change from their off
 * to their on state, with a settable message text. startAnimation scales the container, fades the
 * hand in, then runs one cycle: the hand slides, then the on-state knob slides while a ripple
 * circle grows. When a cycle ends, unless stop was called, the handler waits 800 ms, resets the
 * views and starts a new cycle through message 101. stop sets a flag and clears pending messages,
 * so the loop ends after any running cycle.
 */
package com.jc.cleaner.notification_cleaner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jc.booster.cleaner.R;

public class OpenPermissionView extends FrameLayout {

    private View hand, circleEffect, switchOff, switchOnBg, container, switchOnCircle;
    private float handTranslateX, circleTranslateX;
    /**
     * Set only by stop and never cleared, so a stopped view never loops again; calling
     * startAnimation afterwards still plays one pass.
     */
    private boolean stopped = false;
    private TextView msgText;
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 101 is the restart message posted 800 ms after each cycle; the stopped check drops
            // it if stop ran first.
            if (msg.what == 101) {
                if (stopped) return false;
                // The reset must come first: the cycle animates translations to fixed end values
                // starting from their current values, so without it the hand and knob would
                // already be at the end and would not move.
                resetViews();
                getRepeatAnimator().start();
            }
            return false;
        }
    });

    public OpenPermissionView(Context context) {
        super(context);
        initViews();
    }

    public OpenPermissionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OpenPermissionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void resetViews() {
        hand.setTranslationX(0);
        switchOff.setVisibility(VISIBLE);
        switchOnCircle.setVisibility(INVISIBLE);
        switchOnBg.setVisibility(INVISIBLE);
        switchOnCircle.setTranslationX(0);
    }

    private void initViews() {
        // getDimension returns pixels for the current density; these are the end offsets for the
        // hand and the knob.
        handTranslateX = getContext().getResources().getDimension(R.dimen.hand_translate_x);
        circleTranslateX = getContext().getResources().getDimension(R.dimen.nf_circle_translate_x);
        // Inflated with this view as the root, so the layout's views become children of this
        // FrameLayout.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.notification_guide_open_permission_layout, this);
        container = root.findViewById(R.id.fl_container);
        switchOff = root.findViewById(R.id.switch_off);
        switchOnBg = root.findViewById(R.id.switch_on_bg);
        msgText = (TextView) root.findViewById(R.id.msg_text);
        switchOnCircle = root.findViewById(R.id.switch_on_circle);
        hand = root.findViewById(R.id.hand);
        circleEffect = root.findViewById(R.id.circle_effect);
    }

    /**
     * Plays in order: a 400 ms delay, a 600 ms container scale to 1.05, a 200 ms hand fade-in,
     * then one cycle. Example timeline: the hand starts sliding at 1200 ms and stops at 2200 ms,
     * the knob and ripple finish at 2800 ms, and the next cycle starts about 800 ms later.
     */
    public void startAnimation() {
        PropertyValuesHolder xValuesHolder = PropertyValuesHolder.ofFloat(SCALE_X, 1, 1.05f);
        PropertyValuesHolder yuValuesHolder = PropertyValuesHolder.ofFloat(SCALE_Y, 1, 1.05f);
        ObjectAnimator containerScale = ObjectAnimator.ofPropertyValuesHolder(container, xValuesHolder, yuValuesHolder);
        containerScale.setDuration(600);
        containerScale.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                container.setBackgroundResource(R.drawable.nf_permission_open_fl_bg);
            }
        });
        containerScale.setStartDelay(400);
        ObjectAnimator handAlpha = ObjectAnimator.ofFloat(hand, View.ALPHA, 0, 1);
        handAlpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Alpha is forced to 0 as the hand turns visible so it cannot show at full opacity
                // before the fade.
                hand.setVisibility(VISIBLE);
                hand.setAlpha(0);
            }
        });
        handAlpha.setDuration(200);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(containerScale, handAlpha, getRepeatAnimator());
        set.start();
    }

    /**
     * Builds a fresh one-cycle animator on every call: the hand slides for 1000 ms, then the knob
     * slide and the ripple growth run together for 600 ms.
     */
    private Animator getRepeatAnimator() {
        ObjectAnimator handAnimator = ObjectAnimator.ofFloat(hand, View.TRANSLATION_X, handTranslateX);
        handAnimator.setDuration(1000);

        ObjectAnimator circleAnimator = ObjectAnimator.ofFloat(switchOnCircle, View.TRANSLATION_X, circleTranslateX);
        circleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // When the knob starts moving, the switch shows its on state and the ripple
                // restarts from scale 0.
                super.onAnimationStart(animation);
                switchOnBg.setVisibility(VISIBLE);
                switchOnCircle.setVisibility(VISIBLE);
                circleEffect.setVisibility(VISIBLE);
                circleEffect.setScaleX(0);
                circleEffect.setScaleY(0);
                switchOff.setVisibility(INVISIBLE);
            }
        });
        circleAnimator.setDuration(600);

        PropertyValuesHolder xValuesHolder = PropertyValuesHolder.ofFloat(SCALE_X, 0, 1);
        PropertyValuesHolder yuValuesHolder = PropertyValuesHolder.ofFloat(SCALE_Y, 0, 1);

        ObjectAnimator circleEffectAnimator = ObjectAnimator.ofPropertyValuesHolder(circleEffect, xValuesHolder, yuValuesHolder);
        circleEffectAnimator.setDuration(600);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(circleAnimator, circleEffectAnimator);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hides and shrinks the ripple after every cycle; the next cycle is scheduled only
                // while the view is not stopped.
                circleEffect.setVisibility(INVISIBLE);
                circleEffect.setScaleY(0);
                circleEffect.setScaleX(0);
                if (!stopped) {
                    handler.sendEmptyMessageDelayed(101, 800);
                }
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(handAnimator, animatorSet);
        return set;
    }

    public void setMsgText(int id) {
        msgText.setText(id);
    }

    /**
     * Only stops future cycles: an animation already running finishes, and its end listener then
     * sees stopped and schedules nothing.
     */
    public void stop(){
        stopped = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
