/*
 * Moves a point along a quadratic Bezier curve for Android property animations. The constructor
 * picks one control point. Each evaluate call casts its start and end values to PointF and returns
 * the curve point at fraction t.
 */
package com.jc.cleaner.utils;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

import java.util.Random;

public class ArcPointEvaluator implements TypeEvaluator {

    private PointF controlPoint = new PointF();

    /**
     * The control x is a random value from the range [0, |offset|) added to the smaller of start.x
     * and end.x, so it falls between the two x values. For example, start (100,400) and end
     * (300,0) give an x from 100 to 299 and y = -200. When the x values truncate to an equal int,
     * the control point stays (0,0).
     */
    public ArcPointEvaluator(PointF start, PointF end) {
        int offset = (int) (end.x - start.x);
        if (offset != 0) {
            int nextInt = new Random().nextInt(Math.abs(offset));
            if (offset < 0) {
                controlPoint.x = (float) (end.x + nextInt);
            } else {
                controlPoint.x = (float) (start.x + nextInt);
            }
            // This is half the vertical difference, not the midpoint of the two y values.
            controlPoint.y = (float) ((end.y - start.y) / 2f);
        }
    }

    private PointF computeBezierPoint(float t, PointF startPoint, PointF endPoint) {
        PointF point = new PointF();
        // temp is 1-t. At t=0 the result is startPoint and at t=1 it is endPoint.
        float temp = 1.0f - t;
        // (1-t)^2 * p0
        point.x = temp * temp * startPoint.x;
        // + 2t * (1-t) * p1
        point.x = point.x + 2 * t * temp * controlPoint.x;
        // + t^2 * p2
        point.x = point.x + t * t * endPoint.x;

        // (1-t)^2 * p0
        point.y = temp * temp * startPoint.y;
        // + 2t * (1-t) * p1
        point.y = point.y + 2 * t * temp * controlPoint.y;
        // + t^2 * p2
        point.y = point.y + t * t * endPoint.y;
        return point;
    }


    public PointF interpolate(float t, PointF startPoint, PointF endPoint) {
        return computeBezierPoint(t, startPoint, endPoint);
    }

    @Override
    public Object evaluate(float t, Object startValue, Object endValue) {
        return interpolate(t, (PointF) startValue, (PointF) endValue);
    }

}
