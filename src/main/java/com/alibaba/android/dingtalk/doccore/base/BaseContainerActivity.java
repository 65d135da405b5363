package com.alibaba.android.dingtalk.doccore.base;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.activity.delegate.NavBarDelegate;
import com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel;
import com.alibaba.lightapp.runtime.webview.RimetWebView;

import taurus.AppResources12;

/**
 * Web container page of the document editor: it shows getRootContentViewLayoutRes(), whose
 * doc_webview is the page's web view, and opens the "url" extra in it. mActionBarDelegate is the
 * page's navigation bar, handed to plugins that ask for a NavigationModel.
 */
public abstract class BaseContainerActivity extends DingtalkBaseActivity {

    protected RimetWebView mWebView;

    protected NavBarDelegate mActionBarDelegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getRootContentViewLayoutRes());
        mActionBarDelegate = new NavBarDelegate(this);
        mWebView = (RimetWebView) findViewById(AppResources12.IdResources.doc_webview);
        if (mWebView != null) {
            onWebViewInit(mWebView);
            String url = getIntent().getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
                mWebView.loadUrl(url);
            }
        }
    }

    /** The page's layout; it holds a RimetWebView with the id doc_webview. */
    public abstract int getRootContentViewLayoutRes();

    /** Called once the web view is found, before the page is loaded. */
    public void onWebViewInit(RimetWebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
    }

    /** The model of the given kind for the page's plugins: the navigation bar for NavigationModel. */
    public Component.DelegateModel provideDelegateModel(Class<? extends Component.DelegateModel> modelClazz) {
        if (mActionBarDelegate != null && modelClazz != null && modelClazz.isAssignableFrom(NavigationModel.class)) {
            return mActionBarDelegate.provideDelegateModel();
        }
        return null;
    }

    /** Hides the activity's own action bar; the page draws its bar itself. */
    public void hideToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /** The container's context for tracking; none by default. */
    public Bundle getTrackInfo() {
        return null;
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.handleDestroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
