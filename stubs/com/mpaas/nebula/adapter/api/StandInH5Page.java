// Stand-in for the mPaaS H5 container's (Nebula) page: one plain web view (UCWebView stand-in)
// with a JS bridge that fires page events through evaluateJavascript. The page calls native through
// the "__nebulaBridge__" interface: call('{"func":...,"data":{...},"clientId":...}'); the call goes to
// the H5 plug-ins the app registers (MPNebula.registerH5Plugin) that take its action, and each answer
// goes back to the page as AlipayJSBridge._invokeJS('{"clientId":...,"data":{...}}'). No title bar;
// a page opened in its own activity belongs to that activity's session (StandInH5Session).
package com.mpaas.nebula.adapter.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CallBack;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5Session;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebula.webview.APWebViewClient;
import com.alipay.mobile.nebulauc.impl.UCWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class StandInH5Page implements H5Page {
    /** The name under which the page finds the bridge's native side. */
    static final String JS_INTERFACE = "__nebulaBridge__";
    private static final String FUNC = "func";
    private static final String DATA = "data";
    private static final String CLIENT_ID = "clientId";

    private final Context context;
    private final Bundle params;
    private final UCWebView webView;
    private final H5Bridge bridge = new H5Bridge() {
        @Override
        public void sendDataWarpToWeb(String action, JSONObject data, final H5CallBack callback) {
            String json = data == null ? "{}" : data.toJSONString();
            String script = "(function(){var e=document.createEvent('Events');e.initEvent("
                    + JSON.toJSONString(action) + ",false,false);e.data=" + json
                    + ";document.dispatchEvent(e);return e.data;})()";
            webView.evaluateJavascript(script, value -> {
                if (callback != null) {
                    callback.onCallBack(!TextUtils.isEmpty(value) && value.startsWith("{") ? JSON.parseObject(value) : null);
                }
            });
        }

        @Override
        public void sendToNative(H5Event event) {
            dispatch(event, null);
        }
    };
    private List<H5SimplePlugin> plugins;
    private H5Session session;
    private final Map<H5SimplePlugin, H5EventFilter> filters = new HashMap<>();

    StandInH5Page(Context context, Bundle params) {
        this.context = context;
        this.params = params == null ? new Bundle() : params;
        this.webView = new UCWebView(context);
        String url = this.params.getString("url");
        ((WebView) webView.getView()).addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void call(String message) {
                onPageCall(message);
            }
        }, JS_INTERFACE);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** One call from the page, {func, data, clientId}, handed to the plug-ins on the main thread. */
    private void onPageCall(String message) {
        final JSONObject request;
        try {
            request = JSON.parseObject(message);
        } catch (RuntimeException e) {
            return;
        }
        if (request == null || TextUtils.isEmpty(request.getString(FUNC))) {
            return;
        }
        JSONObject data = request.getJSONObject(DATA);
        final H5Event event = new H5Event(request.getString(FUNC), data == null ? new JSONObject() : data, this);
        final String clientId = request.getString(CLIENT_ID);
        new Handler(Looper.getMainLooper()).post(() -> dispatch(event, clientId));
    }

    /**
     * Hands event to the plug-ins that take its action: first each one's interceptEvent, then each
     * one's handleEvent; with none taking it, the page hears that the action was not found.
     */
    private void dispatch(H5Event event, String clientId) {
        H5BridgeContext context = new PageBridgeContext(clientId);
        List<H5SimplePlugin> takers = new ArrayList<>();
        for (H5SimplePlugin plugin : plugins()) {
            if (filters.get(plugin).hasAction(event.getAction())) {
                takers.add(plugin);
            }
        }
        for (H5SimplePlugin plugin : takers) {
            if (plugin.interceptEvent(event, context)) {
                return;
            }
        }
        for (H5SimplePlugin plugin : takers) {
            if (plugin.handleEvent(event, context)) {
                return;
            }
        }
        context.sendError(event, H5Event.Error.NOT_FOUND);
    }

    /** The page's plug-ins: one of each registered class, made and prepared on the page's first call. */
    private List<H5SimplePlugin> plugins() {
        if (plugins == null) {
            plugins = new ArrayList<>();
            for (String className : MPNebula.getPluginClassNames()) {
                try {
                    H5SimplePlugin plugin = (H5SimplePlugin) Class.forName(className).getConstructor().newInstance();
                    H5EventFilter filter = new H5EventFilter();
                    for (String action : MPNebula.getPluginActions(className)) {
                        filter.addAction(action);
                    }
                    plugin.onPrepare(filter);
                    filters.put(plugin, filter);
                    plugins.add(plugin);
                } catch (ReflectiveOperationException | ClassCastException e) {
                    Log.w("StandInH5Page", "plug-in " + className + " not made: " + e);
                }
            }
        }
        return plugins;
    }

    /** Answers one call of the page on its callback (clientId); a call without one hears nothing. */
    private class PageBridgeContext implements H5BridgeContext {
        private final String clientId;

        PageBridgeContext(String clientId) {
            this.clientId = clientId;
        }

        @Override
        public Activity getActivity() {
            return context instanceof Activity ? (Activity) context : null;
        }

        @Override
        public boolean sendBridgeResultWithCallbackKept(JSONObject result) {
            return answer(result, true);
        }

        @Override
        public boolean sendBridgeResult(JSONObject result) {
            return answer(result, false);
        }

        @Override
        public boolean sendError(H5Event event, H5Event.Error error) {
            JSONObject result = new JSONObject();
            result.put("error", error.ordinal());
            result.put("errorMessage", error.name());
            return answer(result, false);
        }

        @Override
        public boolean sendError(int error, String errorMessage) {
            JSONObject result = new JSONObject();
            result.put("error", error);
            result.put("errorMessage", errorMessage);
            return answer(result, false);
        }

        private boolean answer(JSONObject result, boolean keepCallback) {
            if (TextUtils.isEmpty(clientId)) {
                return false;
            }
            JSONObject response = new JSONObject();
            response.put(CLIENT_ID, clientId);
            response.put(DATA, result == null ? new JSONObject() : result);
            response.put("keepCallback", keepCallback);
            webView.evaluateJavascript("AlipayJSBridge._invokeJS(" + JSON.toJSONString(response.toJSONString()) + ")", null);
            return true;
        }
    }

    @Override
    public H5Bridge getBridge() {
        return bridge;
    }

    @Override
    public APWebView getWebView() {
        return webView;
    }

    @Override
    public APWebViewClient getAPWebViewClient() {
        return null;
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public Bundle getParams() {
        return params;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public View getContentView() {
        return webView.getView();
    }

    @Override
    public H5Session getSession() {
        return session;
    }

    /** The page has joined session (its activity's). */
    void setSession(H5Session session) {
        this.session = session;
    }

    @Override
    public H5TitleView getH5TitleBar() {
        return null;
    }
}
