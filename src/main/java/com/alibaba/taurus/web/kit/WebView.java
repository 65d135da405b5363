/*
 * Wraps a WebContainer service in a FrameLayout so that an Activity can host web content.
 * Construction fetches the container from TaurusSdk and lets it add its own content view as this
 * layout's child. The public methods forward loading, navigation, listeners and JS bridge calls to
 * that container. While the view is attached, it also listens on the application's
 * LocalBroadcastManager for sendWorkEvent intents and relays them as JS API calls, and loadUrl can
 * append query parameters and report a trace event when a tenant config flag is on.
 */
package com.alibaba.taurus.web.kit;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.android.trace.inter.model.TraceModel;

import java.util.HashMap;
import java.util.Map;

import taurus.ConfigHelper;
import taurus.JsonBridgeCallback;
import taurus.ScrollListener;
import taurus.TaurusLog;
import taurus.TaurusLogger;
import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.TraceFacade;
import taurus.WebContainer;
import taurus.WebEventListener;

public class WebView extends FrameLayout {

    private WebContainer h5Page;

    private BroadcastReceiver sendWorkReceiver;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers the relay after a detach has cleared it; the null guard in
        // registerSendWorkReceiver makes the first attach after init a no-op.
        registerSendWorkReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering and nulling the field lets a later attach register a fresh receiver;
        // broadcasts are not relayed while the view is detached.
        if (sendWorkReceiver != null) {
            LocalBroadcastManager.getInstance(TaurusManager.getApplication())
                    .unregisterReceiver(sendWorkReceiver);
            sendWorkReceiver = null;
        }
        super.onDetachedFromWindow();
    }

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Every constructor ends here, so building this view with any non-Activity context, such
        // as the application, throws.
        if (!(context instanceof Activity)) {
            throw new RuntimeException("context must be instanceof activity");
        }
        TaurusLog.info("WebView", "init webView");
        registerSendWorkReceiver();
        if (getChildCount() > 0) {
            removeAllViews();
        }
        // The container adds its content view through the callback, which places it as the only
        // child after the removal above.
        h5Page = TaurusSdk.getService(WebContainer.class);

        h5Page.init(context, contentView -> addContentView(contentView));
        this.setNestedScrollingEnabled(true);
    }

    private void addContentView(View contentView) {
        addView(contentView);
    }

    /**
     * Reports the container's getProgress value; WorkPanelLayout treats zero as the content being
     * scrolled to its top.
     */
    public int getWebViewScrollY() {
        return h5Page.getProgress();
    }

    public void loadUrl(String url, Bundle bundle) {
        String loadUrl = url;
        boolean urlBuilt = false;
        try {
            // Any exception here, such as a null bundle or an unparsable url, is logged and leaves
            // loadUrl as the original url with urlBuilt false, so no trace is reported. Example: a
            // url that already has a query keeps it and gains appOpenTime and traceId at the end.
            if (ConfigHelper.isConfigEnabled("tenant_config", "web_url_add_time")) {
                Uri uri = Uri.parse(url);
                final Uri.Builder builder = uri.buildUpon();
                builder.appendQueryParameter("appOpenTime", System.currentTimeMillis()
                        + "");
                builder.appendQueryParameter("traceId", bundle.getString("traceId"));
                loadUrl = builder.build().toString();
                urlBuilt = true;
            }
        } catch (Exception e) {
            TaurusLog.info("WebView", "load url:" + e.getMessage());
        }
        if (urlBuilt) {
            try {
                TraceModel.Builder traceBuilder = new TraceModel.Builder();
                Map<String,String> map = new HashMap<>();
                // The trace records the url as passed in, not the one with the added parameters.
                map.put("source",bundle.getString("source"));
                map.put("workUrl",url);
                traceBuilder.setCategory("gov_work").setModule("mobile_portal")
                        .setAction("startLoadUrl").setSource("system").setTraceId(bundle.getString("traceId"))
                        .setProperties(map);
                TraceModel traceModel = traceBuilder.build();
                //埋点上传
                TraceFacade.reportModel(traceModel);
            } catch (Exception e) {
                TaurusLog.info("WebView", "load url:" + e.getMessage());
            }
        }
        TaurusLog.info("WebView", "load url:" + loadUrl);
        if (h5Page != null) {
            h5Page.loadUrl2(loadUrl);
        } else {
            TaurusLog.info("WebView", "h5Page is null:" + loadUrl);
        }
    }

    public boolean canGoBack() {
        if (h5Page == null) {
            return false;
        }
        return h5Page.canGoBack2();
    }

    public void goBack() {
        if (h5Page == null) {
            return;
        }

        h5Page.destroy();
    }

    public void setWebViewClient(WebEventListener client) {
        setWebViewClientInternal(client);
    }

    private void setWebViewClientInternal(WebEventListener client) {
        // A null client clears the container's listener rather than being ignored.
        if (client == null) {
            TaurusLogger.debug("taurusWeb", "WebView", "client is null");
            h5Page.setEventListener(null);
            return;
        }
        h5Page.setEventListener(client);
    }

    public void setScrollChangeListener(ScrollListener scrollListener) {
        if (h5Page == null) {
            return;
        }
        h5Page.setScrollListener(scrollListener);
    }

    public void sendDataWarpToWeb(String workName, String method, JSONObject d, JsonBridgeCallback callback) {
        // Does nothing when the container is absent; the callback then never runs.
        if (h5Page != null) {
            h5Page.callJsApi(workName, method, d, callback);
        }
    }

    private void registerSendWorkReceiver() {
        // Guards against registering twice, since both init and onAttachedToWindow call this.
        if (sendWorkReceiver != null) {
            return;
        }
        LocalBroadcastManager receiverManager = LocalBroadcastManager.getInstance(
                TaurusManager.getApplication());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sendWorkEvent");
        sendWorkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                // Missing url or data extras become empty strings, while a missing sendWorkName
                // drops the broadcast; relayed calls get no callback.
                String url = "";
                if (intent.getStringExtra("sendWorkUrl") != null) {
                    url = intent.getStringExtra("sendWorkUrl");
                }
                String method = intent.getStringExtra("sendWorkName");
                String dataStr = "";
                if (intent.getStringExtra("sendWorkData") != null) {
                    dataStr = intent.getStringExtra("sendWorkData");
                }
                JSONObject data = JSONObject.parseObject(dataStr);

                if (h5Page != null && method != null) {
                    h5Page.callJsApi(url, method, data, null);
                }
            }
        };
        receiverManager.registerReceiver(sendWorkReceiver, intentFilter);

    }

}
