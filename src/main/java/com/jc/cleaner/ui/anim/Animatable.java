/*
 * Collects AnimSpecs per view through forView and with, and turns them into property animators
 * that one AnimatorSet plays together. Calls must come in order: forView before with, and prepare
 * after layout but before start. prepare reads each view's current top, left and width only once.
 * setDuration and setInterpolator apply to the whole set.
 */
package com.jc.cleaner.ui.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import com.jc.cleaner.ui.anim.spec.AnimSpec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Moves and scales views to the places their AnimSpecs give, all in one animation:
 * forView(v).with(specs)... prepare() works out the targets from the laid-out views, start()
 * plays it. Views scale from their top-left corner.
 */
public class Animatable {

    /**
     * LinkedHashMap keeps views in the order they were first named; naming a view again adds to
     * its existing list.
     */
    private final Map<View, List<AnimSpec>> specs = new LinkedHashMap<>();
    private View current;
    private final AnimatorSet animatorSet = new AnimatorSet();

    public Animatable forView(View view) {
        current = view;
        if (!specs.containsKey(view)) specs.put(view, new ArrayList<AnimSpec>());
        return this;
    }

    public Animatable with(AnimSpec... viewSpecs) {
        // Adds to the list of the view last passed to forView; with no earlier forView there is no
        // list, and this throws.
        specs.get(current).addAll(Arrays.asList(viewSpecs));
        return this;
    }

    public Animatable prepare() {
        List<Animator> animators = new ArrayList<>();
        for (Map.Entry<View, List<AnimSpec>> entry : specs.entrySet()) {
            View view = entry.getKey();
            float density = view.getResources().getDisplayMetrics().density;
            view.setPivotX(0);
            view.setPivotY(0);
            for (AnimSpec spec : entry.getValue()) {
                // Dp values are multiplied by the screen density, so 16 dp at density 2 becomes 32
                // px.
                float value = spec.dp ? spec.value * density : spec.value;
                if (spec.kind == AnimSpec.TOP) {
                    // The translation is target minus current top: a view at top 100 with target
                    // 32 moves by -68.
                    animators.add(ObjectAnimator.ofFloat(view, "translationY", value - view.getTop()));
                } else if (spec.kind == AnimSpec.LEFT) {
                    animators.add(ObjectAnimator.ofFloat(view, "translationX", value - view.getLeft()));
                } else if (view.getWidth() > 0) {
                    float scale = value / view.getWidth();
                    animators.add(ObjectAnimator.ofFloat(view, "scaleX", scale));
                    if (spec.keepRatio) animators.add(ObjectAnimator.ofFloat(view, "scaleY", scale));
                }
            }
        }
        animatorSet.playTogether(animators);
        return this;
    }

    public Animatable setDuration(long duration) {
        animatorSet.setDuration(duration);
        return this;
    }

    public Animatable setInterpolator(Interpolator interpolator) {
        animatorSet.setInterpolator(interpolator);
        return this;
    }

    public void start() {
        animatorSet.start();
    }
}
