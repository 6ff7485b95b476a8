// Stand-in for the Mobvista native listener (NativeListener, obfuscated as h); a_2 is its ad listener.
package com.mobvista.msdk.out;

import java.util.List;

public interface h {
    interface a_2 {
        void onAdLoaded(List<b_2> campaigns, int template);

        void onAdLoadError(String message);

        void onAdClick(b_2 campaign);

        void onAdFramesLoaded(List<c> frames);

        void onLoggingImpression(int adSourceType);
    }
}
