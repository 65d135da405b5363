package com.alibaba.dingtalk.runtimebase.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.alibaba.lightapp.runtime.ddweb.DDWebSettings;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web container's view: it holds the web view that renders the page (the core view) and lets
 * the app load pages and send events to them.
 */
public class WebViewWrapper extends FrameLayout {

    /** The name under which the page's JS bridge object is added. */
    public static final String WVJB = "WebViewJavascriptBridge";

    /** A native object that the page calls by API name with JSON arguments. */
    public interface SecureJsInterface {
        String invoke(String apiName, JSONObject jsonArgs);
    }

    private final WebView coreView;
    private DDWebSettings settings;

    public WebViewWrapper(Context context) {
        this(context, null);
    }

    public WebViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        coreView = new WebView(context);
        addView(coreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The view that renders the page. */
    public View getCoreView() {
        return coreView;
    }

    public void loadUrl(String url) {
        coreView.loadUrl(url);
    }

    /**
     * Adds the interface to the page under the name: the page calls name.invoke(apiName, jsonText)
     * and gets the interface's answer; arguments that are not a JSON object come as an empty one.
     */
    public void addSecureJsInterface(final SecureJsInterface jsInterface, String name) {
        coreView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String invoke(String apiName, String jsonArgs) {
                JSONObject args;
                try {
                    args = jsonArgs == null ? new JSONObject() : new JSONObject(jsonArgs);
                } catch (JSONException e) {
                    args = new JSONObject();
                }
                return jsInterface.invoke(apiName, args);
            }
        }, name);
    }

    public void removeSecureJsInterface(String name) {
        coreView.removeJavascriptInterface(name);
    }

    public void onPause() {
        coreView.onPause();
    }

    public void onResume() {
        coreView.onResume();
    }

    /** The title of the page shown. */
    public String getTitle() {
        return coreView.getTitle();
    }

    /**
     * Fires a DOM event of the given name on the page's document; the data is the event's detail.
     */
    public void dispatchEvent(String eventName, JSONObject data) {
        String detail = data == null ? "{}" : data.toString();
        String script = "document.dispatchEvent(new CustomEvent(" + JSONObject.quote(eventName) + ",{detail:" + detail + "}));";
        coreView.evaluateJavascript(script, null);
    }
    /** The settings of the core view. */
    public DDWebSettings getSetting() {
        if (settings == null) {
            settings = new DDWebSettings(coreView.getSettings());
        }
        return settings;
    }

    /** As getSetting. */
    public DDWebSettings getSettings() {
        return getSetting();
    }

    /** Lets what lies beneath show through wherever the page draws nothing. */
    public void setBackGroundAlpha() {
        coreView.setBackgroundColor(Color.TRANSPARENT);
    }

    public void setWebViewClient(WebViewClient client) {
        coreView.setWebViewClient(client);
    }

    /** Stops and releases the core view; the wrapper shows nothing afterwards. */
    public void handleDestroy() {
        coreView.stopLoading();
        removeView(coreView);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        coreView.destroy();
    }
}
