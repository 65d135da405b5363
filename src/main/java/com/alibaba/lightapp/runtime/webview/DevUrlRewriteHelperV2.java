package com.alibaba.lightapp.runtime.webview;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;

import taurus.ServiceLocator;

/**
 * Second form of the dev-mode URL rewrite: in pre-release dev mode every http(s) host under
 * dingtalk.com that is not yet a "pre-" host gets the "pre-" prefix; other URLs stay as they are.
 */
public class DevUrlRewriteHelperV2 {
    private static final String DOMAIN = ".dingtalk.com";
    private static final String PRE_PREFIX = "pre-";

    public static String rewriteDevUrl(String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return url;
        }
        ContactInterface service = ServiceLocator.getInstance().getService(ContactInterface.class);
        if (service == null || service.getDevMode() != ContactInterface.DEV_MODE_PRE) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null || !host.endsWith(DOMAIN) || host.startsWith(PRE_PREFIX)) {
            return url;
        }
        String authority = uri.getEncodedAuthority();
        String newAuthority = authority.replace(host, PRE_PREFIX + host);
        return uri.buildUpon().encodedAuthority(newAuthority).build().toString();
    }
}
