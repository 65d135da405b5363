package com.alibaba.lightapp.runtime.safeTunnel;

import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Knows the micro apps served through the safe tunnel and checks whether a url a page wants to
 * open lies inside the paths its app allows.
 */
public class SafeTunnelManager {
    private static final SafeTunnelManager INSTANCE = new SafeTunnelManager();

    private final List<SafeTunnelMicroAppInfo> mMicroApps = new CopyOnWriteArrayList<>();

    public static SafeTunnelManager getInterfaceImpl() {
        return INSTANCE;
    }

    /** Records a micro app's safe tunnel info; an app with the same id is replaced. */
    public void addMicroAppInfo(SafeTunnelMicroAppInfo info) {
        if (info == null) {
            return;
        }
        for (SafeTunnelMicroAppInfo known : mMicroApps) {
            if (TextUtils.equals(known.appId, info.appId)) {
                mMicroApps.remove(known);
            }
        }
        mMicroApps.add(info);
    }

    /** The micro app whose home url the given page url lies under, or null. */
    public SafeTunnelMicroAppInfo getMicroInfoByCurrentUrl(String currentUrl) {
        if (TextUtils.isEmpty(currentUrl)) {
            return null;
        }
        for (SafeTunnelMicroAppInfo info : mMicroApps) {
            if (!TextUtils.isEmpty(info.homeUrl) && currentUrl.startsWith(info.homeUrl)) {
                return info;
            }
        }
        return null;
    }

    public boolean isInSafePaths(String url, SafeTunnelMicroAppInfo info) {
        return info != null && startsWithAny(url, info.safePaths);
    }

    public boolean isInSafeOpenLinkPaths(String url, SafeTunnelMicroAppInfo info) {
        return info != null && startsWithAny(url, info.safeOpenLinkPaths);
    }

    private static boolean startsWithAny(String url, List<String> prefixes) {
        if (TextUtils.isEmpty(url) || prefixes == null) {
            return false;
        }
        for (String prefix : prefixes) {
            if (!TextUtils.isEmpty(prefix) && url.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
