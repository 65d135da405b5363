/*
 * Base activity that hosts a RimetWebView in its own layout, attaches a DocToolbarController and
 * loads the URL passed as the "url" intent extra. initViews runs in a fixed order: read the URL,
 * install a client that shows progress, apply UC core settings keyed on the URL host, schedule the
 * debugging switch, enable JavaScript, bind the controller and its entity, register a JS bridge,
 * then resume, focus and load. The bridge relays "callHandler" calls from the page back to the web
 * view on the main thread. The lifecycle methods pause, resume and tear down the web view and
 * unregister the controller's plugins.
 */
package com.alibaba.android.dingtalk.doccore.ui.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.alibaba.android.dingtalk.doccore.base.EditorBizEntity;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.DTControlContainerLayout;
import com.alibaba.android.dingtalk.doccore.ui.widget.DTProgressBar;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.lightapp.runtime.core.Core;
import com.alibaba.lightapp.runtime.sync.DebugWebViewOrder;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCCore;
import com.uc.webview.export.extension.UCSettings;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.AppContext2;
import taurus.DebugSwitches;
import taurus.DocToolbarController;
import taurus.JsonUtils2;
import taurus.MainThreadHandler;
import taurus.AppResources12;
import taurus.EditorEntityCallback;
import taurus.PreferenceStore;
import taurus.PropertyUpdateListener;

/**
 * Editor 底层Activity
 * <p>
 * 其他Editor的Activity可继承此类, 不可修改此类
 **/
