/*
 * Animates an overlay for cleaning a series of apps: a UFO image flies in from the left while
 * growing, a light beam under it stretches open, and each app icon is then shrunk and pulled
 * upward into the beam. Callers call startPreparingAnim first, since it stores the total count
 * used by the progress text. For each app they then call showCleaningApp and then startCleanAnim.
 * initViews computes the beam and travel sizes once from the screen size. The icon animator is
 * kept in a field so a running one can be ended before the next one starts.
 */
package com.jc.cleaner.accessibility.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.utils.CommonUtils;

public class NewDeepCleanView extends FrameLayout {
  private ImageView ufoIcon;
  private ImageView ufoLight;
  private TextView boostingText;
  private LinearLayout closePopup;
  private View rootView;
  private ImageView appIcon;
  private ObjectAnimator appIconAnimator;
  /**
   * Denominator of the progress text; it is zero until startPreparingAnim stores the caller's
   * count.
   */
  private int totalCount;
  /**
   * Despite its name, this is applied as the beam's layout height during the opening animation.
   */
  private int lightMaxWidth;
  private int lightHeight;

  public NewDeepCleanView(Context context) {
    super(context);
    initViews();
  }

  public NewDeepCleanView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  private void initViews() {
    rootView = View.inflate(getContext(), R.layout.deep_clean_window_manager, this);
    ufoIcon = (ImageView) rootView.findViewById(R.id.ic_ufo);
    ufoLight = (ImageView) rootView.findViewById(R.id.ufo_light);
    boostingText = (TextView) rootView.findViewById(R.id.boostingText);
    closePopup = (LinearLayout) rootView.findViewById(R.id.closePopup);
    appIcon = (ImageView) rootView.findViewById(R.id.appIcon);

    // Two thirds of the screen height after subtracting 48dp, multiplied before dividing to keep
    // integer precision; e.g. 1920px height with 48dp = 144px gives (1920 - 144) * 2 / 3 = 1184.
    lightMaxWidth = (CommonUtils.getScreenHeight(getContext()) - CommonUtils.dpToPx(getContext(), 48.0f)) *2/3;
    // Keeps a 518:382 proportion to lightMaxWidth; 1184 * 382 / 518 = 873. startCleanAnim moves
    // the icon up by this many pixels.
    lightHeight = lightMaxWidth * 382/518;

    // Matches the first keyframes of startPreparingAnim (one fifth size, shifted left by half the
    // screen width), so the UFO doesn't jump when the animation starts.
    ufoIcon.setScaleX(0.2f);
    ufoIcon.setScaleY(0.2f);
    ufoIcon.setTranslationX(-CommonUtils.getScreenWidth(getContext()) / 2);
  }

  public void startPreparingAnim(int totalCount,Animator.AnimatorListener listener) {
    this.totalCount = totalCount;
    Log.d("NewDeepCleanView", "startPreparingAnim: width"+ufoIcon.getWidth() + " width: " + getWidth());
    ObjectAnimator ufoTransformAnim = ObjectAnimator.ofPropertyValuesHolder(ufoIcon,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 0.2f, 1),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.2f, 1),
            PropertyValuesHolder.ofFloat(View.TRANSLATION_X, -CommonUtils.getScreenWidth(getContext()) / 2,0)
    );
    ufoTransformAnim.setInterpolator(new AccelerateInterpolator());
    ufoTransformAnim.setDuration(500);

    // When lightMaxWidth is 0 the beam animation is skipped, so the beam is never made visible and
    // the "Boost" text is never set.
    ValueAnimator lightAnim = null;
    if(lightMaxWidth!=0) {
      lightAnim = ValueAnimator.ofInt(0,lightMaxWidth);
      lightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          int height = (int) animation.getAnimatedValue();
          // The layout params are changed in place, so requestLayout is needed for the new height
          // to be measured and drawn each frame.
          ufoLight.getLayoutParams().height = height;
          ufoLight.requestLayout();
        }
      });
      lightAnim.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
          // The height is reset before the beam is made visible, so it can't flash at the size
          // left over from a previous run.
          ufoLight.getLayoutParams().height = 0;
          ufoLight.invalidate();
          ufoLight.setVisibility(VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          boostingText.setText("Boost: 1 / " + totalCount);
        }
      });
      lightAnim.setDuration(300);
    }
    AnimatorSet set = null;

    // The 500 ms UFO move runs first, then the 300 ms beam. The caller's listener is on the whole
    // set, so its end fires after about 800 ms, once both have finished.
    if(lightAnim!=null) {
      set = new AnimatorSet();
      set.playSequentially(ufoTransformAnim,lightAnim);
      set.addListener(listener);
      set.start();
    }else {
      ufoTransformAnim.addListener(listener);
      ufoTransformAnim.start();
    }

  }

  /**
   * Undoes the shrink and upward shift left by startCleanAnim, so each new icon starts at full
   * size in its resting place.
   */
  public void showCleaningApp(Drawable icon, int index) {
    appIcon.setVisibility(VISIBLE);
    appIcon.setScaleY(1.0f);
    appIcon.setScaleX(1.0f);
    appIcon.setTranslationY(0);
    appIcon.setImageDrawable(icon);
    // Replaces the "Boost: 1 / N" text set when the beam finished opening.
    boostingText.setText(index + " / " + totalCount);
  }

  private static final String TAG = "NewDeepCleanView";

  public void startCleanAnim(boolean fadeout,CleanAnimListener listener) {
    // Ending a running animator fires its onAnimationEnd, so the previous caller's listener is
    // notified and the icon is hidden before the new animation is built.
    if (appIconAnimator != null && appIconAnimator.isRunning()) {
      appIconAnimator.end();
      appIconAnimator = null;
    }
    // The icon shrinks to 60% and rises by lightHeight pixels, e.g. 873 for the sizes worked
    // above.
    appIconAnimator = ObjectAnimator.ofPropertyValuesHolder(appIcon,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.6f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.6f),
            PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0, -lightHeight)
    );
    // Passing fadeout shortens the move from 500 ms to 300 ms.
    long duration = fadeout?300:500;
    appIconAnimator.setDuration(duration);
    appIconAnimator.setInterpolator(new AccelerateInterpolator());
    appIconAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        appIcon.setVisibility(INVISIBLE);
        Log.d(TAG, "onAnimationEnd: on clean anim end");
        if(listener!=null)
          listener.onFinished();
      }

      @Override
      public void onAnimationCancel(Animator animation) {
        Log.d(TAG, "onAnimationCancel: -------->");
        appIcon.setScaleY(1.0f);
        appIcon.setScaleX(1.0f);
        appIcon.setTranslationY(0);
        if(listener!=null)
          listener.onFinished();
      }
    });
    appIconAnimator.start();

  }

  /**
   * Lets callers learn when an icon's clean animation has ended or been cancelled, so they can
   * show the next app.
   */
  public interface CleanAnimListener{
    void onFinished();
  }

  /**
   * The listener is attached to the close area of the inflated layout, not to this view.
   */
  public void setOnCancelListener(OnClickListener listener) {
    closePopup.setOnClickListener(listener);
  }
}
