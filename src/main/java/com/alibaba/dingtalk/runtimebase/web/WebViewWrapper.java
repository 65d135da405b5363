package com.alibaba.dingtalk.runtimebase.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.json.JSONObject;

/**
 * The web container's view: it holds the web view that renders the page (the core view) and lets
 * the app load pages and send events to them.
 */
public class WebViewWrapper extends FrameLayout {

    private final WebView coreView;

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
     * Fires a DOM event of the given name on the page's document; the data is the event's detail.
     */
    public void dispatchEvent(String eventName, JSONObject data) {
        String detail = data == null ? "{}" : data.toString();
        String script = "document.dispatchEvent(new CustomEvent(" + JSONObject.quote(eventName) + ",{detail:" + detail + "}));";
        coreView.evaluateJavascript(script, null);
    }
}
