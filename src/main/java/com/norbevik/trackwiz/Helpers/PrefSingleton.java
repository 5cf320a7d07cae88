/*
 * Wraps one private SharedPreferences file, named by a string resource, behind a single static
 * instance. Init builds it from the application context, and the typed get and write pairs read
 * and store string, long, int and boolean values under caller-chosen keys.
 */
package com.norbevik.trackwiz.Helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.norbevik.trackwiz.R;

/**
 * App-wide preferences in the file named by R.string.preference_file_key. Init must run before
 * getInstance is used.
 */
public class PrefSingleton {

    private static PrefSingleton mInstance;
    private SharedPreferences mPreferences;

    private PrefSingleton(Context context) {
        mPreferences = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    }

    public static void Init(Context context) {
        // The application context is held instead of the caller's, so the instance does not keep
        // an activity alive; calling Init again replaces the instance.
        mInstance = new PrefSingleton(context.getApplicationContext());
    }

    /**
     * Null until Init has run.
     */
    public static PrefSingleton getInstance() {
        return mInstance;
    }

    public String getPreference(String key, String defaultValue) {
        // Like every getter here, this throws ClassCastException if the key holds a value of
        // another type, and returns the default if the key is absent.
        return mPreferences.getString(key, defaultValue);
    }

    public void writePreference(String key, String value) {
        // apply writes to disk in the background, but the new value is visible to the next get at
        // once; all four writers behave the same way.
        mPreferences.edit().putString(key, value).apply();
    }

    public long getPreferenceLong(String key, long defaultValue) {
        return mPreferences.getLong(key, defaultValue);
    }

    public void writePreferenceLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public int getPreferenceInt(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public void writePreferenceInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public boolean getPreferenceBool(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public void writePreferenceBool(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
