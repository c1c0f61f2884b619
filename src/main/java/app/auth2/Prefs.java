/*
 * Reads and writes single values in the app's default shared preferences, one key per call. A
 * missing key reads as an empty string, false or 0. Writes use apply, which updates the in-memory
 * values at once and saves them to disk in the background. The unsuffixed and save-named methods
 * only delegate to the methods ending in 2.
 */
package app.auth2;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Thin wrapper over {@link PreferenceManager#getDefaultSharedPreferences(Context)} that exposes
 * only typed get/put helpers keyed by a string.
 * 数据存储
 *
 */
public final class Prefs {
    public static String getString2(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    /**
     * Unlike the other setters, the int setters take the value first, then the context and key.
     */
    public static void putInt2(int value, Context context, String key) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean2(Context context, String key) {
        // A stored false and a missing key both read as false, so a caller cannot tell them apart.
        // The same holds for 0 in getInt2 and "" in getString2.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static void putBoolean2(Context context, String key, boolean value) {
        // Because apply returns before the disk write, a getter called right after sees the new
        // value, but the value can be lost if the process is killed before the write ends.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt2(Context context, String key) {
        // If the key holds a value of another type, SharedPreferences throws ClassCastException
        // instead of returning 0.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    public static void putString2(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return getString2(context, key);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean2(context, key);
    }

    public static int getInt(Context context, String key) {
        return getInt2(context, key);
    }

    public static void putString(Context context, String key, String value) {
        putString2(context, key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putBoolean2(context, key, value);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        putBoolean2(context, key, value);
    }

    public static void putInt(int value, Context context, String key) {
        putInt2(value, context, key);
    }

    public static void saveInt(int value, Context context, String key) {
        putInt2(value, context, key);
    }
}
