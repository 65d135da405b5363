/*
 * Stand-in for the IM server's user-device settings (the IDLUserDevice RPC paths behind the AIM
 * SDK's RPC channel, com.alibaba.android.ark): the notification signs a user sets for their
 * devices, kept in this process and read back.
 */
package com.alibaba.android.ark;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import taurus.CodecFactory;

/**
 * The notification signs of one user (text, video, mobile: /r/IDLUserDevice/set<Name>NotificationSign
 * with the device and the sign 1 on or 0 off, MessagePack). A set keeps the sign and answers a
 * result with error code 0; a get answers the sign set last, and null while none was set.
 */
final class AIMUserDeviceSettings {
    private static final String PREFIX = "/r/IDLUserDevice/";
    private static final String SUFFIX = "NotificationSign";

    private final Map<String, Object> signs = new HashMap<>();

    /** The answer to the request, or null when the path is not one of the signs or none is set. */
    synchronized byte[] answer(String path, byte[] body) {
        if (!path.startsWith(PREFIX) || !path.endsWith(SUFFIX)) {
            return null;
        }
        String action = path.substring(PREFIX.length(), path.length() - SUFFIX.length());
        if (action.startsWith("set")) {
            Object request = CodecFactory.getCodec("p").decode(body, Object.class);
            if (!(request instanceof List) || ((List<?>) request).size() < 2) {
                return null;
            }
            signs.put(action.substring("set".length()), ((List<?>) request).get(1));
            Map<Integer, Object> result = new LinkedHashMap<>();
            result.put(1, 0);
            return CodecFactory.getCodec("p").encode(result, false);
        }
        if (action.startsWith("get")) {
            Object sign = signs.get(action.substring("get".length()));
            return sign == null ? null : CodecFactory.getCodec("p").encode(sign, false);
        }
        return null;
    }
}
