/*
 * One frame of a falling bitmap: its top-left position in view pixels, its bitmap, an alpha from 0
 * to 255 and a size multiplier.
 */
package com.jc.cleaner.cool.fallingAnimation;

import android.graphics.Bitmap;
import android.graphics.PointF;

public class FallingSprite {
    public PointF position;
    public Bitmap bitmap;
    public int alpha;
    public float scale;
}
