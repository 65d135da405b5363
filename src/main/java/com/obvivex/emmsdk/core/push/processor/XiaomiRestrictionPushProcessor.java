/*
 * Applies a MIUI restriction policy from the push's policy content. The content is parsed with
 * MiUiJsonAnalyzer and its restriction JSON read into a MiuiRestrictionPolicy. The restriction is
 * passed to DeviceAdminHelper.restrictMiuiDevice, and the flow's history entry for the MIUI
 * restriction type is replaced with the new restriction string. Empty content or unparseable
 * restriction JSON returns the inherited resultCode without applying or recording anything.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.component.knox.analyzer.MiUiJsonAnalyzer;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.control.admin.DeviceAdminHelper;
import com.obvivex.emmsdk.engine.policy.miui.MiuiRestrictionPolicy;

import org.json.JSONObject;

/**
 * 小米限制MDM设置策略
 *
 */
public class XiaomiRestrictionPushProcessor extends PushCommandHandler2 {

    /**
     * Holds the same context given to the superclass constructor.
     */
    private Context context;

    public XiaomiRestrictionPushProcessor(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int handle(PushModel push) {
        NsLog.d(tag, "  下发小米限制策略cmd= 110");
        String policyCnt = push.getPolicyCnt();
        NsLog.d(tag, "config = "+ policyCnt);
        if (!TextUtils.isEmpty(policyCnt)){

            DeviceAdminHelper deviceAdminHelper = DeviceAdminHelper.getInstance(context);

            String restrictionCnt = MiUiJsonAnalyzer.parse(policyCnt).getRestrictionCnt();

            MiuiRestrictionPolicy restriction;
            try {
                JSONObject object = new JSONObject(restrictionCnt);
                restriction = new MiuiRestrictionPolicy();
                // A missing or null restriction key leaves the policy's restriction at its
                // default, which is still applied below.
                if (!object.isNull("restriction")) {
                    restriction.setRestriction(object.getString("restriction"));
                }
            } catch (Exception e) {
                NsLog.e("MiUiJsonAnalyzer", "exception:" + e);
                restriction = null;
                return resultCode;
            }

            //将MDM策略解析后增加到策略数据表
            deviceAdminHelper.restrictMiuiDevice(restriction.getRestriction());
            resultCode = 1;
            NsLog.d(tag, "小米限制策略更新数据库");

            //更新执行策略状态
            PolicyUtil.deleteHistoryByFlowAndType(context, push.getFlownum(), PolicyTypeEnums.POLICY_RESTRICTION_MIUI.getCode());

            String restrictionJsonFromPolicy = restriction.getRestriction();
            NsLog.d("PolicyUtil", "增加小米限制策略：" + restrictionJsonFromPolicy);
            PolicyUtil.addDataHistory(context, push.getFlownum(), restrictionJsonFromPolicy, PolicyTypeEnums.POLICY_RESTRICTION_MIUI.getCode());
        }
        return resultCode;
    }
}
