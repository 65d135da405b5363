/*
 * Declares one call that sends a RocketRequestModel and receives a RocketRespModel through a
 * LoadCallback rather than a ServiceCallback.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.idl.model.RocketRequestModel;
import com.alibaba.lightapp.runtime.idl.model.RocketRespModel;
import com.laiwang.idl.AppName;

import taurus.LoadCallback;
import taurus.ServiceBase;

@AppName("DD")
public interface RocketIService extends ServiceBase {
    //最新的消息列表
    void getLatestPage(RocketRequestModel model ,LoadCallback<RocketRespModel> callback);
}
