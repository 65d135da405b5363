/*
 * Runs a browser-based OAuth2 login in a WebView. The WebView loads the identity provider redirect
 * page for an idp taken from the route metadata or from settings, and the WebViewClient checks
 * navigations for the callback path. When the callback is reached, its code and state query
 * parameters go back to the host activity as an OK result, and the activity finishes. Cookies are
 * cleared before the page loads. SessionManager2 is started with the view and stopped when a page
 * finishes or the view is destroyed.
 */
package com.alibaba.taurus.account.kit.login.h5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.dinggov.ui.BaseFragment;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.account.kit.login.model.OAuth2H5RouterMeta;
import com.alibaba.taurus.config.ConfigService;

import taurus.AccountLogger;
import taurus.AppResources3;
import taurus.SessionManager2;
import taurus.SettingUtil;
import taurus.TaurusSdk;

public class H5LoginFragment extends BaseFragment {
    /**
     * This is compared to the whole path of each navigated URL, so host and query string play no
     * part in the match.
     */
    private final String callbackPath = "/oauth2/authCallback.htm";
    private OAuth2H5RouterMeta routeMeta = null;
    private WebView webView;

    public static H5LoginFragment newInstance(OAuth2H5RouterMeta routeMeta) {
        final H5LoginFragment h5LoginFragment = new H5LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_H5_ROUTE_META", routeMeta);
        h5LoginFragment.setArguments(bundle);
        return h5LoginFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read only on first creation; after recreation the saved state is used.
        // routeMeta stays null if neither one holds it.
        if (savedInstanceState == null && getArguments() != null) {
            routeMeta = (OAuth2H5RouterMeta) getArguments().getSerializable("KEY_H5_ROUTE_META");
        } else if (savedInstanceState != null) {
            routeMeta = (OAuth2H5RouterMeta) savedInstanceState.getSerializable("KEY_H5_ROUTE_META");
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(AppResources3.layout.fragment_h5_login, container, false);
        webView = rootView.findViewById(AppResources3.id.wb);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setSavePassword(false);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // Long presses are consumed, so the WebView runs none of its default long-press handling,
        // such as text selection.
        webView.setOnLongClickListener(v->consumeLongClick(v));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A callback that arrives once the lifecycle has dropped below CREATED falls
                // through to default handling instead of finishing the activity.
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                    Uri u = Uri.parse(url);
                    // For example, a URL with path /oauth2/authCallback.htm and query
                    // code=c1&state=s1 yields code c1 and state s1. A missing parameter yields
                    // null.
                    if (callbackPath.equals(u.getPath())) {
                        String code = u.getQueryParameter("code");
                        String state = u.getQueryParameter("state");
                        // Returning true keeps the WebView from loading the callback page. The
                        // result is delivered from the main handler after this callback returns.
                        ThreadPool.getMainHandler().post(()->finishWithResult(code, state));
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                // The platform default of this overload forwards the request URL to the String
                // overload above, so callback detection also runs where this newer overload is
                // called.
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
            }

            /**
             * 页面加载完毕会调用该回调
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                // This stops the session that onCreateView started.
                SessionManager2.getInstance().stop();
            }

            /**
             * 证书校验失败时取消加载
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            private void finishWithResult(String code, String state) {
                Intent intent = new Intent();
                intent.putExtra("code", code);
                intent.putExtra("state", state);
                // Either extra is null when the callback URL lacks that parameter.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
        // The idp page loads only after all cookies are removed, so no earlier web session carries
        // into this login. The success flag passed to loadIdpPage is not used there.
        CookieManager.getInstance().removeAllCookies(this::loadIdpPage);
        SessionManager2.getInstance().start(getContext(), null);
        return rootView;
    }

    private void loadIdpPage(Boolean success) {
        String baseUrl = TaurusSdk.getService(ConfigService.class).getEnvironment().getBaseUrl(1);
        String idp;
        // A non-empty idp in the route metadata wins over the configured setting. If both are
        // empty, an error is logged and nothing loads, leaving the WebView blank.
        if (routeMeta != null && !TextUtils.isEmpty(routeMeta.getIdp())) {
            idp = routeMeta.getIdp();
        } else {
            idp = SettingUtil.getString2(AppResources3.string.isc_oauth_idp);
        }
        if (TextUtils.isEmpty(idp)) {
            AccountLogger.error("H5LoginFragment", "idp is empty!!!");
            return;
        }
        StringBuilder sb = new StringBuilder();
        // The idp is appended as is, giving the base URL, then /idp/idpRedirect.do?IDP_ENTITY_ID=,
        // then the idp.
        sb.append(baseUrl)
                .append("/idp/idpRedirect.do?IDP_ENTITY_ID=")
                .append(idp);
        webView.loadUrl(sb.toString());
    }

    @Override
    public void onDestroyView() {
        // This stops the session even if no page ever finished loading, pairing with the start in
        // onCreateView.
        SessionManager2.getInstance().stop();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore routeMeta from the saved state after recreation.
        outState.putSerializable("KEY_H5_ROUTE_META", routeMeta);
    }

    private static boolean consumeLongClick(View v) {
        return true;
    }
}
