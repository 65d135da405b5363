package com.alibaba.android.dingtalkim.chat.facetoface.rpc;

import com.laiwang.idl.AppName;

import taurus.ServiceBase;
import taurus.ServiceCallback;

/**
 * 面对面建群service
 */
@AppName("DD")
public interface NearbyGroupIService extends ServiceBase {
    /**
     * 创建面对面群
     */
    void createF2FGroup(String deviceId, LocationModel locationModel, ServiceCallback<F2FGroupStatusModel> serviceCallback);

    /**
     * 加入面对面群
     */
    void joinF2FGroup(String code, String deviceId, ServiceCallback<Void> serviceCallback);

    /**
     * 地理位置同步
     */
    void syncF2FMembers(String token, String cid, LocationModel locationModel, ServiceCallback<F2FGroupStatusModel> serviceCallback);
}
