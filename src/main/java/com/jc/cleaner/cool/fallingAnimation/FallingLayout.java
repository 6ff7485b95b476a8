/*
 * A FrameLayout that draws bursts of falling bitmaps over its children. spawnSprites starts 10 to
 * 19 ValueAnimators, each with its own evaluator. On every frame, an animator's listener stores
 * the current FallingSprite in a shared map and invalidates the view. dispatchDraw paints whatever
 * the map holds, and an end listener removes the entry. startLooping repeats these bursts on the
 * UI thread until stopSpawning is called.
 */
package com.jc.cleaner.cool.fallingAnimation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.jc.booster.cleaner.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FallingLayout extends FrameLayout {

    private int animationType = FallingEvaluatorFactory.SNOW;
    private int animDuration = 6000;
    /**
     * Keyed by the hashCode of each animator's FrameUpdateListener, so the update listener and
     * RemoveOnEndListener refer to the same entry.
     */
    private SparseArray<FallingSprite> sprites = new SparseArray<>();

    /**
     * SpawnTask picks from these at random, so the list must not be empty when a burst runs.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();

    private boolean looping = true;
    private boolean active;

    /**
     * Cached in onMeasure and handed to the evaluators as the fall area; spawnSprites defers the
     * burst while either is still zero.
     */
    private int measuredHeight;
    private int measuredWidth;

    private Paint paint;
    private Rect srcRect;
    private Rect dstRect;

    public FallingLayout(Context context) {
        super(context);
        init();
    }

    public FallingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FallingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        srcRect = new Rect();
        dstRect = new Rect();
        addBitmap(R.drawable.ic_anim_snow);
        addBitmap(R.drawable.ic_anim_cycle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredHeight = getMeasuredHeight();
        measuredWidth = getMeasuredWidth();
    }

    public void setAnimationType(int type) {
        animationType = type;
    }

    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }

    public void addBitmap(int rid) {
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), rid);
        bitmaps.add(bitmap);

    }

    public void spawnSprites() {
        Runnable task = new SpawnTask();

        // Before the first measure both sizes are 0, so the burst is posted to run later on the UI
        // thread, after layout has had a chance to set them.
        if (measuredWidth > 0 && measuredHeight > 0) {
            task.run();
        } else {
            post(task);
        }
    }

    /**
     * Spawns a burst, then schedules itself again after 1000 to 1499 ms, until stopSpawning
     * clears looping.
     */
    public void startLooping() {
        looping = true;
        spawnSprites();
        if (looping) {
            // Each pass reschedules itself, so bursts keep coming until looping is cleared. The
            // check inside run stops a pass that was already queued when stopSpawning ran.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (looping) {
                        startLooping();
                    }
                }
            }, new Random().nextInt(500) + 1000);
        }

    }

    public void stopSpawning() {
        active = false;
        // Running animators are not cancelled; their sprites keep falling and are removed as each
        // animator ends.
        looping = false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Sprites are drawn after the children, so they appear on top of them.
        super.dispatchDraw(canvas);

        for (int i = 0; i < sprites.size(); i++) {
            FallingSprite sprite = sprites.valueAt(i);
            if (sprite != null) {

                srcRect.left = 0;
                srcRect.top = 0;
                srcRect.right = sprite.bitmap.getWidth();
                srcRect.bottom = sprite.bitmap.getHeight();

                dstRect.left = (int) sprite.position.x;
                dstRect.top = (int) sprite.position.y;
                // The drawn size is the bitmap size times scale: a 40×40 bitmap at (100, 50) with
                // scale 0.5 fills (100, 50) to (120, 70).
                dstRect.right = (int) (dstRect.left + sprite.bitmap.getWidth() * sprite.scale);
                dstRect.bottom = (int) (dstRect.top + sprite.bitmap.getHeight() * sprite.scale);

                paint.setAlpha(sprite.alpha);

                // A null source rectangle draws the whole bitmap into dstRect.
                canvas.drawBitmap(sprite.bitmap, null, dstRect, paint);
            }
        }
    }

    private class FrameUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        public void onAnimationUpdate(ValueAnimator animation) {
            // hashCode here resolves to this listener's own hashCode, the same value SpawnTask
            // passes to RemoveOnEndListener. Each frame replaces the sprite stored under that key.
            sprites.put(hashCode(), (FallingSprite) animation.getAnimatedValue());
            // Requests a redraw so dispatchDraw picks up the new position.
            postInvalidate();
        }
    }

    private class RemoveOnEndListener extends AnimatorListenerAdapter {
        private int spriteId;

        public RemoveOnEndListener(int spriteId) {
            this.spriteId = spriteId;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // Cancel and end both drop the sprite, so a stopped animator leaves nothing drawn
            // behind.
            sprites.remove(spriteId);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            sprites.remove(spriteId);
        }
    }

    private class SpawnTask implements Runnable {

        public void run() {
            Random random = new Random();
            // Between 10 and 19 sprites per burst.
            final int count = 10 + random.nextInt(10);

            for (int i = 0; i < count; i++) {
                int bitmapIndex = random.nextInt(bitmaps.size());
                Bitmap bitmap = bitmaps.get(bitmapIndex);

                // Each sprite needs a fresh evaluator because the snow evaluator keeps the start
                // point and control points of one path in its fields.
                FallingEvaluator evaluator = FallingEvaluatorFactory.create(animationType, measuredWidth, measuredHeight, bitmap);

                // Java evaluates startSprite before endSprite, and endSprite reads the start x
                // that startSprite just chose.
                ValueAnimator animator = ValueAnimator.ofObject(evaluator, evaluator.startSprite(), evaluator.endSprite());

                FrameUpdateListener frameUpdateListener = new FrameUpdateListener();
                animator.addUpdateListener(frameUpdateListener);
                animator.addListener(new RemoveOnEndListener(frameUpdateListener.hashCode()));
                // Durations fall in the last quarter of animDuration: with 6000 ms, each lasts
                // 4500 to 5999 ms. animDuration must be at least 4, or nextInt gets zero and
                // throws.
                animator.setDuration(animDuration * 3 / 4 + random.nextInt(animDuration / 4));
                // Linear timing makes the fraction follow elapsed time; the evaluator alone gives
                // the curve its shape.
                animator.setInterpolator(new LinearInterpolator());

                animator.start();
            }
        }
    }

}
