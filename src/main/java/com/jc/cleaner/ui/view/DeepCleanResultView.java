/*
 * Passes its two constructors to FrameLayout; both need an AttributeSet, so code must supply one
 * to create it.
 */
package com.jc.cleaner.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DeepCleanResultView extends FrameLayout{
    public DeepCleanResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeepCleanResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
