/*
 * Holds one Volley RequestQueue for the process, built on the application context on first use;
 * getQueue creates it if initQueue was never called.
 */
package com.jc.cleaner.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyQueueHolder {

    private static RequestQueue requestQueue;

    public static void initQueue(Context ctx) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx.getApplicationContext());
        }
    }

    public static RequestQueue getQueue(Context context) {
        if (requestQueue == null) {
            initQueue(context);
        }
        return requestQueue;
    }

}
