package com.sylabex.catatankeuangan.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings (one SharedPreferences file). Getters without a default return null,
 * false or 0 for a key that was never written.
 * Writes are committed at once, so they survive an immediate restart of the app.
 */
public class AppPreferences {

    private static final String FILE_NAME = "app_settings";

    private final SharedPreferences preferences;

    public AppPreferences(Context context) {
        this.preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public boolean getBooleanOrDefault(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    /** A null value removes the key, so getString(key) returns null again. */
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    /** Removes every stored setting (PIN, language, theme, currency ...). */
    public void clearAll() {
        preferences.edit().clear().commit();
    }
}
