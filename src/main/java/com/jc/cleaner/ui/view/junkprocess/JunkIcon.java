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

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void update() {
        int radius = bounds.width() / 2;
        int centerX = bounds.centerX();
        int centerY = bounds.centerY();
        // Centres are truncated to whole pixels each frame, and the int radius drops the fraction
        // of shrink.
        int x = (int) (centerX + dx);
        int y = (int) (centerY + dy);
        // Shrinks only once the centre is below the top edge.
        if(y>0){
            radius -= shrink;
        }
        Log.d("JunkProcessIcon", "move: " + x + "centerY: " + y + "radius: " + radius);
        bounds.set(x - radius, y - radius, x + radius, y + radius);
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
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
        // The drawable is fetched on every draw call.
        Drawable dr = context.getResources().getDrawable(iconRes);
        dr.setBounds(bounds);
        dr.draw(canvas);
    }

    public boolean isVisible(float m) {
        // True when the icon lies wholly at or below line m.
        return bounds.top >= m && bounds.bottom>=0;
    }

}
