/*
 * Activity that gets a web view wrapper from a runtime entry, configures it, adds it to a
 * container and loads the "url" intent extra. Creation and destruction of the container are
 * reported to WEDocInterface. Focus changes are routed to the toolbar controller that
 * DocCacheManager holds for this activity. Page progress follows the same single-show rule through
 * the shared "shownProgressBar" preference.
 */
package com.alibaba.android.dingtalk.doccore.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalk.doc.WEDocInterface;
import com.alibaba.android.dingtalk.doccore.ui.widget.DTProgressBar;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.alibaba.lightapp.runtime.IRuntimeEntry;
import com.alibaba.lightapp.runtime.ddweb.DDWebSettings;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;

import taurus.AppContext2;
import taurus.AppResources12;
import taurus.DocCacheManager;
import taurus.DocEditorHost;
import taurus.PreferenceStore;
import taurus.WebDocToolbarController;

public class DocEditorActivity extends DingtalkBaseActivity {
    private ViewGroup containerView; //webview容器
    private WebViewWrapper webViewWrapper;
    private String url;
    private DTProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setSystemUiVisibility replaces the whole flag set, so only the light-status-bar flag
        // stays on, which asks for dark status bar icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        initView();
    }

    private void initView(){
        setContentView(AppResources12.LayoutResources.doc_webview_popup_activityv2);
        containerView = (ViewGroup)findViewById(AppResources12.IdResources.doc_webview_container);
        url = getIntent().getStringExtra("url");
        IRuntimeEntry runtimeEntry = LightAppRuntimeReverseInterface.getInterfaceImpl().createRuntimeEntry(this);
        webViewWrapper = runtimeEntry.getWebViewWrapper();
        // The client is set before loadUrl, so progress callbacks cover the first page.
        runtimeEntry.setClient(new PageProgressClient());

        DDWebSettings webSettings = webViewWrapper.getSetting();
        // If the wrapper returns no settings object, these options are skipped and the wrapper's
        // defaults apply.
        if (null != webSettings) {
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSaveFormData(true);
            webSettings.setSavePassword(false);
            webSettings.setAllowContentAccess(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setSupportZoom(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        }
        // The wrapper is placed in the container before WEDocInterface is told about it and before
        // the URL loads.
        containerView.addView(webViewWrapper);
        WEDocInterface.getInterfaceImpl().onWebViewContainerCreated(this, webViewWrapper);
        progressBar = (DTProgressBar) findViewById(AppResources12.IdResources.progress);
        webViewWrapper.loadUrl(url);
        // The core view may be null, and focus is requested only when it exists.
        if (null != webViewWrapper.getCoreView()) {
            webViewWrapper.getCoreView().requestFocusFromTouch();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // WEDocInterface is told about destruction while the wrapper still exists; the wrapper is
        // destroyed and cleared after that.
        WEDocInterface.getInterfaceImpl().onWebViewContainerDestroyed(this);
        if (webViewWrapper != null) {
            webViewWrapper.handleDestroy();
            webViewWrapper = null;
        }
    }

   @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The holder is looked up for this activity. If there is no holder or no editor, the focus
        // change is ignored.
        DocEditorHost webViewHolder = DocCacheManager.getInstance().getWebViewHolder(this);
        if (null != webViewHolder) {
            WebDocToolbarController editor = webViewHolder.getEditor();
            if (null != editor) {
                editor.restoreFocus(hasFocus);
            }
        }
    }

    class PageProgressClient implements IRuntimeEntry.EntryClient{

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            // Unlike the popup base client, these callbacks do not call super. The bar starts only
            // while the shared preference is still false.
            boolean isProgressShown = PreferenceStore.getBoolean(AppContext2.getInstance().getApplication(), "shownProgressBar");
            if (!isProgressShown) {
                progressBar.start();
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // The first finished page sets the preference, so later loads neither start nor stop
            // the bar.
            boolean isProgressShown = PreferenceStore.getBoolean(AppContext2.getInstance().getApplication(), "shownProgressBar");
            if (!isProgressShown) {
                PreferenceStore.putBoolean(AppContext2.getInstance().getApplication(), "shownProgressBar", true);
                progressBar.stop();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Returning false lets the web view load every URL itself.
            return false;
        }
    }
}
