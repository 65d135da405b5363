package com.alibaba.taurus.config;

import com.alibaba.fastjson.JSONObject;

/**
 * The hosts of one environment (release, daily, pre-release), by host type.
 */
public interface EnvConfig {

    /** getEnvType of the release (online), daily and pre-release environments. */
    int ENV_ONLINE = 0;
    int ENV_DAILY = 1;
    int ENV_PRE = 2;

    String getHost(int type);

    JSONObject getConfig();

    int getEnvType();

    /**
     * The URL of a host type is its host as configured.
     */
    default String getUrl(int type) {
        return getHost(type);
    }

    /**
     * Callers also read a host type's host as its base URL, its domain or its value.
     */
    default String getBaseUrl(int type) {
        return getHost(type);
    }

    default String getDomain(int type) {
        return getHost(type);
    }

    default String getValue(int type) {
        return getHost(type);
    }

    default String getAddress(int type) {
        return getHost(type);
    }

    default String getString(int type) {
        return getHost(type);
    }
}
