/*
 * Bridges the callbacks of a Nebula web view to one WebContainer's listener. onPageStarted
 * forwards the favicon as the page icon, and onPageFinished reports the title read from the
 * underlying web view. Load and SSL errors are written to the log, and an SSL error also cancels
 * the request.
 */
package taurus;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.WebResourceResponse;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.webview.APSslErrorHandler;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebula.webview.APWebViewClient;

/**
 * The H5 page's web view client of a WebContainer: tells the container's WebEventListener when a
 * page has loaded (with its title) and when its icon arrives. Loading itself is left to the web
 * view.
 */
public class MpaasWebViewClient implements APWebViewClient {
    private final H5Page h5Page;
    private final WebContainer container;
    private final WebEventListener listener;

    public MpaasWebViewClient(H5Page h5Page, WebContainer container, WebEventListener listener) {
        this.h5Page = h5Page;
        this.container = container;
        this.listener = listener;
    }

    @Override
    public void onPageStarted(APWebView view, String url, Bitmap favicon) {
        // A null favicon is not passed on, so onIconReceived is called only with an actual bitmap.
        if (favicon != null) {
            listener.onIconReceived(container, url, favicon);
        }
    }

    @Override
    public void onPageFinished(APWebView view, String url) {
        View webView = view == null ? null : view.getView();
        // A title is read only when the wrapped view is an android WebView; any other view, or a
        // null one, reports a null title.
        String title = webView instanceof android.webkit.WebView ? ((android.webkit.WebView) webView).getTitle() : null;
        listener.onPageLoaded(container, title);
    }

    @Override
    public void onLoadResource(APWebView view, String url) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(APWebView view, String url) {
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(APWebView view, String url) {
        return null;
    }

    @Override
    public void onReceivedError(APWebView view, int errorCode, String description, String failingUrl) {
        TaurusMpaasLog.logError("MpaasWebViewClient", "load error " + errorCode + ": " + description + ", url=" + failingUrl);
    }

    @Override
    public void onReceivedSslError(APWebView view, APSslErrorHandler handler, SslError error) {
        TaurusMpaasLog.logError("MpaasWebViewClient", "ssl error: " + error + ", page=" + h5Page.getUrl());
        // Cancelling stops the load that failed its certificate check instead of going on with it.
        handler.cancel();
    }
}
