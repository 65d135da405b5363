package com.alibaba.android.dingtalk.navigator.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;

import taurus.IntentExtras;
import taurus.Router;

/**
 * Opening of the links the navigator receives.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /** Opens the page the link's path leads to, handing it the extras of the intent that brought the link. */
    public static void openUrl(Activity activity, Uri uri, Intent intent) {
        if (activity == null || uri == null) {
            return;
        }
        Postcard postcard = Router.getInstance().build(uri);
        Bundle extras = intent == null ? null : IntentExtras.getExtras(intent);
        if (extras != null) {
            postcard.with(extras);
        }
        postcard.navigation(activity);
    }
}
