/*
 * A singleton over one private SharedPreferences file, fetched from the application on every call,
 * with boolean and string getters and putters. Writes use apply, so the disk write is queued
 * asynchronously while the next get already sees the new value.
 */
package com.soldalin.xxkz.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.soldalin.xxkz.app.App;

/**
 * The app's own preferences.
 */
public class PreferenceUtil {

    private static final PreferenceUtil INSTANCE = new PreferenceUtil();

    public static PreferenceUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The file is looked up on every call rather than cached, so the App instance must exist
     * whenever a method runs.
     */
    private SharedPreferences preferences() {
        return App.getInstance().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
