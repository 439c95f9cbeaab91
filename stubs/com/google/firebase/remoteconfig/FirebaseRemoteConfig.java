// Stand-in for Firebase Remote Config (config service, not rebuilt): the console is remote_config.json next to this class.
package com.google.firebase.remoteconfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private JSONObject active;

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
    }

    /**
     * Reads the bundled file at once and returns nothing, throwing IllegalStateException if the
     * file is absent or not valid JSON, whereas the SDK fetches asynchronously and returns a Task.
     */
    public void fetchAndActivate() {
        try (InputStream in = FirebaseRemoteConfig.class.getResourceAsStream("remote_config.json")) {
            if (in == null) {
                throw new IllegalStateException("remote_config.json is missing from the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            active = new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read remote_config.json", e);
        }
    }

    public String getString(String key) {
        Object value = active == null ? null : active.opt(key);
        return value == null ? "" : value.toString();
    }
}
