package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.component.policy.PolicyContentBuilder;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.consts.NsLog;

/**
 * Bluetooth white list config (cmd=61): the pushed config is kept in the policy history under
 * POLICY_BLUETOOTH_CONFIG, where the policy code reads it back and undoes it when the policy is deleted.
 */
public class Command61Handler extends PushCommandHandler2 {

    public Command61Handler(Context context) {
        super(context);
    }

    /** Returns 1 once the config is stored; an empty config is a failure. */
    @Override
    public int handle(PushModel pushModel) {
        String config = pushModel.getBluetoothConfig();
        NsLog.d(tag, "Bluetooth white list config cmd=61====" + config);
        if (TextUtils.isEmpty(config)) {
            return 0;
        }
        PolicyUtil.deleteHistoryByFlowAndType(context, pushModel.getFlownum(), PolicyTypeEnums.POLICY_BLUETOOTH_CONFIG.getCode());
        PolicyUtil.addCommonHistory(context, new PolicyContentBuilder().setFlowNum(pushModel.getFlownum()).setData(config)
                .setType(PolicyTypeEnums.POLICY_BLUETOOTH_CONFIG.getCode()).setName(pushModel.getName()).build());
        resultCode = 1;
        return resultCode;
    }
}
