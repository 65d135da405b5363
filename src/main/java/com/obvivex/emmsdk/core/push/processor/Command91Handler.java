package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.component.policy.PolicyContentBuilder;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.EmmCore;

/**
 * NFC payment / entrance guard white list (cmd=91): the pushed config is kept in the policy history under
 * POLICY_NFC_LIST_CONFIG, where the policy code reads it back and undoes it when the policy is deleted;
 * the NFC list EmmCore holds is then rebuilt from the history.
 */
public class Command91Handler extends PushCommandHandler2 {

    public Command91Handler(Context context) {
        super(context);
    }

    /** Returns 1 once the config is stored; an empty config is a failure. */
    @Override
    public int handle(PushModel pushModel) {
        String config = pushModel.getEntranceGuardList();
        NsLog.d(tag, "NFC payment / entrance guard white list cmd=91====" + config);
        if (TextUtils.isEmpty(config)) {
            return 0;
        }
        PolicyUtil.deleteHistoryByFlowAndType(context, pushModel.getFlownum(), PolicyTypeEnums.POLICY_NFC_LIST_CONFIG.getCode());
        PolicyUtil.addCommonHistory(context, new PolicyContentBuilder().setFlowNum(pushModel.getFlownum()).setData(config)
                .setType(PolicyTypeEnums.POLICY_NFC_LIST_CONFIG.getCode()).setName(pushModel.getName()).build());
        EmmCore.clearNfcList();
        EmmCore.initNfcList();
        resultCode = 1;
        return resultCode;
    }
}
