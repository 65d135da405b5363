package com.alibaba.android.taurus.extension.open.auth.model;

import java.util.List;

/**
 * One entry of the decrypted "taurus_plugin" asset: a plugin id, its key and the hosts it serves.
 * Filled by fastjson from the asset's JSON array.
 */
public class PluginKeyModel {
    public String id;
    public String key;
    public List<String> hosts;
}
