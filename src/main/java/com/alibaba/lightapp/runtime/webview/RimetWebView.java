package com.alibaba.lightapp.runtime.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.PluginAction;

import java.lang.reflect.Method;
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
                replyToPage(response, callbackId);
            }

            @Override
            public void sendEvent(String space, String event, final JSONObject data) {
                final String name = space == null ? event : space + "." + event;
                RimetWebView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatchEvent(name, data);
                    }
                });
            }
        });
        plugins.put(name, plugin);
        plugin.onCreate();
    }

    /**
     * Runs the action named by api ("plugin name.action", e.g. "internal.alidoc.updateToolbar") of
     * the registered plugin with the JSON arguments, and sends its reply to the page as a
     * "callback" event under callbackId. An unknown plugin or action, or one that throws, replies
     * with an error. An action marked async runs off the calling thread.
     */
    public void callHandler(String api, String jsonArgs, final String callbackId) {
        int dot = api == null ? -1 : api.lastIndexOf('.');
        final Plugin plugin = dot > 0 ? plugins.get(api.substring(0, dot)) : null;
        Method action = null;
        if (plugin != null) {
            String actionName = api.substring(dot + 1);
            for (Method method : plugin.getClass().getMethods()) {
                if (method.getName().equals(actionName) && method.isAnnotationPresent(PluginAction.class)
                        && method.getParameterTypes().length == 1 && method.getParameterTypes()[0] == ActionRequest.class) {
                    action = method;
                    break;
                }
            }
        }
        if (action == null) {
            replyToPage(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(1, "no handler for " + api)), callbackId);
            return;
        }
        final ActionRequest request = new ActionRequest();
        try {
            request.args = jsonArgs == null ? new JSONObject() : new JSONObject(jsonArgs);
        } catch (JSONException e) {
            request.args = new JSONObject();
        }
        request.callbackId = callbackId;
        request.url = getCoreView() instanceof android.webkit.WebView ? ((android.webkit.WebView) getCoreView()).getUrl() : null;
        final Method method = action;
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    Object response = method.invoke(plugin, request);
                    if (response instanceof ActionResponse
                            && ((ActionResponse) response).getStatus() != ActionResponse.Status.NO_RESULT) {
                        replyToPage((ActionResponse) response, callbackId);
                    }
                } catch (Exception e) {
                    replyToPage(new ActionResponse(ActionResponse.Status.ERROR,
                            Plugin.buildErrorResult(2, String.valueOf(e.getCause() != null ? e.getCause() : e))), callbackId);
                }
            }
        };
        if (action.getAnnotation(PluginAction.class).async()) {
            new Thread(run, "rimet-plugin-action").start();
        } else {
            run.run();
        }
    }

    /** Sends a reply to the page as a "callback" event, on the view's thread. */
    private void replyToPage(ActionResponse response, String callbackId) {
        final JSONObject data = new JSONObject();
        try {
            data.put("callbackId", callbackId);
            data.put("status", response.getStatus().name());
            data.put("result", response.getResult());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(new Runnable() {
            @Override
            public void run() {
                dispatchEvent("callback", data);
            }
        });
    }

    /** Stops reporting page events to the page's client. */
    public void removeRimetWebViewCallback() {
        setWebViewClient(null);
    }

    public void unregisterPlugin(String name) {
        Plugin plugin = plugins.remove(name);
        if (plugin != null) {
            plugin.attachBridge(null);
            plugin.onDestroy();
        }
    }
}
