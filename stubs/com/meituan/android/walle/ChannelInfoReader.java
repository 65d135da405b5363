// Stand-in for the walle channel library (not served by a registry).
package com.meituan.android.walle;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the channel JSON from the apk's signing block: "channel" is the channel, every other key
 * is extra info.
 */
public final class ChannelInfoReader {
    private ChannelInfoReader() {
    }

    /** Null when the apk has no signing block or no channel pair. */
    public static ChannelInfo read(File apk) {
        try {
            byte[] value = ApkSigningBlock.read(apk).pairs.get(ApkSigningBlock.CHANNEL_ID);
            if (value == null) {
                return null;
            }
            JSONObject json = new JSONObject(new String(value, "UTF-8"));
            Map<String, String> extra = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!"channel".equals(key)) {
                    extra.put(key, json.getString(key));
                }
            }
            return new ChannelInfo(extra);
        } catch (Exception e) {
            return null;
        }
    }
}
