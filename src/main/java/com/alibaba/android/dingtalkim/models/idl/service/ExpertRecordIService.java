/*
 * A single asynchronous call takes a primitive order id and returns a Boolean.
 */
package com.alibaba.android.dingtalkim.models.idl.service;

import com.laiwang.idl.AppName;

import taurus.ServiceCallback;
import taurus.IdlService;

@AppName("DD")
public interface ExpertRecordIService extends IdlService {
    void recordTimeout(long orderId, ServiceCallback<Boolean> tRet);
}
