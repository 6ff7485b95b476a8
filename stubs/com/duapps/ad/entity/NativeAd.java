// Stand-in for the DU Ad Platform offer wall native ad entity; no network ever creates one here.
package com.duapps.ad.entity;

import com.duapps.ad.entity.base.AdItem;

public abstract class NativeAd implements AdItem {
    private final AdData adData = new AdData();

    public AdData getAdData() {
        return adData;
    }
}
