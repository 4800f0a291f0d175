/*
 * Stores typed values in a private SharedPreferences file, "share_data" unless another name is
 * given. put picks the typed setter from the value's runtime type. getSharedPreference picks the
 * typed getter from the default's type, so a key must be read with a default of the type it was
 * written with.
 */
package com.pririlor.zhidian.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Typed SharedPreferences access; values come back with the type of their default. */
public class SharedPreferencesHelper {
    private static final String DEFAULT_FILE = "share_data";
    private final SharedPreferences sp;

    public SharedPreferencesHelper(Context context) {
        this(context, DEFAULT_FILE);
    }

    public SharedPreferencesHelper(Context context, String fileName) {
        sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        // Doubles and other objects are stored as their toString() text, so 1.5 is stored as
        // "1.5".
        if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else editor.putString(key, value == null ? null : value.toString());
        // apply() writes to disk asynchronously, but reads through the same preferences see the
        // value at once.
        editor.apply();
    }

    public Object getSharedPreference(String key, Object defaultObject) {
        // An absent key returns the default exactly as passed, without going through the typed
        // getters.
        if (!sp.contains(key)) return defaultObject;
        if (defaultObject instanceof Integer) return sp.getInt(key, (Integer) defaultObject);
        if (defaultObject instanceof Long) return sp.getLong(key, (Long) defaultObject);
        if (defaultObject instanceof Float) return sp.getFloat(key, (Float) defaultObject);
        if (defaultObject instanceof Boolean) return sp.getBoolean(key, (Boolean) defaultObject);
        // Any other default reads the key as a string. Reading a key stored under another type
        // throws ClassCastException.
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
