package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.idl.model.MicroAppInfoModel;
import com.alibaba.lightapp.runtime.idl.model.MicroAppInfoRequestModel;
import com.laiwang.idl.AppName;

import taurus.ServiceBaseV2;
import taurus.ServiceCallback;

/**
 * {"userId"="xxx","agentId"="xxx","lang"="zh-CN","appId"="",
 * "appHash"="","code"="222322"}
 */
@AppName("DD")
public interface MicroAppInfoIService extends ServiceBaseV2 {

    /**
     * 服务接口：获取慧办公应用信息
     */
    void getAppInfo(MicroAppInfoRequestModel request, ServiceCallback<MicroAppInfoModel> serviceCallback);
}
