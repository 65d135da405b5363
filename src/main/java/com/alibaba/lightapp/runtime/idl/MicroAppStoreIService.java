/*
 * Declares one call that looks up contact details for an app id and delivers them as a string map
 * through a LoadCallback.
 */
package com.alibaba.lightapp.runtime.idl;

import com.laiwang.idl.AppName;

import java.util.Map;

import taurus.LoadCallback;
import taurus.ServiceBase;

@AppName("DD")
public interface MicroAppStoreIService extends ServiceBase {
    //返回的是json结构，包括姓名，电话等信息
    void isvContactInfoByApp(Long appId,LoadCallback<Map<String, String>> callback);
}
