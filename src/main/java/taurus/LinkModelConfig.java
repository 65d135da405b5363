/*
 * Reads one boolean switch through the config interface's implementation, passing true as the
 * third argument for its single key.
 */
package taurus;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;

public class LinkModelConfig {

    private static boolean getBooleanConfig(String key) {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue("ding", key, true);
    }

    public static boolean isPicMediaIdCompatibleUrl() {
        return getBooleanConfig("ding_link_model_pic_media_id_compatible_url_android");
    }
}
