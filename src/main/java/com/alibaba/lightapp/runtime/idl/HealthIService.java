/*
 * Declares health calls that use two callback styles. The account id lookups, the date-based step
 * fetch and the login URL fetch use ServiceCallback, while reading and uploading StepModel data
 * uses LoadCallback.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.idl.model.StepModel;
import com.laiwang.idl.AppName;

import java.util.List;

import taurus.LoadCallback;
import taurus.ServiceBase;
import taurus.ServiceCallback;

@AppName("DD")
public interface HealthIService extends ServiceBase {
    void fetchAliuid(ServiceCallback<String> callback);
    
    void fetchTaobaoId(ServiceCallback<String> callback);

    void getStepInfo(LoadCallback<StepModel> callback);

    void uploadStepInfo(StepModel stepModel,LoadCallback<Void> callback);
    
    /**
     * Takes a list of StepModel, whereas uploadStepInfo takes a single one.
     */
    void uploadSteps(List<StepModel> stepModels,LoadCallback<Void> callback);

    void fetchStephubSteps(String stepdate,ServiceCallback<StepModel> callback);

    void fetchTaobaoH5TrustLoginUrlForAlisports(String ticket,String appHash,String appName,ServiceCallback<String> callback);
}
