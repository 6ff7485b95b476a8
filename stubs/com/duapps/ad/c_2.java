// Stand-in for the DU Ad Platform ad listener (DuAdListener, obfuscated as c_2).
package com.duapps.ad;

public interface c_2 {
    void onError(f ad, a_2 error);

    void onAdLoaded(f ad);

    void onClick(f ad);
}
