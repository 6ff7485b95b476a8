// Stand-in for the DU Ad Platform stats reporter. There is no stats server here; nothing is sent.
package com.duapps.ad.stats;

import android.content.Context;

public class StatsReporter {
    public static void reportShow(Context context, StatsData data, int position) {
    }
}
