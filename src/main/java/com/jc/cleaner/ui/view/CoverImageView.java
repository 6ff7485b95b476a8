/*
 * Draws only the left part of the splash logo bitmap, as wide as a settable fraction of its width,
 * so changing the fraction reveals the logo from left to right.
 */
package com.jc.cleaner.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.jc.booster.cleaner.R;

public class CoverImageView extends AppCompatImageView {
    private Paint paint;
    /**
     * A fraction of the logo width; 1 shows the whole bitmap.
     */
    private float scaleX = 1f;
    public CoverImageView(Context context) {
        super(context);
        initPaint();
    }
    public CoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
    public CoverImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint(){
        paint = new Paint();
    }

    /**
     * Stores the fraction and redraws at once.
     */
    public void setImageScaleX(float scale){
        scaleX = scale;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap is decoded from resources on every draw. super.onDraw is not called, so any
        // drawable set through the ImageView API is not painted.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_splash_logo);

        // Draw only the left part of the logo, as wide as the current scale.
        Rect src = new Rect(0, 0, (int)(bitmap.getWidth()*scaleX), bitmap.getHeight());
        // Source and destination are the same size, so the slice is cropped, not stretched: a 200
        // px logo at 0.5 shows its left 100 px at the view's top-left.
        Rect dst = new Rect(0, 0, (int)(bitmap.getWidth()*scaleX), bitmap.getHeight());
        canvas.drawBitmap(bitmap,src,dst,paint);

    }
}
