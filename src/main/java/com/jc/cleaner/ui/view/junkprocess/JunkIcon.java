/*
 * A falling junk drawable in the clean animation. setBounds seeds a float centre and radius from
 * the starting rectangle. Each update() then moves the centre by dx and dy, shrinks the radius by
 * shrink only while the centre is below the top edge, and rebuilds the rectangle that draw() uses.
 * setBounds must run before update() or draw(), since both read bounds.
 */
package com.jc.cleaner.ui.view.junkprocess;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class JunkIcon {
    private int iconRes;
    private Rect bounds;
    private float dx;
    private float dy;
    private float shrink;
    private float centerX;
    private float centerY;
    private float radius;

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void update() {
        // Centre and radius are kept as floats; only the bounds are rounded to whole pixels.
        centerX += dx;
        centerY += dy;
        if(centerY>0){
            radius -= shrink;
        }
        Log.d("JunkProcessIcon", "move: " + centerX + "centerY: " + centerY + "radius: " + radius);
        bounds.set(Math.round(centerX - radius), Math.round(centerY - radius),
                Math.round(centerX + radius), Math.round(centerY + radius));
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
        this.centerX = bounds.exactCenterX();
        this.centerY = bounds.exactCenterY();
        this.radius = bounds.width() / 2f;
    }

    public void setDx(float dx) {
        this.dx = dx;
    }

    public void setShrink(float shrink) {
        this.shrink = shrink;
    }

    public void setDy(float dy) {
        this.dy = dy;
    }

    public void draw(Context context, Canvas canvas) {
        Drawable dr = context.getResources().getDrawable(iconRes);
        dr.setBounds(bounds);
        dr.draw(canvas);
    }

    public boolean isVisible(float m) {
        // True once the top edge reaches m; from then on JunkAnimView stops drawing the icon.
        return bounds.top >= m && bounds.bottom>=0;
    }

}
