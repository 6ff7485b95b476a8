/*
 * Inflates the popup layout and, once enabled, asks the BoostController singleton to show its
 * popup window whenever a touch gesture begins inside it. onInterceptTouchEvent returns the
 * FrameLayout default, so touches still reach the children.
 */
package com.jc.cleaner.accessibility.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.accessibility.BoostController;

public class PopupContentView extends FrameLayout{

    /**
     * Stays false until setTouchAble(true), so touches trigger nothing extra by default.
     */
    private boolean touchAble = false;

    public PopupContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PopupContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.popupwindow, this);
    }

    public void setTouchAble(boolean touchAble){
        this.touchAble = touchAble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.d("PopupContentView", "onInterceptTouchEvent: ");
        // Only ACTION_DOWN is checked, so one gesture triggers the popup once instead of on every
        // move event.
        if(touchAble&&ev.getAction()==MotionEvent.ACTION_DOWN)
            BoostController.getInstance().showPopupWindow();
        return super.onInterceptTouchEvent(ev);
    }
}
