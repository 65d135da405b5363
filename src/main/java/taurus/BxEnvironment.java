/*
 * Maps the configured environment type to a numeric code and to the security host that cookies are
 * read for.
 */
package taurus;

import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.config.EnvConfig;

/**
 * <pre>
 *      desc   : 安全环境相关
 * </pre>
 */
public class BxEnvironment {
    /**
     * 获取当前环境对应的安全域名
     *
     * @return 安全域名
     */
    public static String getHost() {
        // Only code 0 (online) gets the production host; codes 1 and 2 both use the pre host.
        if (getEnvironment() == 0) {
            return "baxia.example";
        } else {
            return "pre-baxia.example";
        }
    }

    public static int getEnvironment() {
        int currentEnv = TaurusSdk.getService(ConfigService.class).getEnvConfig().getEnvType();
        // ENV_ONLINE gives 0, ENV_PRE gives 1, and any other type gives 2.
        return currentEnv != EnvConfig.ENV_ONLINE ? (currentEnv == EnvConfig.ENV_PRE ? 1 : 2) : 0;
    }
}
