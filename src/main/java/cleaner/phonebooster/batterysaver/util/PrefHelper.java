/*
 * Wraps one SharedPreferences file named after the app's package. The file is opened on the first
 * call and kept in a static field for all later calls. Each getter returns the stored value or the
 * given default. Each setter writes one key through apply(), which updates memory at once and
 * saves to disk in the background.
 */
package cleaner.phonebooster.batterysaver.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * Static helpers for reading and writing the app's shared preferences.
 */

public class PrefHelper {

    /**
     * Shared by every method. Once it is set it is never replaced, so the Context passed to later
     * calls only matters while this is still null.
     */
    private static SharedPreferences sharedPreferences;

    /**
     * Has no locking: two threads on the first call may both call getSharedPreferences, which
     * caches its instances by name.
     */
    private static void initPrefs(Context c) {
        if (sharedPreferences == null)
            sharedPreferences = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
    }

    public static int getInt(Context c, String key, int defValue) {
        initPrefs(c);
        return sharedPreferences.getInt(key, defValue);
    }
    public static void putInt(Context c, String key, int value) {
        initPrefs(c);
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public static long getLong(Context c, String key, long defValue) {
        initPrefs(c);
        return sharedPreferences.getLong(key, defValue);
    }
    public static void putLong(Context c, String key, long value) {
        initPrefs(c);
        sharedPreferences.edit().putLong(key, value).apply();
    }

    public static float getFloat(Context c, String key, float defValue) {
        initPrefs(c);
        return sharedPreferences.getFloat(key, defValue);
    }
    public static void putFloat(Context c, String key, float value) {
        initPrefs(c);
        sharedPreferences.edit().putFloat(key, value).apply();
    }

    public static boolean getBoolean(Context c, String key, boolean defValue) {
        initPrefs(c);
        return sharedPreferences.getBoolean(key, defValue);
    }
    public static void putBoolean(Context c, String key, boolean value) {
        initPrefs(c);
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public static String getString(Context c, String key, String defValue) {
        initPrefs(c);
        return sharedPreferences.getString(key, defValue);
    }
    public static void putString(Context c, String key, String value) {
        initPrefs(c);
        sharedPreferences.edit().putString(key, value).apply();
    }

    public static Set<String> getStringSet(Context c, String key, Set<String> defValue) {
        initPrefs(c);
        // Returns the set held by SharedPreferences, so copy it before changing it and pass a new
        // set to putStringSet.
        return sharedPreferences.getStringSet(key, defValue);
    }
    public static void putStringSet(Context c, String key, Set<String> value) {
        initPrefs(c);
        sharedPreferences.edit().putStringSet(key, value).apply();
    }

    /**
     * Returns every key with its value boxed as Object; the caller must cast each value to its
     * stored type.
     */
    public static Map<String, ?> getAll(Context c) {
        initPrefs(c);
        return sharedPreferences.getAll();
    }
}
