// Stand-in for the mini-app engine's (Ariver) remote config service, registered with RVProxy by
// the host: config values by key.
package com.alibaba.ariver.kernel.common.service;

import com.alibaba.fastjson.JSONObject;

public interface RVConfigService {
    String getConfig(String key, String defaultValue);

    /** The value of the key parsed as a JSON object, or null. */
    JSONObject getConfigJSONObject(String key);
}
