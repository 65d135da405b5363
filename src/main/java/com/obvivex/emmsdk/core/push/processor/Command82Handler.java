package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.component.policy.PolicyContentBuilder;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.consts.NsLog;

/**
 * Runtime permission policy of the device owner (cmd=82): applied through GooglePrivilegeProcessor
 * and kept in the history under POLICY_GOOGLE_APP_PRIVILEGE, from where PolicyUtil reapplies or
 * resets it when a policy is deleted.
 */
public class Command82Handler extends PushCommandHandler2 {

    public Command82Handler(Context context) {
        super(context);
    }

    @Override
    public int handle(PushModel pushModel) {
        String config = pushModel.getGoogleAndroidAppPrivilege();
        NsLog.d(tag, "谷歌提权白名单策略cmd=82====" + config);
        if (TextUtils.isEmpty(config)) {
            return 0;
        }
        GooglePrivilegeProcessor processor = new GooglePrivilegeProcessor(context);
        processor.applyRuntimePermission(processor.parseRuntimePermission(config));
        PolicyUtil.deleteHistoryByFlowAndType(context, pushModel.getFlownum(),
                PolicyTypeEnums.POLICY_GOOGLE_APP_PRIVILEGE.getCode());
        PolicyUtil.addCommonHistory(context, new PolicyContentBuilder().setFlowNum(pushModel.getFlownum()).setData(config)
                .setType(PolicyTypeEnums.POLICY_GOOGLE_APP_PRIVILEGE.getCode()).setName(pushModel.getName()).build());
        resultCode = 1;
        return resultCode;
    }
}
