/*
 * Starts the analytics, subscription, push and attribution SDKs when the process is created, using
 * keys read from string resources. The attribution listener is passed to init before start is
 * called, so its callbacks are in place when attribution data arrives. Those callbacks write the
 * conversion data into two static fields that the rest of the app can read; success fills both
 * fields, and failure resets them to empty values.
 */
package cleaner.phonebooster.batterysaver;

import androidx.multidex.MultiDexApplication;

import com.amplitude.api.Amplitude;
import com.apphud.sdk.Apphud;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.onesignal.OneSignal;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Application extends MultiDexApplication {

    /**
     * Holds each key/value pair from the last conversion callback; it stays null until a callback
     * runs.
     */
    public static JSONObject conversionDataJson;
    public static String conversionDataString;

    @Override
    public void onCreate() {
        super.onCreate();

        Apphud.start(this, getString(R.string.apphud_key));

        Amplitude.getInstance().initialize(this, getString(R.string.amplitude_api_key));

        OneSignal.initWithContext(this);
        OneSignal.setAppId(getString(R.string.onesignal_app_id));

        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // A fresh object on every callback, so keys from an earlier callback never carry
                // over.
                conversionDataJson = new JSONObject();

                StringBuilder dataString = new StringBuilder();

                for (String key : conversionData.keySet()) {
                    // Each pair becomes "key=value&", in the map's iteration order, with a
                    // trailing "&"; an empty map gives "". For example, {a=1, b=x y} gives
                    // "a=1&b=x_y&" after the replace below.
                    dataString.append(key).append("=").append(conversionData.get(key)).append("&");
                    try {
                        conversionDataJson.put(key, conversionData.get(key));
                    } catch (JSONException e) {
                        // A pair that JSONObject rejects is logged and left out of the JSON, but
                        // it still appears in the string.
                        e.printStackTrace();
                    }
                }
                // Spaces in both keys and values become underscores.
                conversionDataString = dataString.toString().replace(" ", "_");
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                // On failure both fields are emptied, so readers see no data rather than stale or
                // null values.
                conversionDataString = "";
                conversionDataJson = new JSONObject();
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {

            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        };
        AppsFlyerLib.getInstance().init(getString(R.string.appsflyer_dev_key), conversionListener, this);

        AppsFlyerLib.getInstance().start(this);
    }
}
