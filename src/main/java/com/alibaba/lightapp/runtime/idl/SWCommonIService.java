/*
 * Declares two ServiceBaseV2 calls: one returns a String for a corpId, and one uploads a
 * UserDataModel.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.idl.model.UserDataModel;
import com.laiwang.idl.AntRpcCache;
import com.laiwang.idl.AppName;

import taurus.ServiceBaseV2;
import taurus.ServiceCallback;

@AppName("DD")
public interface SWCommonIService extends ServiceBaseV2 {
    /**
     * 服务接口：获取企业刷单作弊名单
     */
    void getSecurityCheatList(String corpId, ServiceCallback<String> serviceCallback);

    /**
     * Carries AntRpcCache, unlike getSecurityCheatList, and reports only completion.
     */
    @AntRpcCache
    void uploadUserDataInfo(UserDataModel request, ServiceCallback<Void> serviceCallback);
}
