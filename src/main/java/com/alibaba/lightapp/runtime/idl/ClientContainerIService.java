/*
 * Declares three container calls: one fetches the malfunction configuration, one reports a
 * malfunction by type together with a dump string, and one fetches an AppStatementModel for an app
 * id, a language and an integer version.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.idl.model.AppMalfunctionConfigModel;
import com.alibaba.lightapp.runtime.idl.model.AppStatementModel;
import com.laiwang.idl.AppName;

import taurus.ServiceBase;
import taurus.ServiceCallback;

/**
 * The report call uses a Void callback and reports only completion; the two fetch calls return
 * models.
 */
@AppName("DD")
public interface ClientContainerIService extends ServiceBase {
    /*app压测、错误率、业务监控等相关数据信息，alialarm的配置相关信息*/
    void getAppMalfunctionConfig(ServiceCallback<AppMalfunctionConfigModel> callback);
    /*上报登录或者解密失败的相关信息*/
    void reportAppMalfunction(String malfunctionType,String statidumpInfo,ServiceCallback<Void> callback);
    /*应用声明配置*/
    void getAppStatement(String appId,String lang,int version,ServiceCallback<AppStatementModel> callback);
}
