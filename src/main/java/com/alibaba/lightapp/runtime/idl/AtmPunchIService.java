/*
 * Declares one ServiceBaseV2 call that takes no request arguments and delivers a
 * DingAtmInfoResult, a model from the smartwork idl package.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.android.dingtalk.smartwork.idl.model.DingAtmInfoResult;
import com.laiwang.idl.AppName;

import taurus.ServiceBaseV2;
import taurus.ServiceCallback;

@AppName("DD")
public interface AtmPunchIService extends ServiceBaseV2 {

    /**
     * 服务接口：获取蓝牙打卡配置信息
     */
    void getPunchAtmListV2(ServiceCallback<DingAtmInfoResult> serviceCallback);


}
