/*
 * On every size change, builds a list of six Particle entries, each with a DashedCircleDrawable
 * whose bounds are placed by fractions of the view's half-size, in three radii. onDraw paints
 * preDrawable and then sendDrawable, each only when non-null and only while animating is true.
 */
package com.jc.cleaner.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class FireWorkView extends View{

    /**
     * Holds one circle's bounds and a drawable already given those bounds. size is a quarter of
     * the width in integer division, so a width of 132 gives 33, and spread starts at 4.
     */
    class Particle {
        public Rect bounds;

        public DashedCircleDrawable drawable;

        public float size;
        public float spread;

        public Particle(Rect bounds) {
            Log.d("XXXX", "Fireworks: bounds" + bounds);
            this.bounds = bounds;

            drawable = new DashedCircleDrawable();
            drawable.setBounds(bounds);
            this.size = bounds.width() / 4;
            this.spread = 4f;
        }
    }

    private List<Particle> particles;
    private int width;
    private int height;

    private boolean animating = false;
    private boolean finished = false;
    private DashedCircleDrawable preDrawable;
    private DashedCircleDrawable sendDrawable;

    public FireWorkView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;

        // Recomputes the particles from the new size, so they follow each resize.
        layoutParticles(w, h);
    }

    private void layoutParticles(int width, int height) {
        // The list is created on first use and cleared afterwards, so a resize replaces the six
        // particles instead of appending more.
        if (particles == null) {
            particles = new ArrayList<>();
        } else {
            particles.clear();
        }
        // Six particles in three sizes, placed relative to the view's half size.
        int x, y;
        int halfWidth = width / 2;
        int halfHeight = height / 2;
        // Example for 600 by 400: the half sizes are 300 and 200 and minSize is 200, so bigR is
        // 66, midR 50 and littleR 40. The first circle is centred at (75, 100) with Rect(9, 34,
        // 141, 166).
        int minSize = Math.min(halfWidth, halfHeight);
        int bigR = minSize / 3;
        int midR = minSize / 4;
        int littleR = minSize / 5;
        // Java evaluates arguments left to right, so the inline x and y assignments are done
        // before x + r and y + r read them.
        particles.add(new Particle(
                new Rect(
                        (x = halfWidth / 4) - bigR,
                        (y = halfHeight / 2) - bigR,
                        x + bigR,
                        y + bigR)));
        particles.add(new Particle(
                new Rect(
                        (x = halfWidth * 3 / 4) - midR,
                        (y = halfHeight / 4) - midR,
                        x + midR,
                        y + midR)));
        particles.add(new Particle(
                new Rect(
                        (x = halfWidth * 5 / 4) - littleR,
                        (y = halfHeight / 2) - littleR,
                        x + littleR,
                        y + littleR)));

        particles.add(new Particle(
                new Rect(
                        (x = halfWidth * 7 / 4) - bigR,
                        (y = halfHeight) - bigR,
                        x + bigR,
                        y + bigR)));
        // Reuses x from the previous circle, and y here is the top edge, not the centre, so the
        // rectangle spans y to y + 2 * littleR; in the example that is Rect(485, 300, 565, 380).
        particles.add(new Particle(
                new Rect(
                        x - littleR,
                        y = halfHeight * 3 / 2,
                        x + littleR,
                        y + littleR * 2)));
        particles.add(new Particle(
                new Rect(
                        (x = halfWidth / 2) - littleR,
                        (y = halfHeight) - littleR,
                        x + littleR,
                        y + littleR)));



    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d("XXXXX", "onDraw: " + preDrawable + sendDrawable);
        if(animating){
            // preDrawable is painted first, so sendDrawable lands on top where the two overlap.
            if(preDrawable != null){
                Log.d("XXXX", "onDraw: mPreDrawable");
                preDrawable.draw(canvas);
            }
            if(sendDrawable != null){
                Log.d("XXXX", "onDraw: mSenDrawable");
                sendDrawable.draw(canvas);
            }
        }
    }
}
