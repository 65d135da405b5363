package com.dingtalk.deviceStatus.client;

import com.dingtalk.deviceStatus.models.Result;
import com.dingtalk.deviceStatus.models.Subscribe;
import com.dingtalk.deviceStatus.models.UnSubscribe;
import com.laiwang.idl.AppName;

import taurus.ServiceCallback;
import taurus.IdlService;

/**
 * Both calls are asynchronous: the outcome arrives as a Result in the callback, not as a return
 * value.
 */
@AppName("DD")
public interface DeviceStatusService extends IdlService{
    /**
     * 终止订阅设备状态
     *
     * @param request 请求数据
     * @param callback 回调数据
     */
    void unSubscribe(UnSubscribe request, ServiceCallback<Result> callback);
    /**
     * 订阅设备状态
     *
     * @param request 请求数据
     * @param callback 回调数据
     */
    void subscribe(Subscribe request, ServiceCallback<Result> callback);
}
