/*
 * Wraps one private SharedPreferences file named "maxcare" with string and int getters and setters
 * that take defaults. Writes use apply, so they reach memory at once and disk in the background.
 */
package com.quanorix.custom.maxcare;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values. getString(key) gives "" and getInt(key) 0 when the key is absent.
 */
public class Preferences {
    private final SharedPreferences prefs;

    public Preferences(Context context) {
        prefs = context.getSharedPreferences("maxcare", Context.MODE_PRIVATE);
    }

    public void storeString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void storeInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    /**
     * Removes every key in the file, so every getter afterwards returns its default until values
     * are stored again.
     */
    public void clearAll() {
        prefs.edit().clear().apply();
    }
}
