/*
 * Supplies host names and the environment type from the bundled asset
 * "taurus/config/release.json". The asset is read once, when the lazily created singleton is
 * built. Loading goes through the registered ConfigService's readAssetJson, so that service must
 * be available first.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.config.EnvConfig;

public class ReleaseEnvConfig implements EnvConfig {

    /**
     * Null when the asset could not be read.
     */
    private JSONObject config;

    public static EnvConfig getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final EnvConfig INSTANCE = new ReleaseEnvConfig();

        private Holder() {

        }
    }

    private ReleaseEnvConfig() {
        init(TaurusManager.getApplication());
    }

    @Override
    public String getHost(int type) {
        // Types 1 and 6 both map to login_host; unlisted types return null.
        switch (type) {
            case 2:
                return config.getString("gateway_host");
            case 1:
                return config.getString("login_host");
            case 3:
                return config.getString("file_upload_host");
            case 4:
                return config.getString("file_download_host");
            case 5:
                return config.getString("long_link_host");
            case 7:
                return config.getString("long_link_host_lws");
            case 6:
                return config.getString("login_host");
            default:
                return null;
        }
    }

    @Override
    public JSONObject getConfig() {
        return config;
    }

    private void init(Context context) {
        loadConfig(context);
    }

    private void loadConfig(Context context) {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        config = configService.readAssetJson(context, "taurus/config/release.json");
    }

    @Override
    public int getEnvType() {
        // Chooses by the "name" field: text containing "日常" gives 1, otherwise text containing
        // "预发" gives 2. A missing config, a missing name, or neither match gives 0.
        if (config != null) {
            String name = config.getString("name");
            if (!TextUtils.isEmpty(name)) {
                if (name.contains("日常")) {
                    return 1;
                } else if (name.contains("预发")) {
                    return 2;
                }
            }
        }
        return 0;
    }
}
