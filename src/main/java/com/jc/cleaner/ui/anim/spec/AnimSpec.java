package com.jc.cleaner.ui.anim.spec;

/**
 * Where a view should end up: its top or left at a margin (in dp) from its parent's edge, or its
 * width at a size (px, or dp after inDp()), optionally scaling the height by the same ratio.
 */
public class AnimSpec {

    public static final int TOP = 0, LEFT = 1, SIZE = 2;

    public final int kind;
    public int value;
    public boolean dp;
    public boolean keepRatio;

    private AnimSpec(int kind, int value, boolean dp) {
        this.kind = kind;
        this.value = value;
        this.dp = dp;
    }

    public static AnimSpec top() {
        return new AnimSpec(TOP, 0, true);
    }

    public static AnimSpec left() {
        return new AnimSpec(LEFT, 0, true);
    }

    public static AnimSpec size(int size) {
        return new AnimSpec(SIZE, size, false);
    }

    public AnimSpec withMargin(int margin) {
        value = margin;
        return this;
    }

    public AnimSpec inDp() {
        dp = true;
        return this;
    }

    public AnimSpec keepRatio() {
        keepRatio = true;
        return this;
    }
}
