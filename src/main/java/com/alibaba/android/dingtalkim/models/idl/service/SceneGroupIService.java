/*
 * Declares four scene-group calls of the "DD" app on the taurus IdlServiceExt base. Each call
 * takes one request argument (a model or a list of user ids) and returns nothing itself; its reply
 * type is fixed by the callback's type parameter.
 */
package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.models.idl.AddMemberParam;
import com.alibaba.android.dingtalkim.models.idl.GroupTypesAndOrgsModel;
import com.alibaba.android.dingtalkim.models.idl.ProcessUnclaimedAccountReqModel;
import com.alibaba.android.dingtalkim.models.idl.ProcessUnclaimedAccountRspModel;
import com.alibaba.android.dingtalkim.models.idl.SceneGroupOpenCreateModel;
import com.laiwang.idl.AppName;

import java.util.List;

import taurus.IdlServiceExt;
import taurus.ServiceCallback;

/**
 * Scene group RPCs. Results come back through the callback, not as return values.
 */
@AppName("DD")
public interface SceneGroupIService extends IdlServiceExt {

    /**
     * The whole reply is a single String handed to the callback.
     */
    void createOpenSceneGroup(SceneGroupOpenCreateModel model, ServiceCallback<String> callback);

    /**
     * All user ids go in one list, and the reply is one GroupTypesAndOrgsModel for the whole list,
     * not one model per uid.
     */
    void getGroupTypesAndOrgsFromUids(List<Long> uids, ServiceCallback<GroupTypesAndOrgsModel> callback);

    /**
     * The Void callback carries no data, so it only tells success from failure.
     */
    void addMembers(AddMemberParam param, ServiceCallback<Void> callback);

    /**
     * The request and reply are a matched pair of models.
     */
    void processUnclaimedAccount(ProcessUnclaimedAccountReqModel model, ServiceCallback<ProcessUnclaimedAccountRspModel> callback);
}
