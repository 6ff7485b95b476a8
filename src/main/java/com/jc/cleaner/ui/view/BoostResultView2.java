/*
 * Shows a boost-result panel: a freed-size label with a "free" caption, or an "optimized" label
 * when nothing was freed, plus three stars and a finger icon. The constructor inflates the layout
 * hidden. bindCleanedSize stores the size and shows one of the two text branches.
 * playShowAnimation fades and drops the pieces into place, and playMoveAnimation then shrinks and
 * lifts them toward the top. Both animations branch on the stored size, so bindCleanedSize has to
 * run first. The move animation reads laid-out widths, so it also needs the layout to be measured.
 */
package com.jc.cleaner.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.utils.CommonUtils;
import com.jc.cleaner.utils.FormattedSize;
import com.jc.cleaner.utils.StorageUtils;

public class BoostResultView2 extends BaseAnimView {

    private TextView boostSizeText;

    private TextView boostOptimizedText;
    private TextView freeText;

    private View cleanSizeLayout;

    private ImageView smallStar;
    private ImageView bigStar;
    private ImageView mediumStar;
    private ImageView fingerIcon;
    /**
     * Set only by bindCleanedSize. A value of zero or less selects the "optimized" branch in
     * bindCleanedSize, in both animations and in the show start listener.
     */
    private long cleanedSize;
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;
    /**
     * Assigned after initViews, so initViews has to use its context parameter. bindCleanedSize,
     * the slide animator and computeAnimPositions read this field.
     */
    private Context context;

    public BoostResultView2(Context context, ViewGroup parentView) {
        initViews(context, parentView);
        this.context = context;
    }

    private void initViews(Context context, ViewGroup parentView) {
        rootView = View.inflate(context, R.layout.view_boost_result, parentView);
        // Stays hidden until the show animation's start listener has moved the stars and icon to
        // their transparent starting pose.
        rootView.setVisibility(View.INVISIBLE);
        cleanSizeLayout = rootView.findViewById(R.id.clean_size_ll);
        boostOptimizedText = (TextView) rootView.findViewById(R.id.boost_optimized_tv);

        boostSizeText = (TextView) rootView.findViewById(R.id.boost_size);
        freeText = (TextView) rootView.findViewById(R.id.free_tv);
        bigStar = (ImageView) rootView.findViewById(R.id.star_big);
        smallStar = (ImageView) rootView.findViewById(R.id.star_small);
        mediumStar = (ImageView) rootView.findViewById(R.id.star_medium);
        fingerIcon = (ImageView) rootView.findViewById(R.id.finger_god);
    }

    /**
     * Negative and zero sizes are treated alike: the size layout and caption are removed and only
     * the optimized text is shown.
     */
    public void bindCleanedSize(long cleanedSize) {
        this.cleanedSize = cleanedSize;
        if (cleanedSize <= 0) {
            cleanSizeLayout.setVisibility(View.GONE);
            freeText.setVisibility(View.GONE);
            boostOptimizedText.setVisibility(View.VISIBLE);
        } else {
            boostOptimizedText.setVisibility(View.GONE);
            cleanSizeLayout.setVisibility(View.VISIBLE);
            freeText.setVisibility(View.VISIBLE);
            FormattedSize formattedSize = StorageUtils.formatSize(context, cleanedSize);
            boostSizeText.setText(formattedSize.toString());
        }
    }

