/*
 * Plays a looping hint in which a hand slides a toggle from off to on while a circle effect grows.
 * playHintAnimation runs once: it lifts the container and hand together, eases the hand back a
 * little, and then starts the cycle built by getRepeatAnimator. Each cycle ends by posting message
 * 101 with an 800 ms delay, and the handler then resets the views and starts a fresh cycle. The
 * loop stops when stopAnimation sets the stopped flag and clears queued messages, because the
 * handler and the cycle's end listener both read that flag.
 */
package com.jc.cleaner.applock;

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

public class AppLockOpenPermissionView extends FrameLayout{
  private View llContainer;
  private View switchOffView;
  private View switchOnBgView;
  private TextView msgText;
  private View switchOnCircleView;
  private View handView;
  private View circleEffectView;
  private float handTranslateX;
  private float handTranslateY;
  private float circleTranslateX;
  /**
   * Set only by stopAnimation and never cleared, so a stopped view posts and runs no further
   * replays.
   */
  private boolean stopped = false;
  // Replays the switch animation after each pause until stopAnimation() is called.
  private Handler handler = new Handler(new Handler.Callback() {
    @Override public boolean handleMessage(Message msg) {
      if (msg.what == 101 && !stopped) {
        resetAnimationState();
        getRepeatAnimator().start();
      }
      return false;
    }
  });

  /**
   * The cycle's animators are given only end values, so they start from the views' current
   * properties. Resetting the hand to x 0 and the switch to its off look first is what makes each
   * replay move again instead of staying at its end position.
   */
  private void resetAnimationState() {
    handView.setTranslationX(0);
    switchOffView.setVisibility(VISIBLE);
    switchOnCircleView.setVisibility(INVISIBLE);
    switchOnBgView.setVisibility(INVISIBLE);
    switchOnCircleView.setTranslationX(0);
  }

  public AppLockOpenPermissionView(Context context) {
    super(context);
    initViews();
  }

  private void initViews() {
    handTranslateX = getContext().getResources().getDimension(R.dimen.hand_translate_x);
    handTranslateY = getContext().getResources().getDimension(R.dimen.hand_translate_y);
    circleTranslateX = getContext().getResources().getDimension(R.dimen.nf_circle_translate_x);
    View rootView = LayoutInflater.from(getContext()).inflate(R.layout.app_lock_open_permission_layout, this);
    llContainer = rootView.findViewById(R.id.ll_container);
    switchOffView = rootView.findViewById(R.id.switch_off);
    switchOnBgView = rootView.findViewById(R.id.switch_on_bg);
    msgText = (TextView) rootView.findViewById(R.id.msg_text);
    switchOnCircleView = rootView.findViewById(R.id.switch_on_circle);
    handView = rootView.findViewById(R.id.hand);
    circleEffectView = rootView.findViewById(R.id.circle_effect);
  }

  public AppLockOpenPermissionView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public AppLockOpenPermissionView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  public void playHintAnimation() {

    // The container and, through downAnimator, the hand both move to -handTranslateY over 800 ms,
    // so they rise together; with handTranslateY at 90 px both end at -90.
    ObjectAnimator animator = ObjectAnimator.ofFloat(llContainer, View.TRANSLATION_Y, -handTranslateY);
    animator.setDuration(800);
    animator.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
      }
    });

    // Moves the hand back by a third of that rise, for example from -90 to -60 px in 400 ms, and
    // only when this ends does the first repeat cycle begin.
    final ObjectAnimator upAnimator = ObjectAnimator.ofFloat(handView, View.TRANSLATION_Y, -2 * handTranslateY / 3);
    upAnimator.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        getRepeatAnimator().start();
      }
    });
    upAnimator.setDuration(400);

    ObjectAnimator downAnimator = ObjectAnimator.ofFloat(handView, View.TRANSLATION_Y, -handTranslateY);
    downAnimator.setDuration(800);
    downAnimator.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        upAnimator.start();
      }
    });


    AnimatorSet set = new AnimatorSet();
    set.playTogether(animator, downAnimator);
    // The 400 ms delay, the 800 ms rise and the 400 ms settle place the first cycle about 1.6 s
    // after the call.
    set.setStartDelay(400);
    set.start();
  }

  /**
   * Builds a new set for each cycle. The hand first slides to handTranslateX over 1000 ms, and
   * then the switch circle moves while the effect scales from 0 to 1, both over 600 ms. With the
   * 800 ms pause, a full loop lasts about 2.4 s.
   */
  private Animator getRepeatAnimator() {
    ObjectAnimator handMoveAnimatior = ObjectAnimator.ofFloat(handView, View.TRANSLATION_X, handTranslateX);
    handMoveAnimatior.setDuration(1000);
    ObjectAnimator circleMoveAnimator = ObjectAnimator.ofFloat(switchOnCircleView, View.TRANSLATION_X, circleTranslateX);
    // The switch takes its on look only when the circle starts moving, which is after the hand
    // slide has finished.
    circleMoveAnimator.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        switchOnBgView.setVisibility(VISIBLE);
        switchOnCircleView.setVisibility(VISIBLE);
        circleEffectView.setVisibility(VISIBLE);
        circleEffectView.setScaleX(0f);
        circleEffectView.setScaleY(0f);
        switchOffView.setVisibility(INVISIBLE);
      }
    });
    circleMoveAnimator.setDuration(600);
    PropertyValuesHolder sx = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f);
    PropertyValuesHolder sy = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f);
    ObjectAnimator circleEffectAnimator = ObjectAnimator.ofPropertyValuesHolder(circleEffectView, sx, sy);
    circleEffectAnimator.setDuration(600);
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(circleMoveAnimator, circleEffectAnimator);
    // Hides and rescales the effect for the next cycle, and schedules the replay only while the
    // view is not stopped.
    animatorSet.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        circleEffectView.setVisibility(INVISIBLE);
        circleEffectView.setScaleY(0f);
        circleEffectView.setScaleX(0f);
        if (!stopped) {
          handler.sendEmptyMessageDelayed(101, 800);
        }
      }
    });

    AnimatorSet set = new AnimatorSet();
    set.playSequentially(handMoveAnimatior, animatorSet);
    return set;
  }

  public void setMsgText(int strId) {
    msgText.setText(strId);
  }

  /**
   * Clears queued replay messages. An animator that is already running still finishes, but its end
   * listener sees the flag and posts nothing.
   */
  public void stopAnimation() {
    stopped = true;
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
  }
}
