/*
 * Wraps the app's default SharedPreferences in a lazily created singleton. getInstance must run
 * before any accessor, because it loads the preferences into the static field that the put and get
 * methods read. Each put opens a fresh editor and applies it; each get returns the stored value or
 * the given default.
 */
package com.soldevan.uboardmate.prefs;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.soldevan.util.AppContext;

public class PrefsManager {

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private static PrefsManager instance;

    private PrefsManager(){}

    public static PrefsManager getInstance(){
        if (instance == null){
            synchronized (PrefsManager.class) {
                instance = new PrefsManager();
                // The preferences are loaded only once, even though instance may be assigned again
                // inside this block.
                if (prefs == null){
                    prefs = PreferenceManager.getDefaultSharedPreferences(AppContext.getApp());
                }
            }
        }
        return instance;
    }

    public void putString(String key, String value){
        editor = prefs.edit();
        editor.putString(key, value);
        // apply updates the in-memory values at once and writes them to disk in the background, so
        // a read that follows sees the new value.
        editor.apply();
    }

    public String getString(String key, String defaultValue){
        return prefs.getString(key, defaultValue);
    }

    public void putInt(String key, int value){
        editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public int getInt(String key, int defaultValue){
        return prefs.getInt(key, defaultValue);
    }

    public void putBoolean(String key, boolean value){
        editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
    /**
     * Returns a boxed Boolean, unboxed from the primitive that SharedPreferences yields.
     */
    public Boolean getBoolean(String key, boolean defaultValue){
        return prefs.getBoolean(key, defaultValue);
    }
}
