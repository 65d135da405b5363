package com.alibaba.taurus.dingtalkadapter.main;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;

import taurus.TaurusSdk;
import taurus.UriOpener;

/**
 * The main module of this app: in-app links are opened by the registered UriOpener.
 */
public class MainImpl extends MainModuleInterface {

    @Override
    public void navigateFromUrlInternally(final Activity activity, final Uri uri, final Bundle bundle) {
        // With no UriOpener registered the link is not opened.
        UriOpener uriOpener = TaurusSdk.getService(UriOpener.class);
        if (uriOpener != null && activity != null && uri != null) {
            uriOpener.open(activity, uri, bundle);
        }
    }
}
