/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.cast.idl.model.DevShareInfo;
import com.alibaba.taurus.cast.idl.model.QueryShareInfoParam;

import java.util.HashMap;
import java.util.Map;

import taurus.CodecFactory;

/**
 * The RPC channel of one manager. The servers are not here, so requests are answered from this
 * process's own state: each body sent to a path is kept, and a request is answered with the body
 * kept last for its path before it (the data sent there earlier). A path never sent to before
 * fails with code 404. The user-device settings' paths are answered from the signs set before
 * (see AIMUserDeviceSettings), the screen cast's share info from the server stand-in's records.
 */
public class AIMRpcService {
    private static final String SHARE_INFO = "/r/Adaptor/ServerCodeI/queryShareInfo";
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
        // The screen cast's share codes are the server stand-in's (server.MeetingRoutes.shareInfo).
        JSONObject shareInfo = !SHARE_INFO.equals(path) ? null : server.MeetingRoutes.shareInfo(
                CodecFactory.getCodec("p").decode(body, QueryShareInfoParam.class).shareCode);
        if (shareInfo != null) {
            listener.OnSuccess(new HashMap<>(), CodecFactory.getCodec("p").encode(shareInfo.toJavaObject(DevShareInfo.class), false));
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
