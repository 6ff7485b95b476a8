/*
 * A falling circle in the clean animation. JunkAnimView sets its per-frame velocity and shrink
 * rate, then on each frame draws it and calls step(). step() shrinks the radius only while the
 * centre is at non-negative x and y, so bubbles starting above or left of the view keep their size
 * until they enter.
 */
package com.jc.cleaner.ui.view.junkprocess;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

public class Bubble {
    private float x;
    private float y;

    public Bubble(float x, float y, float radius) {
        this.x = x;
        this.y = y;
        this.radius = radius;
    }

    private float velocityX;
    private float velocityY;

    private float radius;
    private float shrinkRate;

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setShrinkRate(float shrinkRate) {
        this.shrinkRate = shrinkRate;
    }

    public void step() {
        x += velocityX;
        y += velocityY;
        if (isOnScreen()) {
            Log.d("bubble", "move: reduce radius");
            radius -= shrinkRate;
        }

    }

    public boolean isVisible(float baseY){
        // True once the lower edge y + radius is below baseY and the bubble is not wholly left of
        // or above the view; JunkAnimView draws a bubble only while this is false.
        return !(y + radius <= baseY || x + radius < 0 || y + radius < 0);
    }
    public boolean isOnScreen() {
        return x>=0 && y>=0;
    }

    public void draw(Canvas canvas, Paint paint) {

        canvas.drawCircle(x, y, radius, paint);
    }

}
