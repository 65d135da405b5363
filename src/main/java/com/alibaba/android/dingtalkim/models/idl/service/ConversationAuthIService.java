/*
 * Two asynchronous calls around joining groups: a check that returns a
 * CheckAuditJoinGroupResultModel, and a status call with no result payload.
 */
package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.models.idl.CheckAuditJoinGroupReqModel;
import com.alibaba.android.dingtalkim.models.idl.CheckAuditJoinGroupResultModel;
import com.alibaba.wukong.idl.im.models.AuditJoinGroupStatusModel;
import com.alibaba.wukong.idl.im.models.SendMessageModel;
import com.laiwang.idl.AppName;

import taurus.ServiceCallback;
import taurus.IdlServiceExt;

@AppName("DD")
public interface ConversationAuthIService extends IdlServiceExt {
    void auditJoinGroupCheck(CheckAuditJoinGroupReqModel model, ServiceCallback<CheckAuditJoinGroupResultModel> callback);

    /**
     * The status model and a SendMessageModel travel together in one call; the Void callback
     * reports completion without data.
     */
    void auditJoinGroupStatus(AuditJoinGroupStatusModel auditJoinGroupStatusModel, SendMessageModel sendMessageModel, ServiceCallback<Void> callback);
}
