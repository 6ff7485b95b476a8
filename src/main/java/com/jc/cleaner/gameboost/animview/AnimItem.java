/*
 * Pairs a view with its center point in pixels.
 */
package com.jc.cleaner.gameboost.animview;

import android.view.View;

public class AnimItem {

    public View view;

    public int x;

    public int y;

}
