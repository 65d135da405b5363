// Stand-in for the mPaaS H5 container (Nebula) entry: makes the view of an H5 page, here a plain WebView showing the "url" parameter.
package com.mpaas.nebula.adapter.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.alipay.mobile.h5container.api.H5Page;

public class MPNebula {

    /** Told of an H5 page once it has been made. */
    public interface H5PageReadyListener {
        void onPageReady(H5Page page);
    }

    /** Makes an H5 page showing the "url" parameter and hands it to listener on the main thread. */
    public static void getH5ViewAsync(Activity activity, Bundle params, final H5PageReadyListener listener) {
        final H5Page page = new StandInH5Page(activity, params);
        activity.runOnUiThread(() -> listener.onPageReady(page));
    }

    public static View getH5View(Activity activity, Bundle params) {
        WebView webView = new WebView(activity);
        String url = params == null ? null : params.getString("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return webView;
    }

    /**
     * Opens url in a page of its own: the stand-in has no H5 container activity, so the system
     * shows it (ACTION_VIEW). context may be null: the application's is used then.
     */
    public static void startUrl(Context context, String url, Bundle params) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Context ctx = context != null ? context : currentApplication();
        if (ctx == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (params != null) {
            intent.putExtras(params);
        }
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    public static void startUrl(String url, Bundle params) {
        startUrl(null, url, params);
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
