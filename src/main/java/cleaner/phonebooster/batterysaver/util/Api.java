/*
 * Posts named events to a remote events endpoint with Volley. Each JSON body carries the app's
 * signing-certificate hash as "api_key", the event name, the stored referrer and the JSON
 * conversion data held by Application. Sending waits until the referrer and both conversion-data
 * fields exist, re-checking every 500 ms. One request queue is created lazily and shared by all
 * sends.
 */
package cleaner.phonebooster.batterysaver.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.util.Base64;

import cleaner.phonebooster.batterysaver.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class Api {

    private static RequestQueue queue;

    /**
     * Hashes each signing certificate with SHA and encodes the digest as URL-safe Base64 with no
     * line breaks. With several signatures the last one wins. On any exception the stack trace is
     * printed and whatever hash was computed so far is returned.
     */
    private static String getKeyHash(Context context) {
        String hash = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("cleaner.phonebooster.batterysaver", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                hash = Base64.encodeToString(messageDigest.digest(), Base64.NO_WRAP | Base64.URL_SAFE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hash;
    }

    public static void sendEvent(Context context, String eventName) {
        String referrer = PrefHelper.getString(context, Const.REFERRER, null);
        // The JSON conversion data is required because it is sent; the string form must also be
        // present before sending starts. Retries repeat every 500 ms until all three values are
        // set.
        if (referrer == null || Application.conversionDataJson == null || Application.conversionDataString == null) {
            // The Handler binds to the calling thread's Looper, so sendEvent must run on a Looper
            // thread such as the main thread.
            new Handler().postDelayed(() -> sendEvent(context, eventName), 500);
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("api_key", getKeyHash(context));
            body.put("event", eventName);
            body.put("referrer", referrer);
            body.put("af_data", Application.conversionDataJson);
        } catch (JSONException e) {
            // A failed put leaves the body partly filled, and that body is still posted.
            e.printStackTrace();
        }
        // One request queue serves every send, so its threads are started once.
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
        // Both handlers are empty, so the outcome of the post is not observed.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://events-service.example/api/events.php", body, response -> {

        }, error -> {

        });
        queue.add(request);
    }
}
