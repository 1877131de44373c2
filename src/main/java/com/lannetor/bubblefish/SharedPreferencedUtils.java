/*
 * Static wrappers read and write typed values in the app's default SharedPreferences, which is
 * fetched once and cached in a shared static field. Each setter opens an editor and commits
 * synchronously, so the value is stored when the call returns. Each getter returns the supplied
 * default when the key is absent; getString(context, key) uses null as that default.
 */
package com.lannetor.bubblefish;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferencedUtils {
    /**
     * Filled lazily by getPreference from the first Context passed in; every later call reuses it,
     * whatever Context it receives.
     */
    public static SharedPreferences mPreference;

    public static boolean getBoolean(Context context, String key, boolean defaultVal) {
        return getPreference(context).getBoolean(key, defaultVal);
    }

    public static Float getFloat(Context context, String key, Float defaultVal) {
        // A null default is replaced by 0 before it reaches getFloat, which takes a primitive
        // float.
        return getPreference(context).getFloat(key, defaultVal == null ? 0 : defaultVal);
    }

    public static int getInteger(Context context, String key, int defaultVal) {
        return getPreference(context).getInt(key, defaultVal);
    }

    public static Long getLong(Context context, String key, Long defaultVal) {
        return getPreference(context).getLong(key, defaultVal);
    }

    public static SharedPreferences getPreference(Context context) {
        if (mPreference == null) {
            mPreference = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return mPreference;
    }

    public static String getString(Context context, String key) {
        // Returns null when the key has never been stored.
        return getPreference(context).getString(key, null);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getPreference(context).edit().putBoolean(key, value).commit();
    }

    public static void setFloat(Context context, String key, Float value) {
        getPreference(context).edit().putFloat(key, value).commit();
    }

    public static void setInteger(Context context, String key, int value) {
        getPreference(context).edit().putInt(key, value).commit();
    }

    public static void setLong(Context context, String key, Long value) {
        getPreference(context).edit().putLong(key, value).commit();
    }

    public static void setString(Context context, String key, String value) {
        getPreference(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defaultVal) {
        return getPreference(context).getString(key, defaultVal);
    }
}
