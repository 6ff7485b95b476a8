/*
 * Abstract base that lets a ValueAnimator animate FallingSprite values. evaluate casts the
 * animator's start and end objects and hands them to interpolate. Subclasses build the start and
 * end sprites and the path between them, reading the view size and bitmap given at construction
 * through the getters.
 */
package com.jc.cleaner.cool.fallingAnimation;

import android.animation.TypeEvaluator;
import android.graphics.Bitmap;

public abstract class FallingEvaluator implements TypeEvaluator {
    public int width;
    public int height;
    public Bitmap bitmap;

    public Object evaluate(final float value, Object startValue, Object endValue) {
        return interpolate(value, (FallingSprite) startValue, (FallingSprite) endValue);
    }

    public FallingEvaluator(int width, int height, Bitmap bitmap) {
        this.width = width;
        this.height = height;
        this.bitmap = bitmap;
    }

    public int getViewWidth() {
        return width;
    }

    public int getViewHeight() {
        return height;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public abstract FallingSprite interpolate(float fraction, FallingSprite start, FallingSprite end);

    public abstract FallingSprite startSprite();

    public abstract FallingSprite endSprite();
}