public abstract class BaseEditorToolBarPopupActivity extends DingtalkBaseActivity implements PropertyUpdateListener,
        EditorEntityCallback {
    /**
     * Static host set filled in by the static block. shouldEnableDebug consults it only when a
     * stored debug order has a non-zero devType.
     */
    private static final Set<String> trustedHosts = new HashSet<String>();

    protected RimetWebView webView;
    private String url;
    private DocToolbarController editorManager;
    private DTProgressBar progressBar;

    // 用于适配工具栏UI的容器
    protected DTControlContainerLayout containerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initViews();
    }

    private void initViews() {
        setContentView(AppResources12.LayoutResources.doc_webview_popup_activity);
        containerLayout = (DTControlContainerLayout) findViewById(AppResources12.IdResources.ui_common_base_doc_activity_root);
        // The URL is read before updateUcSettings, which needs its host. A null URL just skips the
        // host setting.
        url = getIntent().getStringExtra("url");
        webView = (RimetWebView) findViewById(AppResources12.IdResources.doc_webview);
        // The client is set before loadUrl, so the first page start already drives the progress
        // bar.
        webView.setWebViewClient(new ProgressWebViewClient());

        updateUcSettings();
        setupWebDebugging();
        enableJavaScript();

        editorManager = new DocToolbarController(this, containerLayout, webView);
        editorManager.bindEntity(createBizEntity());
        progressBar = (DTProgressBar) findViewById(AppResources12.IdResources.progress);

        // The bridge is registered under the WVJB name before loading, so page scripts can reach
        // it from the first load.
        webView.addSecureJsInterface(new JsBridge(), WebViewWrapper.WVJB);

        webView.onResume();
        webView.requestFocusFromTouch();
        webView.loadUrl(url);
    }

    private void updateUcSettings() {
        // When the lowest bit of the cloud setting value is set, a core event is sent before any
        // page is loaded.
        if ((Core.checkUCCoreConfigCloudSetting() & 1) > 0) {
            UCCore.notifyCoreEvent(0, null);
        }
        if (url != null) {
            final String host = Uri.parse(url).getHost();

            // A URL with no authority part gives an empty or null host, and then no business info
            // is set.
            if (!TextUtils.isEmpty(host)) {
                UCSettings.updateBussinessInfo(1, 1, "u4_focus_auto_popup_input_list", host);
            }
        }
    }

    private void setupWebDebugging() {
        // Runs later from the web view's message queue, not during initViews.
        webView.post(new Runnable() {
            @Override
            public void run() {
                final boolean enable = shouldEnableDebug();
                // For core type 2 the platform android.webkit API is used, and only on KitKat or
                // later; any exception from it is printed and does not reach the caller. Every
                // other core type uses the UC WebView static method.
                if (WebView.getCoreType() == 2) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        try {
                            android.webkit.WebView.setWebContentsDebuggingEnabled(enable);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    WebView.setWebContentsDebuggingEnabled(enable);
                }
            }
        });
    }

    private boolean shouldEnableDebug() {
        // Checks are made in order and the first one that passes returns true: the debug flag or
        // debug running mode, then the developer-options preference, then a stored debug order. If
        // none passes, the result is false.
        if (DebugSwitches.debugFlag || Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            return true;
        }
        // 跟随小程序我的开发页开关
        boolean enableDevelopOptionSwappadblock = PreferenceStore.getBoolean(AppContext2.getInstance().getApplication(),
                "pref_key_settings_developer_options_smartapp_debugging");
        if (enableDevelopOptionSwappadblock) {
            return true;
        }

        if (PreferenceStore.contains("WEBVIEW_DEBUG_START_SWITCH_KEY")) {
            // The stored JSON is parsed into an order; if parsing yields null, the method falls
            // through to false.
            DebugWebViewOrder debugWebViewOrder = JsonUtils2.fromJson(
                    PreferenceStore.getString("WEBVIEW_DEBUG_INFO_KEY"), DebugWebViewOrder.class);
            if (debugWebViewOrder != null) {
                // devType 0 turns debugging on for any page.
                if (debugWebViewOrder.devType == 0) {
                    return true;
                }
                // For any other devType, debugging is on only when the page host is not in the
                // static set. A null URL gives false; a URL without a host gives a null host,
                // which the set never contains, so the result is true.
                Uri uri = url != null ? Uri.parse(url) : null;
                if (uri != null) {
                    String host = uri.getHost();
                    return !trustedHosts.contains(host);
                }
            }

        }
        return false;
    }


    static {
        trustedHosts.add("portal.example");
        trustedHosts.add("workspace.example");
        trustedHosts.add("corp-internal.example");
        trustedHosts.add("market.example");
        trustedHosts.add("shop.example");
        trustedHosts.add("store.example");
        trustedHosts.add("static-assets.example");
        trustedHosts.add("wallet.example");
        trustedHosts.add("logistics.example");
        trustedHosts.add("cloud-internal.example");
    }


    private void enableJavaScript() {
        if (webView != null) {
            if (webView.getSettings() != null) {
                webView.getSettings().setJavaScriptEnabled(true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onDestroy sets webView to null, so the lifecycle callbacks check it first.
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != editorManager) {
            editorManager.unregisterPlugins();
        }
        if (webView != null) {
            // Teardown removes the bridge and the callback, destroys the view and then clears the
            // field, so a bridge call still queued on the main thread finds null and is dropped.
            webView.removeSecureJsInterface(WebViewWrapper.WVJB);
            webView.removeRimetWebViewCallback();
            webView.handleDestroy();
            webView = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (null != editorManager) {
            editorManager.restoreFocus(hasFocus);
        }
    }

    protected EditorBizEntity createBizEntity() {
        return new EditorBizEntity();
    }

    class ProgressWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            // The progress bar is shown only until one page has finished loading. onPageFinished
            // then writes "shownProgressBar" as true, and after that both callbacks skip the bar.
            // For example, the first load starts and stops it, and later loads never touch it.
            boolean isProgressShown = PreferenceStore.getBoolean(AppContext2.getInstance().getApplication(),
                    "shownProgressBar");
            if (!isProgressShown) {
                progressBar.start();
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            boolean isProgressShown = PreferenceStore.getBoolean(AppContext2.getInstance().getApplication(),
                    "shownProgressBar");
            if (!isProgressShown) {
                PreferenceStore.putBoolean(AppContext2.getInstance().getApplication(), "shownProgressBar", true);
                progressBar.stop();
            }
        }
    }

    // =========================帮助类===========================

    class JsBridge implements WebViewWrapper.SecureJsInterface {
        @Override
        public String invoke(String apiName, JSONObject jsonArgs) {
            // Only "callHandler" is acted on, and the return value is always an empty string. If
            // any of the three keys is missing, a JSONException is thrown, printed, and nothing is
            // dispatched.
            if ("callHandler".equals(apiName)) {
                try {
                    dispatchCallHandler(jsonArgs.getString("api"), jsonArgs.getString("jsonArgs"),
                            jsonArgs.getString("callbackId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return "";
        }

        public void dispatchCallHandler(final String api, final String jsonArgs, final String callbackId) {
            // The call is posted to the main-thread handler. By the time it runs the activity may
            // already be destroyed, so an empty api or a null webView drops the call.
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(api) && webView != null) {
                        webView.callHandler(api, jsonArgs, callbackId);
                    }
                }
            });

        }
    }
}
