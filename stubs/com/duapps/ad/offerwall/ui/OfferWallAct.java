// Stand-in for the DU Ad Platform offer wall screen. There are no offers here, so it closes at once.
package com.duapps.ad.offerwall.ui;

import android.app.Activity;
import android.os.Bundle;

public class OfferWallAct extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
