package com.rendara.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.rendara.R;

import java.util.List;

/**
 * The app's saved settings (one SharedPreferences file); init(Application) must run before any
 * get or save.
 */
public class AppAdapter {
    private static final String PREFS_NAME = "app_adapter";
    private static AppAdapter ins;
    private Application app;
    private SharedPreferences sp;

    public static AppAdapter getInstance() {
        if (ins == null) {
            synchronized (AppAdapter.class) {
                if (ins == null) {
                    ins = new AppAdapter();
                }
            }
        }
        return ins;
    }

    private AppAdapter() {
    }

    public void init(Application application) {
        app = application;
        sp = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The Application given to init, for lookups that have no context of their own. */
    Context getContext() {
        return app;
    }

    public void release() {
        sp = null;
        app = null;
        // The next getInstance() makes a new instance, and init must run on it again.
        ins = null;
    }

    /**
     * Before init, or after release, sp is null and every get and save here throws
     * NullPointerException.
     */
    public String getStr(String key) {
        // A key never saved reads as ""; getInt, getB and getLong likewise give 0 or false, so a
        // saved zero and no value look the same.
        return sp.getString(key, "");
    }

    public void saveStr(String key, String value) {
        // apply writes in the background: the value can be read back at once but may not be on
        // disk yet.
        sp.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public void saveInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public boolean getB(String key) {
        return sp.getBoolean(key, false);
    }

    public void saveB(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key) {
        return sp.getLong(key, 0);
    }

    public void saveLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    /**
     * The value saved by saveObj, read back from its JSON: a list comes back as an ArrayList
     * (of Strings for a list of names); null when nothing is saved.
     */
    public Object getObj(String key) {
        String json = sp.getString(key, null);
        // Parsing into Object.class lets Gson pick the types, so numbers come back as Double and
        // JSON objects as maps.
        return json == null ? null : new Gson().fromJson(json, Object.class);
    }

    public void saveObj(String key, Object value) {
        saveStr(key, new Gson().toJson(value));
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    @SuppressWarnings("unchecked")
    public List<String> getSysImgUrls(Context ctx) {
        // A saved value that is not a list throws ClassCastException here; null when no urls are
        // cached.
        return (List<String>) getObj(ctx.getString(R.string.cache_img_urls));
    }

    public void cacheSysImgUrls(Context ctx, List<String> urls) {
        saveObj(ctx.getString(R.string.cache_img_urls), urls);
    }
}
