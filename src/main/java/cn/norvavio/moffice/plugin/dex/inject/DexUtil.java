package cn.norvavio.moffice.plugin.dex.inject;

import android.os.Bundle;
import android.text.TextUtils;

import cn.norvavio.moffice.open.sdk.interf.IDexLoadPlugin;

/**
 * Chooses how a document view gets its module's code, from the open bundle: archives in a local
 * directory (WPS_LITE_DEX_PATH), archives fetched from a server (WPS_LITE_DEX_URL), or else the
 * archives shipped in the app's assets.
 */
public final class DexUtil {
    private static final String ASSET_BASE = "assets";

    private DexUtil() {
    }

    public static IDexLoadPlugin getDexLoadPlugin(Bundle extras) {
        String path = extras == null ? null : extras.getString("WPS_LITE_DEX_PATH");
        String url = extras == null ? null : extras.getString("WPS_LITE_DEX_URL");
        DexErrorHandler plugin;
        if (!TextUtils.isEmpty(path)) {
            plugin = new UpdateDexInjector();
            plugin.downloadUrl = path;
        } else if (!TextUtils.isEmpty(url)) {
            plugin = new CachedDexInjector();
            plugin.downloadUrl = url;
        } else {
            plugin = new AsyncDexInjector();
            plugin.downloadUrl = ASSET_BASE;
        }
        return plugin;
    }
}
