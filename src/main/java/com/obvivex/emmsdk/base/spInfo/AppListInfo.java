/*
 * Caches the app list in shared preferences by turning it into JSON with Gson and storing the text
 * under one key, then parsing it back on read.
 */
package com.obvivex.emmsdk.base.spInfo;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvivex.emmsdk.api.model.AppBasic;

import java.lang.reflect.Type;
import java.util.List;

public class AppListInfo extends SpInfoBase {
    /**
     * 缓存app列表
     */
    public static void saveAppList(List<AppBasic> appList) {
        Gson gson = new Gson();
        String jsonString = gson.toJson(appList);
        preferences.putString("cacheAppList", jsonString);
    }

    public static List<AppBasic> getAppList() {
        String jsonString = preferences.getString("cacheAppList");
        // When the stored text is null or empty, the method returns null rather than an empty
        // list, so callers must check for null.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        } else {
            Gson gson = new Gson();
            // The TypeToken keeps the List<AppBasic> element type that erasure would drop, so Gson
            // builds AppBasic objects instead of generic maps.
            Type type = new TypeToken<List<AppBasic>>() {}.getType();
            return gson.fromJson(jsonString, type);
        }
    }
}
