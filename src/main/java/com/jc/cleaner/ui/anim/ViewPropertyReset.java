package com.jc.cleaner.ui.anim;

import android.support.v4.view.ViewCompat;
import android.view.View;

public final class ViewPropertyReset {

    public static void reset(View view) {
        ViewCompat.c(view, 1f);
        ViewCompat.h(view, 1f);
        ViewCompat.g(view, 1f);
        ViewCompat.b(view, 0f);
        ViewCompat.a(view, 0f);
        ViewCompat.d(view, 0f);
        ViewCompat.f(view, 0f);
        ViewCompat.e(view, 0f);
        // Half the measured size: a 200×100 view gives 50 and 100. Before measurement both are 0.
        ViewCompat.j(view,view.getMeasuredHeight()/2);
        ViewCompat.i(view,view.getMeasuredWidth()/2);
        ViewCompat.animate(view).
                setInterpolator(null).
                b(0L);
    }
}
