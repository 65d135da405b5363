/*
 * Applies an SMS keyword push. It parses the keywords for the current default SMS app and hands
 * them to AuditManager. It then remembers the flow number and replaces this policy type's stored
 * history. It returns 1 unless something throws.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.component.audit.AuditManager;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.util.DefaultSmsPackageUtil;

import java.util.ArrayList;

/**
 * 短信关键字
 * cmd 69
 */
public class SmsKeywordsHandler extends PushCommandHandler2 {

    public SmsKeywordsHandler(Context context) {
        super(context);
    }

    @Override
    public int handle(PushModel model) {


        NsLog.d("SMSKeywordsProcessor", "====下发短信关键字过滤配置====");

        // Fetched first, because parseKeywordsJson and setSmsKeywords both take the package the
        // keywords apply to.
        String pkgName = DefaultSmsPackageUtil.getDefaultSmsPackage();

        ArrayList<String> okWords = PolicyUtil.parseKeywordsJson(model.getKeywords
                (), pkgName);

        AuditManager.getInstance().setSmsKeywords(okWords, pkgName);

        // Stores the latest flow number under a fixed preference key, overwriting the previous
        // one.
        SharedPreferenceUtil.getInstance().putString("last_sms_key_flow_num_workds", model
                .getFlownum());

        String flownum = model.getFlownum();
        String mPkgName = DefaultSmsPackageUtil.getDefaultSmsPackage();

        // Records of this policy type for other flow numbers are removed before this flow's
        // keywords are added.
        PolicyUtil.deleteHistoryAndInfoByTypeExcept(context, PolicyTypeEnums.POLICY_SMS_KEYWORDS.getCode(), model.getFlownum());
        NsLog.d("PolicyUtil", "增加SMS关键字策略：" + model.getKeywords());
        PolicyUtil.addDataHistory(context, model
                .getFlownum(), model.getKeywords(), PolicyTypeEnums.POLICY_SMS_KEYWORDS.getCode());
        return 1;
    }


}
