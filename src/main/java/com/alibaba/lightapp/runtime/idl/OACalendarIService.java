/*
 * Declares a single generic get that sends an OACalRequest and receives an OACalResponse through
 * its callback.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.idl.model.OACalRequest;
import com.alibaba.lightapp.runtime.idl.model.OACalResponse;
import com.laiwang.idl.AppName;

import taurus.ServiceBase;
import taurus.ServiceCallback;

@AppName("DD")
public interface OACalendarIService extends ServiceBase {
    //获取日历通讯录 参数参考前端请求参数
    void get(OACalRequest request, ServiceCallback<OACalResponse> callback);
}
