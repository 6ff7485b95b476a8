/*
 * Maps an animation type code to a new evaluator; only SNOW is handled, and any other code yields
 * null.
 */
package com.jc.cleaner.cool.fallingAnimation;

import android.graphics.Bitmap;

public final class FallingEvaluatorFactory {

    public static final int SNOW = 1;

    public static FallingEvaluator create(int animationType, int width, int height, Bitmap bitmap) {
        switch (animationType) {
            case SNOW:
                return new FallingSnowEvaluator(width, height, bitmap);
        }

        return null;
    }

}
