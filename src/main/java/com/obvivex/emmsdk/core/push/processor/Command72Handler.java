package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.base.spInfo.SpInfo;
import com.obvivex.emmsdk.component.policy.PolicyContentBuilder;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.service.EmmAlarmManager;

/**
 * Contacts upload policy (cmd=72): enableContacts turns the contacts upload on or off; the policy
 * is kept in the history under POLICY_TYPE_UPLOAD_CONTACT so that deleting it switches the upload
 * off again, and the upload timer is restarted to follow the new setting.
 */
public class Command72Handler extends PushCommandHandler2 {

    public Command72Handler(Context context) {
        super(context);
    }

    @Override
    public int handle(PushModel pushModel) {
        String enableContacts = pushModel.getEnableContacts();
        String enableCallRecord = pushModel.getEnableCallRecord();
        NsLog.d(tag, "上传通讯录策略cmd=72, enableContacts:" + enableContacts + ", enableCallRecord:" + enableCallRecord);
        boolean enable = "1".equals(enableContacts) || "true".equalsIgnoreCase(enableContacts);
        SpInfo.setEnableContact(enable);
        if (!enable) {
            SpInfo.setUploadContactDay("");
        }
        PolicyUtil.deleteHistoryByFlowAndType(context, pushModel.getFlownum(),
                PolicyTypeEnums.POLICY_TYPE_UPLOAD_CONTACT.getCode());
        PolicyUtil.addCommonHistory(context, new PolicyContentBuilder().setFlowNum(pushModel.getFlownum())
                .setData(pushModel.getContacts()).setType(PolicyTypeEnums.POLICY_TYPE_UPLOAD_CONTACT.getCode())
                .setName(pushModel.getName()).build());
        EmmAlarmManager.getInstance().startTimer(context, "upload_contacts", 0);
        resultCode = 1;
        return resultCode;
    }
}
