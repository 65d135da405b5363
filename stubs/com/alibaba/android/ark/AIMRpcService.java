/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import java.util.HashMap;
import java.util.Map;

/**
 * The RPC channel of one manager. The servers are not here, so requests are answered from this
 * process's own state: each body sent to a path is kept, and a request is answered with the body
 * kept last for its path before it (the data sent there earlier). A path never sent to before
 * fails with code 404. The user-device settings' paths are answered from the signs set before
 * (see AIMUserDeviceSettings).
 */
public class AIMRpcService {
    private final Map<String, byte[]> bodies = new HashMap<>();
    private final AIMUserDeviceSettings userDeviceSettings = new AIMUserDeviceSettings();

    AIMRpcService() {
    }

    public void Request(String path, byte[] body, AIMRpcRequestHeader header, AIMRpcRequestListener listener) {
        if (path == null || path.isEmpty()) {
            if (listener != null) {
                listener.OnFailure(AIMError.of(400, "empty path"));
            }
            return;
        }
        byte[] previous;
        synchronized (bodies) {
            previous = bodies.put(path, body == null ? new byte[0] : body.clone());
        }
        AIMEngine.log(AIMLogLevel.AIM_LOG_LEVEL_INFO, "rpc " + path);
        if (listener == null) {
            return;
        }
        byte[] setting = userDeviceSettings.answer(path, body == null ? new byte[0] : body);
        if (setting != null) {
            listener.OnSuccess(new HashMap<>(), setting);
            return;
        }
        if (previous == null) {
            listener.OnFailure(AIMStore.notFound("data of " + path));
            return;
        }
        HashMap<String, String> headers = new HashMap<>();
        if (header != null && header.kvParams != null) {
            headers.putAll(header.kvParams);
        }
        listener.OnSuccess(headers, previous.clone());
    }
}
