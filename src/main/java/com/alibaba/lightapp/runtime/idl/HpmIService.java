/*
 * Declares two calls. One fetches an HpmPullModel for a topic; the other reports a status string
 * against a numeric id and answers with an HpmAttemptUpdateModel.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.idl.model.HpmAttemptUpdateModel;
import com.alibaba.lightapp.runtime.idl.model.HpmPullModel;
import com.alibaba.lightapp.runtime.idl.model.HpmTopicModel;
import com.laiwang.idl.AppName;

import taurus.ServiceBase;
import taurus.ServiceCallback;

@AppName("DD")
public interface HpmIService extends ServiceBase {
    /*获取当前热更新的信息  */
    void getHpmConf(HpmTopicModel topicModel, ServiceCallback<HpmPullModel> callback);

    /**
     * The id is a primitive long, so it cannot be passed as null.
     */
    void hpmAttemptUpdate(long id,String status,ServiceCallback<HpmAttemptUpdateModel> callback);
}
