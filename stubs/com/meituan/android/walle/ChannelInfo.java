// Stand-in for the walle channel library (not served by a registry).
package com.meituan.android.walle;

import java.util.Map;

/**
 * Key/value pairs written into an apk beside its channel.
 */
public class ChannelInfo {
    private final Map<String, String> extraInfo;

    public ChannelInfo(Map<String, String> extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}
