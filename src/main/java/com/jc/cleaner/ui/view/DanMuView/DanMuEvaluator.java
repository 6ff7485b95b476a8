/*
 * Builds the start and end states of one scrolling text and blends them frame by frame for a
 * ValueAnimator. createDanMuItem measures the text into textBounds, and createEndItem reads it, so
 * they must be called in that order. Coordinates are in DanMuView's rotated frame, where x runs
 * along the view's height and y along its width.
 */
package com.jc.cleaner.ui.view.DanMuView;

import android.animation.TypeEvaluator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.jc.cleaner.utils.CommonUtils;

import java.util.Random;

public class DanMuEvaluator implements TypeEvaluator {
    private int viewHeight;
    private int viewWidth;
    private Rect textBounds;

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        DanMuItem startDanMu = (DanMuItem) startValue;
        DanMuItem endDanMu = (DanMuItem) endValue;
        return interpolateItem(fraction, startDanMu, endDanMu);
    }

    public DanMuEvaluator(int width, int height) {
        this.viewHeight = height;
        this.viewWidth = width;
    }

    public DanMuItem createDanMuItem(Context context, String sizeText, Paint paint) {
        DanMuItem danMu = new DanMuItem();
        Random random = new Random();
        textBounds = new Rect();
        // Text size is a random 10 to 15 sp. Alpha is 0.4, 0.5 or 0.6 times 256, which gives 102,
        // 128 or 153.
        danMu.textSizePx = CommonUtils.spToPx(10 + random.nextInt(6), context);
        paint.setTextSize(danMu.textSizePx);
        float result = random.nextInt(3) / 10.0f + 0.4f;
        danMu.alpha = (int) (result * 256.0f);
        paint.getTextBounds(sizeText, 0, sizeText.length(), textBounds);
        // In the rotated frame the view's height is the horizontal extent, so the text starts at
        // the far edge.
        danMu.startX = viewHeight;
        // With a width of 400 and a text height of 20, margin is 360 and startY falls in 20 to
        // 379. That keeps the baseline at least one text height from the edge. With a margin of
        // zero or less the baseline is fixed at one text height.
        int margin = (viewWidth - 2 * textBounds.height());
        if (margin <= 0) {
            danMu.startY = textBounds.height();
        } else {
            danMu.startY = textBounds.height() + random.nextInt(margin);
        }
        danMu.text = sizeText;
        danMu.color = Color.WHITE;
        return danMu;
    }

    public DanMuItem createEndItem(DanMuItem startItem) {
        DanMuItem endItem = new DanMuItem();
        endItem.alpha = 0;
        endItem.startY = startItem.startY;
        // Ends one text width before x 0, so the whole string has left the view, with alpha faded
        // to 0. Text and color stay unset because interpolateItem copies them from the start item.
        endItem.startX = -textBounds.width();
        endItem.textSizePx = startItem.textSizePx;
        return endItem;
    }

    /**
     * Only alpha and x change. For example, alpha from 128 to 0 at fraction 0.25 gives 96, and x
     * from 1000 to -80 at fraction 0.5 gives 460.
     */
    public DanMuItem interpolateItem(float fraction, DanMuItem from, DanMuItem to) {
        DanMuItem itemResult = new DanMuItem();
        itemResult.alpha = (int) (from.alpha - (from.alpha - to.alpha) * fraction);
        int startXDiff = to.startX - from.startX;
        itemResult.startX = (int) (from.startX + startXDiff * fraction);
        itemResult.startY = from.startY;
        itemResult.textSizePx = from.textSizePx;
        itemResult.text = from.text;
        itemResult.color = from.color;
        return itemResult;
    }
}
