// Stand-in for FlexibleAdapter 5.0.0-rc (eu.davidea): builds item animators for scroll animation.
package eu.davidea.flexibleadapter.helpers;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.List;

public final class AnimatorHelper {

    public static void alphaAnimator(List<Animator> animators, View view, float alphaFrom) {
        view.setAlpha(alphaFrom);
        animators.add(ObjectAnimator.ofFloat(view, "alpha", alphaFrom, 1f));
    }
}
