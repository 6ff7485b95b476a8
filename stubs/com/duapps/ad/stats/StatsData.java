// Stand-in for the DU Ad Platform stats record of one ad.
package com.duapps.ad.stats;

import com.duapps.ad.entity.AdData;

public class StatsData {
    public StatsData(AdData adData) {
    }
}
