// Stand-in for the Apphud SDK (subscription service, not rebuilt): only logs the calls.
package com.apphud.sdk;

import android.content.Context;
import android.util.Log;

public final class Apphud {

    private static final String TAG = "Apphud";

    private Apphud() {
    }

    public static void start(Context context, String apiKey) {
        Log.i(TAG, "start");
    }

    public static void syncPurchases() {
        Log.i(TAG, "syncPurchases");
    }
}
