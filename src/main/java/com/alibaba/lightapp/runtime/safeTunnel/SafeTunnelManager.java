package com.alibaba.lightapp.runtime.safeTunnel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.config.ConfigService;

import java.util.Collections;
import java.util.List;

import taurus.TaurusSdk;

/**
 * Which pages belong to a safe-tunnel micro app and where they may go. The micro apps come from
 * the "safe_tunnel_micro_apps" config (app_config), a JSON array of SafeTunnelMicroAppInfo; a page
 * belongs to the app whose homepage its address starts with, and an address is allowed when it
 * starts with one of the listed paths.
 */
public class SafeTunnelManager {
    private static final String CONFIG_NAMESPACE = "app_config";
    private static final String CONFIG_KEY = "safe_tunnel_micro_apps";

    private static final SafeTunnelManager INSTANCE = new SafeTunnelManager();

    public static SafeTunnelManager getInterfaceImpl() {
        return INSTANCE;
    }

    public SafeTunnelMicroAppInfo getMicroInfoByCurrentUrl(String currentUrl) {
        if (TextUtils.isEmpty(currentUrl)) {
            return null;
        }
        for (SafeTunnelMicroAppInfo info : getMicroApps()) {
            if (info != null && !TextUtils.isEmpty(info.homepage) && currentUrl.startsWith(info.homepage)) {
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

    private static boolean startsWithAny(String url, List<String> paths) {
        if (TextUtils.isEmpty(url) || paths == null) {
            return false;
        }
        for (String path : paths) {
            if (!TextUtils.isEmpty(path) && url.startsWith(path)) {
                return true;
            }
        }
        return false;
    }

    private static List<SafeTunnelMicroAppInfo> getMicroApps() {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        String config = configService == null ? null : configService.getConfig(CONFIG_NAMESPACE, CONFIG_KEY, "");
        if (TextUtils.isEmpty(config)) {
            return Collections.emptyList();
        }
        try {
            List<SafeTunnelMicroAppInfo> apps = JSON.parseArray(config, SafeTunnelMicroAppInfo.class);
            return apps == null ? Collections.<SafeTunnelMicroAppInfo>emptyList() : apps;
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }
}
