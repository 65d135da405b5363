// Stand-in for the mini-app engine's (mriver) resource helpers: config reads through the engine's
// config service.
package com.mpaas.mriver.resource.api.util;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;

public class MRResourceUtil {
    public static String getConfig(String key, RVConfigService.OnConfigChangeListener listener) {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        return configService == null ? null : configService.getConfig(key, null, listener);
    }
}
