package com.alibaba.android.dingtalkim.rpc;

import com.alibaba.android.dingtalkim.onebox.approval.model.ApprovalInfoObject;

import taurus.DataCallback2;
import taurus.RpcService;

/**
 * 审批接口
 */
public interface AFlowProcessApi extends RpcService {

    /**
     * 获取审批摘要信息
     */
    public void getApprovalAbstractInfo(Long processInstanceId, String processCode, DataCallback2<ApprovalInfoObject> callback);
}
