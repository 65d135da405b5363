/*
 * Declares one call that takes a processCode string and delivers a RecruitmentVersionModel through
 * its callback.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.idl.model.RecruitmentVersionModel;
import com.laiwang.idl.AppName;

import taurus.ServiceBase;
import taurus.ServiceCallback;

@AppName("DD")
public interface RECRCommonIService extends ServiceBase {
    /*动态化Weex化主版本*/
    void getWeexMainVersion(String processCode,ServiceCallback<RecruitmentVersionModel> callback);

}
