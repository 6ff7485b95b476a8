/*
 * Moves one bitmap from just above the view to just below it along a cubic Bézier curve with two
 * random control points. Along the way it fades from opaque toward a random low alpha. startSprite
 * chooses the start x, control points and scale. It must run before endSprite and interpolate,
 * which read those fields, so each instance serves one animation.
 */
package com.jc.cleaner.cool.fallingAnimation;

import android.graphics.Bitmap;
import android.graphics.PointF;

import java.util.Random;

public class FallingSnowEvaluator extends FallingEvaluator {
    private int startX;
    private PointF controlPoint1;
    private PointF controlPoint2;

    public Object evaluate(final float value, Object startValue, Object endValue) {
        return interpolate(value, (FallingSprite) startValue, (FallingSprite) endValue);
    }

    public FallingSnowEvaluator(int width, int height, Bitmap bitmap) {
        super(width, height, bitmap);
    }

    private PointF randomPoint(int from, int to) {
        PointF point = new PointF();
        // x lies within two bitmap widths of startX: a 20 px bitmap with startX 300 gives 260 to
        // 339.
        point.x = (new Random().nextInt(getBitmap().getWidth() * 4) + startX) - getBitmap().getWidth() * 2;
        point.y = randomY(from, to);
        return point;
    }

    private int randomY(int from, int to) {
        // For from 0 the modulo has no effect and the result is 0 to to-1. For from 500 and to
        // 1000 it is nextInt(1000) % 501 + 500, giving 500 to 1000. to must be positive.
        return (new Random()).nextInt(to) % (to - from + 1) + from;
    }

    public FallingSprite interpolate(float fraction, FallingSprite startValue, FallingSprite endValue) {
        float t = 1.0f - fraction;
        FallingSprite sprite = new FallingSprite();
        PointF point = new PointF();
        // Cubic Bézier weights are (1-f)³, 3(1-f)²f, 3(1-f)f² and f³. At f 0 the sprite sits on
        // the start point and at f 1 on the end point, with the control points bending the path in
        // between.
        point.x = (t * t * t * (startValue.position.x)) + (3 * t * t * fraction * (controlPoint1.x)) + (3 * t * fraction * fraction * (controlPoint2.x)) + (fraction * fraction * fraction * (endValue.position.x));
        point.y = (t * t * t * (startValue.position.y)) + (3 * t * t * fraction * (controlPoint1.y)) + (3 * t * fraction * fraction * (controlPoint2.y)) + (fraction * fraction * fraction * (endValue.position.y));
        sprite.position = point;
        // Alpha falls linearly: with an end alpha of 55, at fraction 0.5 it is 255 - 200 × 0.5 =
        // 155.
        sprite.alpha = (int) (startValue.alpha - (startValue.alpha - endValue.alpha) * fraction);
        // The end sprite has no scale or bitmap, so both come from the start sprite and the
        // evaluator.
        sprite.scale = startValue.scale;
        sprite.bitmap = getBitmap();
        return sprite;
    }

    public FallingSprite startSprite() {
        FallingSprite sprite = new FallingSprite();

        int width = getViewWidth();

        if (width == 0) {
            // A zero width, as before layout, falls back to 100 so nextInt gets a positive bound.
            width = 100;
        }

        startX = new Random().nextInt(width);
        // Control point 1 lies in the upper half of the fall height and control point 2 in the
        // lower half.
        int totalHeight = getViewHeight() - getBitmap().getHeight();
        int halfHeight = totalHeight / 2;
        controlPoint1 = randomPoint(0, halfHeight);
        controlPoint2 = randomPoint(halfHeight, totalHeight);
        sprite.position = new PointF(startX, -getBitmap().getHeight());
        sprite.alpha = 255;
        // One of 0.4, 0.5, 0.6, 0.7, 0.8 or 0.9.
        sprite.scale = new Random().nextInt(6) / 10f + 0.4f;
        return sprite;
    }

    public FallingSprite endSprite() {
        FallingSprite sprite = new FallingSprite();
        // Ends straight below the start, one bitmap height under the bottom edge, so the sprite
        // leaves the view fully.
        sprite.position = new PointF(startX, getViewHeight() + getBitmap().getHeight());
        // End alpha is 0 to 79.
        sprite.alpha = new Random().nextInt(80);
        return sprite;
    }
}
