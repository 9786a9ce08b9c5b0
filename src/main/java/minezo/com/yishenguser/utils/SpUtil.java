/*
 * Static helpers over the private SharedPreferences file yishen_user, fetched from App.instance on
 * each call, so App.instance must be set before any use.
 */
package minezo.com.yishenguser.utils;

import android.content.Context;
import android.content.SharedPreferences;

import minezo.com.App;

public class SpUtil {
    private static final String NAME = "yishen_user";

    private static SharedPreferences sp() {
        return App.instance.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void saveString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after it sees the new value.
        sp().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static void clearData() {
        sp().edit().clear().apply();
    }
}
