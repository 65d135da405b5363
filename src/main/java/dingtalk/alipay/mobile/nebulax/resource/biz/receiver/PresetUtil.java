package dingtalk.alipay.mobile.nebulax.resource.biz.receiver;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import dingtalk.alipay.mobile.nebulax.resource.api.appinfo.AppInfoUtil;
import dingtalk.alipay.mobile.nebulax.resource.api.util.NXResourceUtils;

/**
 * App packages that ship inside the APK: assets/nebulax/preset holds one archive per app, named
 * like a download ({appId}_{version}.zip). Where one app ships in several versions the highest
 * counts.
 */
public class PresetUtil {
    private static final String PRESET_DIR = "nebulax/preset";

    private static Map<String, String> sPresetVersions;

    public static String getPresetVersion(String appId) {
        return appId == null ? null : getPresetVersions().get(appId);
    }

    private static synchronized Map<String, String> getPresetVersions() {
        if (sPresetVersions == null) {
            Map<String, String> versions = new HashMap<>();
            Context context = NXResourceUtils.getContext();
            try {
                String[] names = context == null ? null : context.getAssets().list(PRESET_DIR);
                if (names != null) {
                    for (String name : names) {
                        int split = name.lastIndexOf('_');
                        if (split <= 0 || !name.endsWith(".zip")) {
                            continue;
                        }
                        String appId = name.substring(0, split);
                        String version = name.substring(split + 1, name.length() - ".zip".length());
                        String known = versions.get(appId);
                        if (known == null || AppInfoUtil.compareVersion(version, known) > 0) {
                            versions.put(appId, version);
                        }
                    }
                }
            } catch (Exception e) {
                // no preset packages
            }
            sPresetVersions = versions;
        }
        return sPresetVersions;
    }
}
