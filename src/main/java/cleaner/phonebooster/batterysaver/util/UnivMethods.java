package cleaner.phonebooster.batterysaver.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.amplitude.api.Amplitude;
import com.android.billingclient.api.SkuDetails;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers shared by the screens: install referrer, analytics events, store page and the
 * paywall texts from remote config.
 */
public class UnivMethods {

    /**
     * Stores the install referrer under Const.REFERRER; stores "" when the store can't give one, so
     * that Api.sendEvent, which waits for a referrer, goes on.
     */
    public static void saveInstallReferrer(Context context) {
        InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                String referrer = "";
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        referrer = referrerClient.getInstallReferrer().getInstallReferrer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                PrefHelper.putString(context, Const.REFERRER, referrer);
                referrerClient.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    /**
     * Logs the event to Amplitude with the properties and to AppsFlyer with the values.
     */
    public static void sendEvent(Context context, String eventName, JSONObject properties, Map<String, Object> values) {
        Amplitude.getInstance().logEvent(eventName, properties);
        AppsFlyerLib.getInstance().logEvent(context, eventName, values);
    }

    /**
     * Opens the store page of the package; with webFallback, the store's web page when no app
     * takes the market link.
     */
    public static void openAppInGP(Context context, String packageName, boolean webFallback) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (webFallback) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    /**
     * The subscription whose triggers have an entry found in the conversion data or the referrer,
     * else the one whose triggers hold the organic trigger; null when neither exists.
     */
    public static JSONObject getSubscriptionDataByTrigger(String conversionData, String referrer, JSONArray subscriptions) throws JSONException {
        String source = (conversionData == null ? "" : conversionData) + " " + (referrer == null ? "" : referrer);
        JSONObject organic = null;
        for (int i = 0; i < subscriptions.length(); i++) {
            JSONObject subscription = subscriptions.getJSONObject(i);
            JSONArray triggers = subscription.getJSONArray(Const.SUB_TRIGGERS);
            for (int j = 0; j < triggers.length(); j++) {
                String trigger = triggers.getString(j);
                if (trigger.equals(Const.SUB_ORGANIC_TRIGGER)) {
                    organic = subscription;
                } else if (!trigger.isEmpty() && source.contains(trigger)) {
                    return subscription;
                }
            }
        }
        return organic;
    }

    /**
     * Sets the text with the price mask replaced by the product's price; a null text keeps the
     * layout's text.
     */
    public static void setTextFromRemoteConfig(TextView textView, String text, SkuDetails skuDetails) {
        if (text == null) {
            return;
        }
        textView.setText(text.replace(Const.SUB_PRICE_MASK, skuDetails.getPrice()));
    }
}
