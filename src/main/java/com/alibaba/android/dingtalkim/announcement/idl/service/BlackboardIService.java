/*
 * Remote service interface with one call, canManage, which takes a corp id and delivers its answer
 * asynchronously to the callback as a BooleanResponse.
 */
package com.alibaba.android.dingtalkim.announcement.idl.service;

import com.alibaba.android.dingtalkim.announcement.idl.model.BooleanResponse;
import com.laiwang.idl.AppName;

import taurus.IdlService;
import taurus.ServiceCallback;

@AppName(value = "DD")
public interface BlackboardIService extends IdlService {

    /**
     * @param corpId   企业Id
     * @param callback 回调
     */
    void canManage(String corpId, ServiceCallback<BooleanResponse> callback);
}
