/*
 * Applies a pushed Exchange mail configuration. It first stores the whole HuaWeiMailConfig, in its
 * toString form, as a policy history row under POLICY_EMUI_CONFIG_MAIL and the push's flow number.
 * It then passes the address, user, domain, server address and password to addExchangeEmailConfig
 * on the plugin service from HuaWeiPolicyManager.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;
import android.os.RemoteException;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.component.net.response.info.HuaWeiMailConfig;
import com.obvivex.emmsdk.component.policy.PolicyContentBuilder;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.plugin.huawei.HuaWeiPolicyManager;

import com.obvivex.emm.huaweiplugin.aidl.IHuaweiPluginService;

/**
 * 华为的邮箱配置
 */
public class HuaweiMailConfigProcessor extends PushCommandHandler2 {

    public HuaweiMailConfigProcessor(Context context) {
        super(context);
    }

    @Override
    public int handle(PushModel pushModel) {
        int result = 0;

        NsLog.d(tag, "下发华为配置策略中的邮件配置策略 cmd=75");
        if (null != pushModel) {
            // The push must carry a mail config, because its fields are read without a null check.
            final HuaWeiMailConfig huaWeiMailConfig = pushModel.getHuaWeiMailConfig();
            NsLog.d(tag, "下发华为配置策略中的邮件配置策略 :" + huaWeiMailConfig.id);

            String config = huaWeiMailConfig.toString();
            NsLog.d("PolicyUtil", "addEMUIConfigAppForbidKillHistory：" + huaWeiMailConfig.id);
            PolicyUtil.addCommonHistory(context, new PolicyContentBuilder().setFlowNum(pushModel.getFlownum()).setData(config)
                    .setType(PolicyTypeEnums.POLICY_EMUI_CONFIG_MAIL.getCode()).build());

            HuaWeiPolicyManager manager = HuaWeiPolicyManager.getInstance(context);
            NsLog.d("HuaWeiPolicyManager", " ++ addExchangeEmailConfig  ++ " + huaWeiMailConfig.id);
            IHuaweiPluginService pluginService = manager.getPluginService();
            // A missing plugin service only logs. The config is not applied, but the history row
            // has already been written.
            if (pluginService == null) {
                NsLog.d("HuaWeiPolicyManager", "addExchangeEmailConfig HUA WEI PLUGIN SERVICE IS NULL");
            } else {
                try {
                    pluginService.addExchangeEmailConfig(huaWeiMailConfig.emailAddress, huaWeiMailConfig.easUser,
                            huaWeiMailConfig.easDomain, huaWeiMailConfig.serverAddress, huaWeiMailConfig.serverPassword);
                    NsLog.d("HuaWeiPolicyManager", "addExchangeEmailConfig  over ");
                } catch (RemoteException e) {
                    NsLog.e("HuaWeiPolicyManager", "addExchangeEmailConfig exception:" + e);
                }
            }
            // Set to 1 for every non-null push, whether or not the service was present and whether
            // or not the remote call threw.
            result = 1;
        }

        return result;
    }
}
