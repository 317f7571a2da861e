/*
 * Reads and writes single string and boolean entries in the app's default shared preferences, and
 * the overload is chosen by the value's type. Writers call commit, so each write finishes before
 * the method returns.
 */
package com.nornetia.gameplus.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferencesUtil {
    public static void setSharedPreferences(Context context, String key, String value) {
        // A null context, key or value makes this a silent no-op, and nothing is stored or
        // removed.
        if (context == null || key == null || value == null) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getSharedPreferencesValue(Context context, String key, String defValue) {
        if (context == null || key == null || defValue == null) {
            // When any argument is null, this returns an empty string, not defValue.
            return "";
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(key, defValue);
    }

    public static void setSharedPreferences(Context context, String key, boolean bool) {
        if (context == null || key == null) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(key, bool);
        editor.commit();
    }

    public static boolean getSharedPreferencesValue(Context context, String key, boolean defBoolean) {
        if (context == null || key == null) {
            // A null context or key returns false whatever defBoolean is.
            return false;
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(key, defBoolean);
    }
}
