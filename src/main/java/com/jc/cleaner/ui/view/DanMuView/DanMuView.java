/*
 * Draws random scrolling texts, each driven by its own ValueAnimator. addDanMu builds the start
 * and end items with a DanMuEvaluator. On every frame an update listener stores the interpolated
 * item under its own hashCode and requests a redraw. A removal listener holding the same key
 * deletes the entry on end or cancel. onDraw rotates the canvas so the text moves along the view's
 * height, drawing each live entry.
 */
package com.jc.cleaner.ui.view.DanMuView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import java.util.Random;

public class DanMuView extends View {

    private SparseArray<DanMuItem> danMuItems;
    private int viewWidth;
    private int viewHeight;
    private Paint paint;

    public DanMuView(Context context) {
        super(context);
        danMuItems = new SparseArray<>();
        initPaint();
    }

    public DanMuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        danMuItems = new SparseArray<>();
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Raw spec sizes are stored. Until the first measure both are 0, so nothing is drawn and
        // items added then get a start x of 0.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        Log.d("DanMuView", "onMeasure: " + viewWidth + "," + viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d("DanMuView", "onSizeChanged: " + w + h);
    }

    private void drawDanMus(Canvas canvas) {
        if (danMuItems.size() < 0) {
            return;
        }
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        canvas.save();
        // Example: width 400 and height 800 give a translate of 200,200 and a rotation about
        // 200,400. Local x 0 to 800 then maps from the bottom to the top of the view, and local y
        // 0 to 400 maps across the width. A start x of viewHeight therefore sits at the top edge,
        // and the item moves down and off the bottom.
        canvas.translate((viewHeight - viewWidth) / 2, (viewHeight - viewWidth) / 2);
        canvas.rotate(-90, viewWidth / 2, viewHeight / 2);
        for (int i = 0; i < danMuItems.size(); i++) {
            DanMuItem danMuItem = danMuItems.valueAt(i);
            paint.setColor(danMuItem.color);
            paint.setAlpha(danMuItem.alpha);
            paint.setTextSize(danMuItem.textSizePx);
            Log.d("DanMuView", "drawDanMu: text" + danMuItem);
            canvas.drawText(danMuItem.text, danMuItem.startX, danMuItem.startY, paint);
        }
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDanMus(canvas);
    }

    /**
     * Null or empty text is ignored. duration must be at least 2 ms, since half of it is passed to
     * nextInt, which needs a positive bound.
     */
    public void addDanMu(String text, long duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (danMuItems == null) {
            danMuItems = new SparseArray<>();
        }
        Log.d("DanMuView", "createDanMu: width" + viewWidth + ", height= " + viewHeight);
        DanMuEvaluator evaluator = new DanMuEvaluator(viewWidth, viewHeight);
        DanMuItem danMu = evaluator.createDanMuItem(getContext(), text, paint);
        DanMuItem endDanMu = evaluator.createEndItem(danMu);
        ValueAnimator animator = ValueAnimator.ofObject(evaluator, danMu, endDanMu);
        DanMuUpdateListener updateListener = new DanMuUpdateListener();
        animator.addUpdateListener(updateListener);
        animator.addListener(new ItemRemovalListener(updateListener.hashCode()));
        long halfDuration = duration / 2;
        // The run time is random between half and all of duration. For example, 2000 gives 1000 to
        // 1999 ms.
        animator.setDuration(halfDuration + new Random().nextInt((int) halfDuration));
        animator.start();
    }

    public static String randomSizeText() {
        Random random = new Random();
        // The sum is evaluated as int plus int plus float before the string is appended. For
        // example, 20 + 35 + 50/100f gives "55.5MB". Values range from 20.0 to 99.99.
        return 20 + random.nextInt(80) + random.nextInt(100) * 1.0f / 100 + "MB";
    }

    private class DanMuUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The unqualified hashCode is the listener's own, which matches the key given to
            // ItemRemovalListener.
            danMuItems.put(hashCode(), (DanMuItem) animation.getAnimatedValue());
            postInvalidate();
        }
    }

    private class ItemRemovalListener extends AnimatorListenerAdapter {
        private int itemId;

        public ItemRemovalListener(int itemId) {
            this.itemId = itemId;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            danMuItems.remove(itemId);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            danMuItems.remove(itemId);
        }
    }
}
