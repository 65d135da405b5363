/*
 * Declares remote calls for cloud settings: one fetches the latest settings for a type, and two
 * send an update model and return a Long through the callback.
 */
package com.alibaba.wukong.idl.setting.client;

import com.alibaba.wukong.auth.CloudSettingUpdateModel;
import com.laiwang.idl.AntRpcCache;

import taurus.IdlService;
import taurus.ServiceCallback;

public interface CloudSettingIService extends IdlService {

    /**
     * 获取最新的用户配置信息
     */
    @AntRpcCache
    void getLatestSetting(long type, ServiceCallback<Void> callback);

    void updateAndSync(CloudSettingUpdateModel request, ServiceCallback<Long> callback);

    void updateCloudSettings(CloudSettingUpdateModel request, ServiceCallback<Long> callback);
}
