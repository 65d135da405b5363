/*
 * Declares getters and setters for two settings. Each get returns a page model, and each set takes
 * the matching model and reports only completion.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.idl.model.AutoCheckModel;
import com.alibaba.lightapp.runtime.idl.model.AutoCheckPageModel;
import com.alibaba.lightapp.runtime.idl.model.WorkAssistantModel;
import com.alibaba.lightapp.runtime.idl.model.WorkAssistantPageModel;
import com.laiwang.idl.AppName;

import taurus.ServiceBase;
import taurus.ServiceCallback;

/**
 * Every method takes a corpId, so each setting is read and written for one corpId at a time.
 */
@AppName("DD")
public interface ATUserSettingIService extends ServiceBase {
    /*获取自动打卡设置*/
    void getAutoCheck(String corpId,ServiceCallback<AutoCheckPageModel> callback);
    /*设置自动打卡设置*/
    void setAutoCheck(String corpId,AutoCheckModel model,ServiceCallback<Void> callback);
    /*获取打卡小助手设置*/
    void getWorkAssistant(String corpId,ServiceCallback<WorkAssistantPageModel> callback);
    /*设置打卡小助手设置*/
    void setWorkAssistant(String corpId,WorkAssistantModel model,ServiceCallback<Void> callback);
}
