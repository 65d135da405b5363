package com.alibaba.lightapp.runtime.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;

import taurus.TaurusLogger;

/**
 * Handles the urls a light app opens that are not web pages: a url with an app scheme (anything
 * but http, https and the client's own dingtalk scheme) launches the app that handles it.
 */
public class SchemeHelper {
    private static final SchemeHelper INSTANCE = new SchemeHelper();

    public static SchemeHelper getInstance() {
        return INSTANCE;
    }

    /** Whether sticky pages are decided only after a mini app scheme has been parsed. */
    public static boolean showStickyAfterParseMiniScheme() {
        return RuntimeGrayReleaseManager.getInstance()
                .isEAppGrayReleaseEnableByLemon("mini_app_show_sticky_after_parse_scheme", false);
    }

    /**
     * 1 when the url launched another app, -1 when it names an app scheme that nothing could
     * launch, 0 when it is no app scheme and should open as a page.
     */
    public int handleLauncherAppSchemeInMiniApp(Context context, Uri uri, String miniAppId) {
        if (context == null || uri == null) {
            return 0;
        }
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme) || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                || "dingtalk".equalsIgnoreCase(scheme)) {
            return 0;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return 1;
        } catch (ActivityNotFoundException e) {
            TaurusLogger.error("SchemeHelper", miniAppId, "no app for " + scheme + ": " + e.getMessage());
            return -1;
        }
    }
}
