/*
 * Read-only bundle of what a bridge handler receives for one JS API call: the parameters, app ID,
 * page URL, calling activity, a loading flag, and the older web view, client and event objects.
 * Requests come only from the nested Builder, whose setters chain and whose build() copies every
 * field into the new request.
 */
package taurus;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebula.webview.APWebViewClient;

public final class BridgeRequest {

    private JSONObject params;
    private String appId;
    private String url;
    @Deprecated
    private H5Event h5Event;
    private boolean needLoading;
    @Deprecated
    private APWebView webView;
    @Deprecated
    private APWebViewClient webViewClient;
    private Activity activity;
    private String sourceTag;

    /**
     * Private, so build() is the only way to get an instance; it takes each value the Builder
     * holds at that moment.
     */
    private BridgeRequest(Builder builder) {
        this.activity = builder.activity;
        this.appId = builder.appId;
        this.url = builder.url;
        this.params = builder.params;
        this.webView = builder.webView;
        this.needLoading = builder.needLoading;
        this.webViewClient = builder.webViewClient;
        this.h5Event = builder.h5Event;
        this.sourceTag = builder.sourceTag;
    }

    public Activity getActivity() {
        return activity;
    }

    /** The context the call came from: its activity. */
    public Activity getContext() {
        return activity;
    }

    public JSONObject getParams() {
        return params;
    }

    public String getAppId() {
        return appId;
    }

    public String getUrl() {
        return url;
    }

    public APWebView getWebView() {
        return webView;
    }

    public boolean isNeedLoading() {
        return needLoading;
    }

    public APWebViewClient getWebViewClient() {
        return webViewClient;
    }

    public H5Event getH5Event() {
        return h5Event;
    }

    /**
     * Every field starts null, or false for needLoading, so any setter left uncalled leaves the
     * matching request value null or false.
     */
    public static final class Builder {
        private JSONObject params;
        private String appId;
        private String url;
        private APWebView webView;
        private boolean needLoading;
        private APWebViewClient webViewClient;
        private Activity activity;
        private H5Event h5Event;
        private String sourceTag;

        public Builder setH5Event(H5Event h5Event) {
            this.h5Event = h5Event;
            return this;
        }

        public Builder setNeedLoading(boolean needLoading) {
            this.needLoading = needLoading;
            return this;
        }

        public Builder setParams(JSONObject params) {
            this.params = params;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * One Builder can make several requests, and later setter calls don't change requests
         * already built. The params object is passed by reference, so changes to that JSONObject
         * after build() still show in the request.
         */
        public BridgeRequest build() {
            return new BridgeRequest(this);
        }

        public Builder setWebView(APWebView webView) {
            this.webView = webView;
            return this;
        }

        public Builder setWebViewClient(APWebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }
    }

    @Override
    public String toString() {
        // Values are appended with no separator before the next label. For example, url "a", appId
        // "b" and no params give "url:aappId:bparams:null".
        return new StringBuilder().append("url:").append(url).append("appId:").append(appId).append("params:").append(params).toString();
    }

}
