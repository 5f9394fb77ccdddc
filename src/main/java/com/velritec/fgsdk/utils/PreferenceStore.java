/*
 * Stores string values in one private SharedPreferences file, fg_native_info by default. save and
 * remove write with commit, which blocks until written and returns whether it succeeded. get
 * returns null for a missing key.
 */
package com.velritec.fgsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private String prefName = "fg_native_info";

    private Context context;
    private SharedPreferences preferences;

    public PreferenceStore(Context context){
        this(context, null);
    }

    public PreferenceStore(Context context, String prefName){
        this.context = context;
        // null or "" keeps the default file name.
        if(prefName != null && !"".equals(prefName)) this.prefName = prefName;
        preferences = this.context.getSharedPreferences(this.prefName, Context.MODE_PRIVATE);
    }

    public boolean remove(String key){
        if(preferences == null || preferences.edit() == null || key == null) return false;
        return preferences.edit().remove(key).commit();
    }
    public boolean save(String key, String value){
        if(preferences == null || preferences.edit() == null) return false;
        // A null value makes putString act like remove.
        return preferences.edit().putString(key, value).commit();
    }

    public String get(String key){
        if(preferences == null) return null;
        return preferences.getString(key, null);
    }
}
