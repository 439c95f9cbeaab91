// Stand-in for the AppsFlyer SDK (attribution service, not rebuilt): no attribution server, so conversion data always fails; events are only logged.
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerConversionListener conversionListener;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * devKey and context are ignored; only the listener is kept, for start.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.conversionListener = conversionListener;
        return this;
    }

    public void start(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (conversionListener != null) {
                conversionListener.onConversionDataFail("no attribution server available");
            }
        });
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "event " + eventName + " " + eventValues);
    }
}
