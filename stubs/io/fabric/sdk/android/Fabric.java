// Stand-in for the Fabric kit starter. There is no crash server here, so no kit is started.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
