/*
 * Intercepts webview resource requests to serve them from a local cache managed by
 * CacheInitializer. URLs that are not eligible go straight to the superclass. Cached ones are
 * streamed from the cache, and uncached ones are downloaded first and then streamed. When no cache
 * stream is available, the request falls back to the superclass. URL logging happens only when
 * TaurusManager.isDebug() is true.
 */
package com.alipay.mobile.nebulauc.impl;

import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebula.webview.APWebViewClient;
import com.uc.webview.export.MimeTypeMap;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.io.InputStream;

import taurus.TaurusManager;
import taurus.CacheInitializer;
import taurus.TaurusLog5;

public class TaurusUCWebViewClient extends UCWebViewClient {
    private static final String TAG = "TaurusUCWebViewClient";

    @Override
    public void onLoadResource(WebView webView, String s) {
        super.onLoadResource(webView, s);
        if (TaurusManager.isDebug()) {
            TaurusLog5.info(TAG, "onLoadResource url = " + s);
        }
    }

    public TaurusUCWebViewClient(APWebView apWebView, APWebViewClient apWebViewClient) {
        super(apWebView, apWebViewClient);
    }
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        if (TaurusManager.isDebug()) {
            TaurusLog5.info(TAG, "shouldInterceptRequest url = " + url);
        }
        // URLs that CacheInitializer declines are not cached, so they skip the cache lookup and
        // download entirely.
        if (!CacheInitializer.shouldCache(url)) {
            return super.shouldInterceptRequest(webView, url);
        }
        if (CacheInitializer.isCached(url)) {
            InputStream inputStream = CacheInitializer.getCacheStream(url);
            if (inputStream != null) {
                TaurusLog5.info(TAG, "read from cache success");
                // The MIME type is derived from the URL's extension, for example "js" for a URL
                // ending in app.js. An unrecognised extension can yield a null type.
                String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                String mimeType =
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                // Every cached response is labelled UTF-8, whatever its MIME type.
                return new WebResourceResponse(mimeType, "UTF-8", inputStream);
            } else {
                TaurusLog5.info(TAG, "read from cache failed, request from server");
            }
        } else {
            // 0 means the resource was downloaded into the cache
            int result = CacheInitializer.download(url);
            if (TaurusManager.isDebug()) {
                TaurusLog5.info(TAG, "url = " + url);
            }
            TaurusLog5.info(TAG, "download " + result);
            // A non-zero result, or a null stream after a successful download, falls through to
            // the normal load at the end.
            if (result == 0) {
                InputStream inputStream = CacheInitializer.getCacheStream(url);
                if (inputStream != null) {
                    String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                    String mimeType =
                            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    return new WebResourceResponse(mimeType, "UTF-8", inputStream);
                }
            }
        }
        // This is the shared fallback for both a failed cache read and a failed download.
        return super.shouldInterceptRequest(webView, url);
    }
}
