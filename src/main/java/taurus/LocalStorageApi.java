/*
 * Serves the three storage calls from a bridge request. It checks the call name, reads the item
 * name from the params, and prefixes it with the owner, which is the app id or else the page url.
 * It then writes, reads or removes that key in one private SharedPreferences file and answers the
 * callback with an empty object, or with one holding value.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Key-value storage of a web page that outlives the page: setStorageItem, getStorageItem and
 * removeStorageItem. Items are kept apart per app id (the page's url when it has none).
 */
public class LocalStorageApi implements JsApiHandler2 {

    /**
     * All owners share this one file, so changing its name orphans every stored item.
     */
    private static final String PREFS = "taurus_web_local_storage";

    @Override
    public List<String> getApiNameList() {
        return Arrays.asList("setStorageItem", "getStorageItem", "removeStorageItem");
    }

    @Override
    public boolean process(String name, BridgeRequest request, WebCallback callback) {
        if (!getApiNameList().contains(name)) {
            return false;
        }
        Activity activity = request.getActivity();
        JSONObject params = request.getParams();
        String key = params == null ? null : params.getString("name");
        // A missing activity, missing params or an empty name all end in onFail("2"). The method
        // still returns true, because the call was handled.
        if (activity == null || TextUtils.isEmpty(key)) {
            callback.onFail("2");
            return true;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // For example, app id a1 and name token give the key a1_token. With no app id, the url's
        // string form becomes the prefix.
        String itemKey = owner(request) + "_" + key;
        JSONObject result = new JSONObject();
        if ("setStorageItem".equals(name)) {
            prefs.edit().putString(itemKey, params.getString("value")).apply();
        } else if ("getStorageItem".equals(name)) {
            result.put("value", prefs.getString(itemKey, null));
        } else {
            prefs.edit().remove(itemKey).apply();
        }
        callback.onSuccess(result);
        return true;
    }

    private static String owner(BridgeRequest request) {
        return !TextUtils.isEmpty(request.getAppId()) ? request.getAppId() : String.valueOf(request.getUrl());
    }
}
