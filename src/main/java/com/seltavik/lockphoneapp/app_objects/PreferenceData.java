/*
 * Static helpers read and write typed values in the app's default SharedPreferences, fetched
 * afresh from the given Context on every call. Readers fall back to false or 0 when a key is
 * unset.
 */
package com.seltavik.lockphoneapp.app_objects;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The app's settings, kept in its default SharedPreferences **/
public class PreferenceData {

    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Returns "" when the key is unset **/
    public static String getStringPrefs(String key, Context context) {
        return getPrefs(context).getString(key, "");
    }

    public static void setStringPrefs(String key, Context context, String value) {
        // apply changes the in-memory values at once and writes to disk in the background, so a
        // read straight after sees the new value.
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanPrefs(String key, Context context) {
        return getPrefs(context).getBoolean(key, false);
    }

    public static void setBooleanPrefs(String key, Context context, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getIntPref(String key, Context context) {
        return getPrefs(context).getInt(key, 0);
    }

    public static void setIntPref(String key, Context context, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    /**
     * No matching reader exists here; a long stored under a key makes getIntPref on that same key
     * throw a ClassCastException.
     */
    public static void setLongPref(String key, Context context, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }
}
