/*
 * Wraps the default SharedPreferences in static getters and setters keyed by string. Every write
 * uses apply, which changes the in-memory values at once and saves to disk in the background, so a
 * read right after a set already sees the new value.
 */
package com.solviria.clock.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default SharedPreferences, the same store for an activity, the application context or
 * a service's base context.
 */
@SuppressWarnings("deprecation")
public class PrefStore {
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    /**
     * Boxes the int read; the result is never null, because a default is always passed.
     */
    public static Integer getInteger(Context context, String key, int defaultValue) {
        return getInt(context, key, defaultValue);
    }

    public static void setInteger(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * After removal, reads of this key return whatever default their caller passes.
     */
    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
