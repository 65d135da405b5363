// Stand-in for the mini-app engine's (mriver) resource config proxy: the config that its resource
// manager reads (pool limits, request rates, expiry); the app implements it.
package com.mpaas.mriver.resource.api;

public interface MRResourceConfigProxy {
    void init();

    String getConfig(String configKey, String def);

    void putConfig(String configKey, String configValue);
}
