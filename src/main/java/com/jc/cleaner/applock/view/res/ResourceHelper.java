/*
 * Static shortcuts that read a color through the support library's ContextCompat and read a
 * dimension, in pixels, from a Context's resources.
 */
package com.jc.cleaner.applock.view.res;

import android.content.Context;

/**
 * Resource helper class
 */
public class ResourceHelper {

    public static int getColor(Context context, int id) {
        return android.support.v4.content.ContextCompat.getColor(context, id);
    }

    public static float getDimension(Context context, int id) {
        return context.getResources().getDimension(id);
    }
}
