// Stand-in for the DU Ad Platform initialiser. There is no ad network here, so init keeps nothing.
package com.duapps.ad.base;

import android.content.Context;

public class DuAdNetwork {
    public static void init(Context context, String config) {
    }
}
