package com.alibaba.lightapp.runtime.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web container's view with JS API plugins registered under their names: a plugin lives in
 * this view's context while it is registered, and its events reach the page as DOM events.
 */
public class RimetWebView extends WebViewWrapper {

    private final Map<String, Plugin> plugins = new HashMap<String, Plugin>();

    public RimetWebView(Context context) {
        super(context);
    }

    public RimetWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Registers the plugin under the name, replacing (and destroying) one already there. */
    public void registerPlugin(String name, Plugin plugin) {
        if (name == null || plugin == null) {
            return;
        }
        unregisterPlugin(name);
        plugin.attachContext(getContext());
        plugin.attachBridge(new Plugin.Bridge() {
            @Override
            public void sendResponse(ActionResponse response, String callbackId) {
                JSONObject data = new JSONObject();
                try {
                    data.put("callbackId", callbackId);
                    data.put("status", response.getStatus().name());
                    data.put("result", response.getResult());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dispatchEvent("callback", data);
            }

            @Override
            public void sendEvent(String space, String event, JSONObject data) {
                dispatchEvent(space == null ? event : space + "." + event, data);
            }
        });
        plugins.put(name, plugin);
        plugin.onCreate();
    }

    public void unregisterPlugin(String name) {
        Plugin plugin = plugins.remove(name);
        if (plugin != null) {
            plugin.attachBridge(null);
            plugin.onDestroy();
        }
    }
}
