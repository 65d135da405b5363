/*
 * Declares two ServiceBaseV2 calls that take different request models but share DidoResponseResult
 * as their result type, so one result handler can serve both.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.idl.model.DidoExperienceModel;
import com.alibaba.lightapp.runtime.idl.model.DidoMessageModel;
import com.alibaba.lightapp.runtime.idl.model.DidoResponseResult;
import com.laiwang.idl.AppName;

import taurus.ServiceBaseV2;
import taurus.ServiceCallback;

@AppName("DD")
public interface DidoOpenIService extends ServiceBaseV2 {
    /**
     * 服务接口：发送消息给联系人
     */
    void sendMessageToContact(DidoMessageModel request, ServiceCallback<DidoResponseResult> serviceCallback);

    /**
     * 服务接口：体验产品功能
     */
    void experienceFunction(DidoExperienceModel request, ServiceCallback<DidoResponseResult> serviceCallback);
}
