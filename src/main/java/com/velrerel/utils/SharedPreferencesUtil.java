package com.velrerel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Description: <br>
 * 本地键值存储<br>
 */
public class SharedPreferencesUtil {

    private static final String NAME = "velrerel";
    private SharedPreferences sp;

    private SharedPreferencesUtil(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 每次按传入的 Context 取，系统本身会缓存同名的 SharedPreferences
     */
    public static SharedPreferencesUtil getInstance(Context context) {
        return new SharedPreferencesUtil(context);
    }

    public String getValue(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void setValue(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getValuesBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public boolean getValuesBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void setValues(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
