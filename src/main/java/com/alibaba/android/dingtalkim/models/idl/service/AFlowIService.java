/*
 * A single asynchronous call fetches a BusinessOrder for a primitive, non-null order id and hands
 * it to the callback.
 */
package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.models.idl.BusinessOrder;
import com.laiwang.idl.AppName;

import taurus.ServiceCallback;
import taurus.IdlService;

@AppName("DD")
public interface AFlowIService extends IdlService {
    void getBusinessOrder(long orderId, ServiceCallback<BusinessOrder> callback);
}
