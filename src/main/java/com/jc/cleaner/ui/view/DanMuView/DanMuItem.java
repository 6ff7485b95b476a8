/*
 * Holds one frame of a scrolling text: baseline position in the rotated frame, alpha, color, pixel
 * size and the string.
 */
package com.jc.cleaner.ui.view.DanMuView;

public class DanMuItem {
    public int startX;
    public int startY;
    public int alpha;
    public int color;
    public int textSizePx;
    public String text;

    @Override
    public String toString() {
        return "startX: " + startX + "startY: " + startY + "alpha: " + alpha + "color: " + color + "textSizePx: " + textSizePx + "text: " + text;
    }
}
