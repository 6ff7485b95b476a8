package com.jc.cleaner.utils.ads;

import com.duapps.ad.f;

/**
 * Receives a loaded DU native ad. There is no failure callback: a DU load that fails just never
 * calls back.
 */
public interface DuAdListener {
    void onAdLoaded(f ad);
}
