package com.mpaas.mriver.uc;

import android.content.Context;
import android.os.Bundle;

import com.mpaas.mriver.uc.webview.UCWebView;

/**
 * How the UC web core is set up for the container's pages, and the hooks around its web views.
 * MRDefaultUCSetup is the default; a host may register its own with RVProxy.
 */
public interface MRUCSetupProxy {

    /** Told how the core setup ended. */
    interface SetupCallback {
        void onSuccess(String code, String message);

        void onFailed(Throwable exception, String message);
    }

    boolean init(boolean enableHA, Bundle bundle, SetupCallback callback);

    void onCoreInited();

    void onWebViewCreated(Context context, UCWebView webView);

    void onWebViewInit(Context context, UCWebView webView);

    void onWebViewCreateException(Throwable throwable);

    String getCoreZipFilePath(Context context);
}