    /**
     * Each star fades in while it falls from 100px above its place and turns half a turn, all over
     * 600ms and speeding up.
     */
    private ObjectAnimator createDropInAnimator(View v) {
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f);
        PropertyValuesHolder y = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -100f, 0);
        PropertyValuesHolder rotation = PropertyValuesHolder.ofFloat(View.ROTATION, 0, 180);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(v, alpha, y, rotation)
                .setDuration(600);
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        return objectAnimator;
    }

    /**
     * Plays in two steps, one after the other. First a 600ms linear slide in from one screen width
     * to the left and 200px below, fading in. Then an 800ms tilt to 15 degrees and back. At 1400ms
     * in all, this is the longest part of the show set.
     */
    private Animator createSlideRotateAnimator(View v) {
        AnimatorSet animatorSet = new AnimatorSet();
        int width = CommonUtils.getScreenWidth(context.getApplicationContext());
        PropertyValuesHolder x =
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, -width, 0);
        PropertyValuesHolder y = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 200f, 0);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f);
        ObjectAnimator slideAnim =
                ObjectAnimator.ofPropertyValuesHolder(v, x, y, alpha).setDuration(600);
        slideAnim.setInterpolator(new LinearInterpolator());

        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(v, View.ROTATION, 0, 15, 0)
                .setDuration(800);
        rotateAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playSequentially(slideAnim, rotateAnim);
        return animatorSet;
    }

    /**
     * Plain alpha tween over 600ms with acceleration. The show animation uses it only for 0 to 1
     * fades.
     */
    private ObjectAnimator createFadeAnimator(View v, float fromAlpha, float toAlpha) {
        ObjectAnimator objectAnimator =
                ObjectAnimator.ofFloat(v, View.ALPHA, fromAlpha, toAlpha).setDuration(600);
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        return objectAnimator;
    }

    /**
     * All parts start at once, so the end callback fires when the finger's 1400ms sequence
     * finishes. The callback may be null.
     */
    public void playShowAnimation(final AnimCallback animCallback) {
        ObjectAnimator starBigAnim = createDropInAnimator(bigStar);
        ObjectAnimator mediumAnim = createDropInAnimator(mediumStar);
        ObjectAnimator smallAnim = createDropInAnimator(smallStar);
        Animator slideAnim = createSlideRotateAnimator(fingerIcon);

        showAnimator = new AnimatorSet();
        // Animates the same text branch that bindCleanedSize made visible.
        if (cleanedSize > 0) {
            ObjectAnimator cleanSizeAnimator = createFadeAnimator(cleanSizeLayout, 0f, 1f);
            ObjectAnimator textAnimator = createFadeAnimator(freeText, 0f, 1f);
            showAnimator.playTogether(starBigAnim, mediumAnim, smallAnim, slideAnim,
                    cleanSizeAnimator, textAnimator);
        } else {
            ObjectAnimator optimizedAnimator = createFadeAnimator(boostOptimizedText, 0f, 1f);
            showAnimator.playTogether(starBigAnim, mediumAnim, smallAnim, slideAnim, optimizedAnimator);
        }


        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Puts the stars and icon in their starting pose before the root becomes visible,
                // so no frame shows them at rest first.
                bigStar.setAlpha(0f);
                bigStar.setTranslationY(-100);
                mediumStar.setAlpha(0f);
                mediumStar.setTranslationY(-100);
                smallStar.setAlpha(0f);
                smallStar.setTranslationY(-100);
                fingerIcon.setAlpha(0f);
                cleanSizeLayout.setAlpha(0f);
                if (cleanedSize > 0) {
                    cleanSizeLayout.setVisibility(View.VISIBLE);
                }
                rootView.setVisibility(View.VISIBLE);
                if (animCallback != null) {
                    animCallback.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animCallback != null) {
                    animCallback.onAnimationEnd();
                }
            }
        });
        showAnimator.start();
    }

    /**
     * Start values are fixed at scale 1 and zero translation. A view therefore jumps back to its
     * rest pose and moves from there, not from wherever it currently sits.
     */
    private ObjectAnimator createMoveAnimator(View target, float x, float y, float scale) {
        PropertyValuesHolder pvhSX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, scale);
        PropertyValuesHolder pvhSY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, scale);
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0, x);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0, y);

        ObjectAnimator animator =
                ObjectAnimator.ofPropertyValuesHolder(target, pvhSX, pvhSY, pvhX, pvhY)
                        .setDuration(600);
        animator.setInterpolator(new DecelerateInterpolator());
        return animator;
    }

    /**
     * Stars and finger shrink to 0.7 and rise by fixed dp offsets. The text views keep scale 1 and
     * move to the positions from computeAnimPositions, which need real widths and heights.
     */
    public void playMoveAnimation(AnimCallback animCallback) {
        hideAnimator = new AnimatorSet();

        Context applicationContext = context.getApplicationContext();
        AnimPositions animPositions = computeAnimPositions();

        ObjectAnimator starBigAnim = createMoveAnimator(bigStar,
                CommonUtils.dpToPx(applicationContext, 11), CommonUtils.dpToPx(applicationContext, -92),
                0.7f);
        ObjectAnimator mediumAnim = createMoveAnimator(mediumStar,
                CommonUtils.dpToPx(applicationContext, -15), CommonUtils.dpToPx(applicationContext, -98),
                0.7f);
        ObjectAnimator smallAnim = createMoveAnimator(smallStar,
                CommonUtils.dpToPx(applicationContext, 17), CommonUtils.dpToPx(applicationContext, -103),
                0.7f);
        ObjectAnimator slideAnim =
                createMoveAnimator(fingerIcon, 0, CommonUtils.dpToPx(applicationContext, -106), 0.7f);
        if (cleanedSize > 0) {
            ObjectAnimator cleanSizeAnimator = createMoveAnimator(cleanSizeLayout, animPositions.sizeLayoutX,
                    animPositions.sizeLayoutY, 1);
            ObjectAnimator textAnimator = createMoveAnimator(freeText, animPositions.freeTextX,
                    animPositions.freeTextY, 1);
            hideAnimator.playTogether(starBigAnim, mediumAnim, smallAnim, slideAnim,
                    cleanSizeAnimator, textAnimator);
        } else {
            // optimizedTextX is never assigned and stays 0, so the optimized text moves only
            // vertically.
            ObjectAnimator optimizedAnimator = createMoveAnimator(boostOptimizedText,
                    animPositions.optimizedTextX, animPositions.optimizedTextY, 1);
            hideAnimator.playTogether(starBigAnim, mediumAnim, smallAnim, slideAnim,
                    optimizedAnimator);
        }
        hideAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animCallback != null) {
                    animCallback.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (animCallback != null) {
                    animCallback.onAnimationStart();
                }
            }
        });
        hideAnimator.start();
    }

    /**
     * Each X is the target center minus the screen center. As a translation, this moves a view
     * whose center sits at mid-screen to that target. Widths and heights are 0 before layout, so
     * the positions are only meaningful after layout.
     */
    private AnimPositions computeAnimPositions() {
        int screenWidth = CommonUtils.getScreenWidth(context.getApplicationContext());
        int sizeW = cleanSizeLayout.getWidth();
        int freeW = freeText.getWidth();
        // The size and the free text are placed side by side with a 4dp gap, and the pair is
        // centered. Example: screen 1080px, sizeW 300, freeW 200 and 4dp = 12px give 512px and
        // startX 284. Then sizeLayoutX = 150 + 284 - 540 = -106 and freeTextX = 284 + 512 -
        // 100 - 540 = 156.
        float scaleTextAreaW =
                freeW + sizeW + CommonUtils.dpToPx(context.getApplicationContext(), 4);
        int startX = (int) ((screenWidth - scaleTextAreaW) / 2);
        AnimPositions s = new AnimPositions();
        Log.d("BoostResultPage", "getShowAdResultAnimStatus: startX = "
                + startX + "sizeW = " + sizeW + "mF = " + freeW + ", scaleTextAreaW" + scaleTextAreaW);
        // Each Y is negative, so the view moves up: 210dp plus half the layout height for the
        // size, 242dp plus half the height for the caption, and a flat 254dp for the optimized
        // text.
        s.sizeLayoutY =
                -(CommonUtils.dpToPx(context.getApplicationContext(), 210) + cleanSizeLayout.getHeight()
                        / 2);
        s.sizeLayoutX = sizeW / 2 + startX - screenWidth / 2;
        s.freeTextY =
                -(CommonUtils.dpToPx(context.getApplicationContext(), 242) + freeText.getHeight() / 2);
        s.freeTextX =
                startX + scaleTextAreaW - freeW
                        / 2 - screenWidth / 2;
        s.optimizedTextY = -CommonUtils.dpToPx(context.getApplicationContext(), 254);
        Log.d("BoostResultPage", "getShowAdResultAnimStatus:  s" + s);
        return s;
    }

    /**
     * Translation targets in pixels, filled by computeAnimPositions and read once by
     * playMoveAnimation.
     */
    static class AnimPositions {
        float sizeLayoutX;
        float sizeLayoutY;

        float freeTextX;
        float freeTextY;

        float optimizedTextX;
        float optimizedTextY;

        @Override
        public String toString() {
            return "sizeLLX: " + sizeLayoutX + ",sizeLLY " + sizeLayoutY
                    + ", freeTvX" + freeTextX + ", freeTvY" + freeTextY + ", optimizedTvY";
        }
    }
}
