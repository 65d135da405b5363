// Stand-in for the mPaaS H5 container (Nebula) entry: makes the view of an H5 page, here a plain WebView showing the "url" parameter;
// opens a page in the app's stand-in page activity; keeps the H5 plug-ins the app registers, which each page hands its bridge calls.
package com.mpaas.nebula.adapter.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.util.H5Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MPNebula {

    /** Told of an H5 page once it has been made. */
    public interface H5PageReadyListener {
        void onPageReady(H5Page page);
    }

    private static final Map<String, List<String>> sPlugins = new LinkedHashMap<>();

    /**
     * Registers the H5 plugin className (in bundleName, for pages of scope) for the actions in
     * events; a later registration of the same class replaces the earlier one.
     */
    public static synchronized void registerH5Plugin(String className, String bundleName, String scope, String[] events) {
        if (className == null) {
            return;
        }
        sPlugins.put(className, events == null ? Arrays.<String>asList() : Arrays.asList(events.clone()));
    }

    /** The class names of the registered plugins, in the order of their first registration. */
    static synchronized List<String> getPluginClassNames() {
        return new ArrayList<>(sPlugins.keySet());
    }

    /** The actions registered for the plugin className; empty when it is not registered. */
    public static synchronized List<String> getPluginActions(String className) {
        List<String> actions = className == null ? null : sPlugins.get(className);
        return actions == null ? Arrays.<String>asList() : actions;
    }

    /** Sets the provider of the pages' custom views (kept as the container's H5ViewProvider). */
    public static void setCustomViewProvider(H5ViewProvider provider) {
        H5Utils.setProvider(H5ViewProvider.class.getName(), provider);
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
     * Opens url in a page of its own, in the app: the stand-in's page activity (StandInH5Activity)
     * with the params and the url. context may be null: the application's is used then.
     */
    public static void startUrl(Context context, String url, Bundle params) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Context ctx = context != null ? context : currentApplication();
        if (ctx == null) {
            return;
        }
        Intent intent = new Intent(ctx, StandInH5Activity.class);
        if (params != null) {
            intent.putExtras(params);
        }
        intent.putExtra("url", url);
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
