/*
 * Rewrites web URLs in two ways: through the HTTP DNS helper, and, when the contact service
 * reports dev mode 1, to pre-release hosts. When a gray feature is on, rewritePrepub hands every
 * URL to the V2 helper. Otherwise it parses the URL and checks it against a table of exact scheme,
 * host, port and path matches whose targets replace those parts. Failing that, it prefixes "pre-"
 * to hosts found in a fixed set. Both static tables are filled once in the static block and only
 * read afterwards, and a rewritten URL is rebuilt from its parts and logged.
 */
package com.alibaba.lightapp.runtime.webview;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.utils.HttpDnsHelper;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.lightapp.runtime.util.GrayUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import taurus.AppContext2;
import taurus.ServiceLocator;
import taurus.ActivityUtils;
import taurus.StringUtils3;

public class UrlRewriteHelper {

    /**
     * Hosts whose prepub form gets the "pre-" prefix; membership is an exact string match against
     * Uri.getHost().
     */
    private static final Set<String> PRE_REWRITE_HOST = new HashSet<>();

    /**
     * Maps a full URL (scheme, host, port and path) to its replacement; only those four parts are
     * taken from the value, while the request keeps its own query and fragment.
     */
    private static final Map<String, String> PRE_SPECIAL_PATH = new HashMap<>();

    static {
        PRE_REWRITE_HOST.add("attend.dingtalk.com");
        PRE_REWRITE_HOST.add("iattend.dingtalk.com");

        PRE_REWRITE_HOST.add("landray.dingtalkapps.com");
        PRE_REWRITE_HOST.add("attendance.alibaba-inc.com");

        PRE_REWRITE_HOST.add("h5.dingtalk.com");
        PRE_REWRITE_HOST.add("appcenter.dingtalk.com");
        PRE_REWRITE_HOST.add("tms.dingtalk.com");
        PRE_REWRITE_HOST.add("oa.dingtalk.com");
        PRE_REWRITE_HOST.add("crm-app.dingtalk.com");
        PRE_REWRITE_HOST.add("app.dingtalk.com");
        PRE_REWRITE_HOST.add("act.dingtalk.com");
        PRE_REWRITE_HOST.add("industry-fab.dingtalk.com");
        PRE_REWRITE_HOST.add("callapp.dingtalk.com");
        PRE_REWRITE_HOST.add("netmanager.dingtalk.com");
        PRE_REWRITE_HOST.add("reservation.dingtalk.com");
        PRE_REWRITE_HOST.add("attendance.dingtalk.com");
        PRE_REWRITE_HOST.add("perks.dingtalk.com");
        PRE_REWRITE_HOST.add("t.dingtalk.com");
        PRE_REWRITE_HOST.add("aflow.dingtalk.com");
        PRE_REWRITE_HOST.add("swform.dingtalk.com");
        PRE_REWRITE_HOST.add("swappform.dingtalk.com");
        PRE_REWRITE_HOST.add("page.dingtalk.com");
        PRE_REWRITE_HOST.add("memo.dingtalk.com");
        PRE_REWRITE_HOST.add("alidocs.dingtalk.com");

        PRE_SPECIAL_PATH.put("https://tms.dingtalk.com/markets/dingtalk/zha", "https://tms.dingtalk.com/markets/dingtalk/pre-zha");
    }

    /**
     * Delegates entirely to the HTTP DNS helper bound to the application; unlike rewritePrepub,
     * there is no empty or dev-mode check here.
     */
    public static String rewriteDns(String url) {
        return HttpDnsHelper.getInstance(AppContext2.getInstance().getApplication()).rewriteUrl(url);
    }

    public static String rewritePrepub(String url) {
        // When the new rewrite feature is on, the V2 helper handles the URL alone, before the
        // empty check, so null and empty input also go to it.
        if(GrayUtil.isFeatureOn(GrayUtil.FEATURE_NEW_DEV_URL_REWRITE)){
            return DevUrlRewriteHelperV2.rewriteDevUrl(url);
        }

        if (TextUtils.isEmpty(url)) {
            return url;
        }

        ContactInterface service = ServiceLocator.getInstance().getService(ContactInterface.class);
        // Only dev mode 1 rewrites anything; the "http" prefix test alone already admits "https"
        // URLs.
        if (service.getDevMode() != 1 || (!url.startsWith("https") && !url.startsWith("http"))) {
            return url;
        }

        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        int port = uri.getPort();
        // Encoded forms are kept so the rebuilt URL carries the same escapes as the input.
        String path = uri.getEncodedPath();
        String query = uri.getEncodedQuery();
        String fragment = uri.getEncodedFragment();
        boolean matched = false;
        for (String oUrl : PRE_SPECIAL_PATH.keySet()) {
            Uri oUri = Uri.parse(oUrl);
            if (!TextUtils.equals(scheme, oUri.getScheme())) {
                continue;
            }
            if (!TextUtils.equals(host, oUri.getHost())) {
                continue;
            }
            // getPort() is -1 when no port is written, so the table entry matches only a request
            // with no explicit port, not one that spells out :443.
            if (port != oUri.getPort()) {
                continue;
            }

            // The decoded path must match exactly, so the same path with a trailing slash after
            // "zha" is not redirected.
            if (TextUtils.equals(uri.getPath(), oUri.getPath())) {
                String newUrl = PRE_SPECIAL_PATH.get(oUrl);
                Uri newOUri = Uri.parse(newUrl);
                // Scheme, host, port and path come from the mapped URL while query and fragment
                // stay from the request, so ".../zha?a=1#x" becomes ".../pre-zha?a=1#x".
                scheme = newOUri.getScheme();
                host = newOUri.getHost();
                port = newOUri.getPort();
                path = newOUri.getEncodedPath();
                matched = true;
                break;
            }
        }

        // Only hosts not already redirected by a special path get the "pre-" prefix
        if (!matched && PRE_REWRITE_HOST.contains(host)) {
            // Setting matched here is what triggers the rebuild below for host-only rewrites.
            host = doRewritePrepubHost(host);
            matched = true;
        }

        if (matched) {
            DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
            if (null != scheme) {
                sb.append(scheme).append("://");
            }
            if (null != host) {
                sb.append(host);
            }
            if (port != -1) {
                sb.append(":").append(port);
            }
            if (null != path) {
                sb.append(path);
            }
            if (null != query) {
                sb.append("?").append(query);
            }
            if (null != fragment) {
                sb.append("#").append(fragment);
            }
            String newUrl = sb.toString();
            ActivityUtils.log(StringUtils3.concat("url rewritten as [ ", newUrl, " ]"));
            Log.d("UrlRewriteHelper", "rewritePrepub originUrl=" + url + " newUrl=" + newUrl);
            url = newUrl;
        }
        return url;
    }

    /**
     * One listed attendance host is first swapped for the other attendance host in the set, so
     * both end up at the same "pre-" host; every other host just gets "pre-" prepended.
     */
    private static String doRewritePrepubHost(String host) {
        if ("attendance.alibaba-inc.com".equals(host)) {
            host = "attendance.dingtalk.com";
        }
        return StringUtils3.concat("pre-", host);
    }

}
