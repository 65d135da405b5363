package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.component.policy.PolicyContentBuilder;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.consts.NsLog;

/**
 * Wallpaper (background images) policy (cmd=70): the pushed config is kept in the policy history under
 * POLICY_TYPE_BACKGROUND, where the policy code reads it back and undoes it when the policy is deleted.
 */
public class Command70Handler extends PushCommandHandler2 {

    public Command70Handler(Context context) {
        super(context);
    }

    /** Returns 1 once the config is stored; an empty config is a failure. */
    @Override
    public int handle(PushModel pushModel) {
        String config = pushModel.getBackgroundImages();
        NsLog.d(tag, "Wallpaper (background images) policy cmd=70====" + config);
        if (TextUtils.isEmpty(config)) {
            return 0;
        }
        PolicyUtil.deleteHistoryByFlowAndType(context, pushModel.getFlownum(), PolicyTypeEnums.POLICY_TYPE_BACKGROUND.getCode());
        PolicyUtil.addCommonHistory(context, new PolicyContentBuilder().setFlowNum(pushModel.getFlownum()).setData(config)
                .setType(PolicyTypeEnums.POLICY_TYPE_BACKGROUND.getCode()).setName(pushModel.getName()).build());
        resultCode = 1;
        return resultCode;
    }
}
