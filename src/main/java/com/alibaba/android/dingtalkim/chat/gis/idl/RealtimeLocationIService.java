package com.alibaba.android.dingtalkim.chat.gis.idl;

import com.alibaba.android.dingtalkim.chat.gis.idl.model.RLSCreateModel;
import com.alibaba.android.dingtalkim.chat.gis.idl.model.RealtimeLocationSession;
import com.alibaba.android.dingtalkim.chat.gis.idl.model.SessionUserModel;
import com.laiwang.idl.AppName;

import taurus.RpcService;
import taurus.ServiceCallback;

/**
 * RPC of the real-time location sharing of a conversation: a session is created or joined, each
 * member uploads its position, and leaves.
 */
@AppName("DD")
public interface RealtimeLocationIService extends RpcService {
    void createRealtimeLocationSession(RLSCreateModel createModel, ServiceCallback<RealtimeLocationSession> callback);

    void joinSession(SessionUserModel userModel, ServiceCallback<RealtimeLocationSession> callback);

    void uploadCurrentLocation(SessionUserModel userModel, ServiceCallback<Void> callback);

    void leaveSession(SessionUserModel userModel, ServiceCallback<Void> callback);
}
