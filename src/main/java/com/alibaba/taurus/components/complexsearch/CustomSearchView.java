/*
 * Embeds a web page view from the WebPageController service in this layout and forwards search
 * keywords to it as an event. setCustomData must run first: it stores the page config and creates
 * the web view once, sized to fill the layout. setKeyword does nothing until a config is set, and
 * it only sends the event once a view exists.
 */
package com.alibaba.taurus.components.complexsearch;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;

import taurus.LogUtil;
import taurus.PageConfig2;
import taurus.TaurusSdk;
import taurus.WebPageController;

public class CustomSearchView extends LinearLayout {
    private Context context;
    /**
     * Becomes true only after a view is added, so a failed creation is tried again on the next
     * setCustomData call.
     */
    private boolean webViewCreated;
    private View webView;
    private PageConfig2 pageConfig;

    public CustomSearchView(Context context) {
        this(context, null);

    }

    public CustomSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public CustomSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * A later call replaces pageConfig but keeps the first view, which was created with the
     * subtitle of the first config.
     */
    public void setCustomData(PageConfig2 pageConfig) {
        this.pageConfig = pageConfig;
        if (!webViewCreated) {
            WebPageController webPageController = TaurusSdk.getService(WebPageController.class);
            if (webPageController != null) {
                // If the service is missing or the context is not an Activity, control falls
                // through to the warning and no view is added.
                if (context instanceof Activity) {
                    webView = webPageController.createView((Activity) context, pageConfig.subtitle, false);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    this.addView(webView, params);
                    webViewCreated = true;
                    return;
                }
            }
            LogUtil.warn("CustomSearchView", "initWebView error");
        }
    }

    public void setKeyword(String keyword) {
        if (pageConfig == null) {
            return;
        }
        WebPageController webPageController = TaurusSdk.getService(WebPageController.class);
        if (webPageController != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("keyword", keyword);
            LogUtil.info("CustomSearchView", "setKeyword -> " + keyword);
            if (webView != null) {
                // Sends the payload {"keyword": keyword} to the page, addressed by the current
                // config's subtitle.
                webPageController.dispatchEvent(webView, pageConfig.subtitle, "DINGGOV_ON_MAINSEARCH_SEARCHED", jsonObject, null);
            }
        }
    }
}
