package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.component.policy.PolicyContentBuilder;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.module.push.google.GoogleUpdateProcessor;

/**
 * System update policy (cmd=83): applied through GoogleUpdateProcessor and kept in the history
 * under POLICY_GOOGLE_UPDATE, from where PolicyUtil reapplies or clears it when a policy is
 * deleted.
 */
public class Command83Handler extends PushCommandHandler2 {

    public Command83Handler(Context context) {
        super(context);
    }

    @Override
    public int handle(PushModel pushModel) {
        String config = pushModel.getGoogleAndroidUpdate();
        NsLog.d(tag, "谷歌服务更新信息策略cmd=83====" + config);
        if (TextUtils.isEmpty(config)) {
            return 0;
        }
        GoogleUpdateProcessor processor = new GoogleUpdateProcessor(context);
        boolean applied = processor.applyUpdateConfig(processor.parseUpdateConfig(config));
        NsLog.d(tag, "apply update config:" + applied);
        PolicyUtil.deleteHistoryByFlowAndType(context, pushModel.getFlownum(),
                PolicyTypeEnums.POLICY_GOOGLE_UPDATE.getCode());
        PolicyUtil.addCommonHistory(context, new PolicyContentBuilder().setFlowNum(pushModel.getFlownum()).setData(config)
                .setType(PolicyTypeEnums.POLICY_GOOGLE_UPDATE.getCode()).setName(pushModel.getName()).build());
        resultCode = 1;
        return resultCode;
    }
}
