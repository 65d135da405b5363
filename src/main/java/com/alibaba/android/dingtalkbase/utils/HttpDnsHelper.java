package com.alibaba.android.dingtalkbase.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Routes plain-http URLs to the address their host resolved to, so a page load needs no DNS
 * lookup of its own. The first request for a host resolves it in the background and leaves the URL
 * as it is; later requests use the cached address. https URLs keep their host name, which their
 * certificate check needs.
 */
public class HttpDnsHelper {
    private static volatile HttpDnsHelper sInstance;

    private final Context mContext;
    private final Map<String, String> mResolved = new ConcurrentHashMap<>();
    private final Map<String, Boolean> mResolving = new ConcurrentHashMap<>();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private HttpDnsHelper(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    public static HttpDnsHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (HttpDnsHelper.class) {
                if (sInstance == null) {
                    sInstance = new HttpDnsHelper(context);
                }
            }
        }
        return sInstance;
    }

    public String rewriteUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        final String host = uri.getHost();
        if (!"http".equalsIgnoreCase(uri.getScheme()) || TextUtils.isEmpty(host)) {
            return url;
        }
        String ip = mResolved.get(host);
        if (ip == null) {
            if (mResolving.put(host, Boolean.TRUE) == null) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mResolved.put(host, InetAddress.getByName(host).getHostAddress());
                        } catch (Exception e) {
                            // unresolved hosts stay on their name
                        } finally {
                            mResolving.remove(host);
                        }
                    }
                });
            }
            return url;
        }
        String authority = uri.getEncodedAuthority();
        if (ip.indexOf(':') >= 0) {
            ip = "[" + ip + "]";
        }
        return uri.buildUpon().encodedAuthority(authority.replace(host, ip)).build().toString();
    }
}
