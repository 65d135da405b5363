/*
 * Applies a restriction policy push through DeviceAdminHelper. Only when that succeeds does it
 * record the config in the policy history.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.control.admin.DeviceAdminHelper;

/**
 * 下发限制策略
 * cmd 19
 */
public class RestrictionPolicyHandler extends PushCommandHandler2 {

    /**
     * Holds the same object as the inherited context field; both are set from the constructor
     * argument.
     */
    private Context context;

    public RestrictionPolicyHandler(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int handle(PushModel model) {
        NsLog.d(tag, "  下发限制策略cmd=19");
        String config = model.getRestrictionCnt();
        NsLog.d(tag, "config = " + config);
        //限制策略数据入库打开都放在成功之后
        if (!TextUtils.isEmpty(config)) {
            resultCode = DeviceAdminHelper.getInstance(context).restrictionDevice(model.getFlownum(), model.getRestrictionCnt()) ? 1 : 0;
            if (resultCode == 1) {
                NsLog.d(tag, "更新数据库");
                // Deleting by flow number and type before adding keeps one history record per flow
                // when the same flow is pushed again.
                PolicyUtil.deleteHistoryByFlowAndType(context, model.getFlownum(), PolicyTypeEnums.POLICY_RESTRICTION.getCode());
                NsLog.d("PolicyUtil", "增加限制策略：" + model.getRestrictionCnt());
                PolicyUtil.addDataHistory(context, model
                        .getFlownum(), model.getRestrictionCnt(), PolicyTypeEnums.POLICY_RESTRICTION.getCode());
            }
        }
        return resultCode;
    }
}
