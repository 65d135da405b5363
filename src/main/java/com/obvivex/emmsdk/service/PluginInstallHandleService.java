/*
 * Reapplies or revokes every stored restriction policy, as chosen by the operateType extra of each
 * intent handled on the IntentService worker thread. Both directions walk the same six policy
 * types in the same order. For each type they look up the stored flow numbers, load each policy's
 * data by flow number and dispatch per type. The plain, Huawei, TD dual and MIUI restrictions are
 * applied through DeviceAdminHelper and cancelled through PushExeUtil. Knox and SAFE policies are
 * parsed and applied through KnoxUtil and SafeUtil, and revoked through SamsungPushHandler.
 */
package com.obvivex.emmsdk.service;

import android.app.IntentService;
import android.content.Intent;

import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.component.knox.push.SamsungPushHandler;
import com.obvivex.emmsdk.component.knox.model.KnoxSettings;
import com.obvivex.emmsdk.component.knox.model.SafePolicy;
import com.obvivex.emmsdk.component.knox.parser.SamsungJsonParser;
import com.obvivex.emmsdk.component.knox.util.KnoxUtil;
import com.obvivex.emmsdk.component.knox.util.SafeUtil;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.control.admin.DeviceAdminHelper;
import com.obvivex.emmsdk.business.push.PushExeUtil;

import java.util.List;

/**
 * 插件安装后的服务，用于处理插件安装后的后续动作
 */
public class PluginInstallHandleService extends IntentService {

    private static final String TAG = "PluginInstallHandleService";

    public PluginInstallHandleService() {
        super("PluginInstallHandleService");
    }

    public PluginInstallHandleService(String name) {
        super("PluginInstallHandleService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // A missing extra reads as 0, so an intent without it reapplies all restrictions; 1
        // cancels them, and any other value does nothing.
        int operateType = intent.getIntExtra("operateType", 0);
        NsLog.d(TAG, "operateType=" + operateType);
        if (operateType == 0) {

            // One try covers all six types, so an exception in one type is logged and every type
            // after it in the order is skipped. The cancel branch below behaves the same way.
            try {
                //执行所有限制
                reDoAllRestrictions();
            } catch (Exception e) {
                NsLog.e(TAG, "exception on execute PluginInstallHandleService reDoAllRestrictions:" + e);
            }

        } else if (operateType == 1) {
            //取消所有限制

            try {
                cancelAllRestriction();
            } catch (Exception e) {
                NsLog.e(TAG, "exception on execute PluginInstallHandleService cancelAllRestriction:" + e);
            }
        }


    }

    /**
     * 取消所有限制
     */
    private void cancelAllRestriction() {
        // 所有生效的策略，然后逐个执行执行对应的取消
        NsLog.d(TAG, "cancelAllRestriction");
        // Revokes the types in the same order that reDoAllRestrictions uses to apply them.
        cancelRestrictionsByType(PolicyTypeEnums.POLICY_RESTRICTION.getCode());
        cancelRestrictionsByType(PolicyTypeEnums.POLICY_RESTRICTION_HUAWEI.getCode());
        cancelRestrictionsByType(PolicyTypeEnums.POLICY_TYPE_TD_DUAL_RESTRICTION.getCode());
        cancelRestrictionsByType(PolicyTypeEnums.POLICY_RESTRICTION_MIUI.getCode());
        cancelRestrictionsByType(PolicyTypeEnums.POLICY_KNOX.getCode());
        cancelRestrictionsByType(PolicyTypeEnums.POLICY_SAFE.getCode());
    }

    /**
     * 按策略类型取消限制
     */
    private void cancelRestrictionsByType(int type) {
        // 所有生效的策略，然后逐个执行执行对应的取消
        List<String> restrictFlowNums = PolicyUtil.getAllPolicyFlowNumByType(this, type);
        // With no stored flow numbers for this type, the method returns before loading any policy
        // data.
        if (restrictFlowNums.size() <= 0) {
            NsLog.d(TAG, "getAllPolicyFlowNumByType is empty");
            return;
        }
        for (String flowNum : restrictFlowNums) {
            String policyData = PolicyUtil.getPolicyData(this, flowNum);
            SamsungPushHandler samsungPushHandler = SamsungPushHandler.getInstance(this);
            // Knox and SAFE policies are revoked from their stored data. Every other type is
            // cancelled by flow number through PushExeUtil.applyPolicy, with null data and true.
            if (type == PolicyTypeEnums.POLICY_KNOX.getCode()) {
                samsungPushHandler.revokeKnoxPolicy(policyData);
            } else if (type == PolicyTypeEnums.POLICY_SAFE.getCode()) {
                samsungPushHandler.revokeSafePolicy(policyData);
            } else {
                PushExeUtil.applyPolicy(this, flowNum, null, true);
            }
        }
    }

    /**
     * 执行所有限制
     */
    private void reDoAllRestrictions() {
        // 所有生效的策略，然后逐个执行对应的限制
        NsLog.d(TAG, "reDoAllRestrictions");
        reDoRestrictionsByType(PolicyTypeEnums.POLICY_RESTRICTION.getCode());
        reDoRestrictionsByType(PolicyTypeEnums.POLICY_RESTRICTION_HUAWEI.getCode());
        reDoRestrictionsByType(PolicyTypeEnums.POLICY_TYPE_TD_DUAL_RESTRICTION.getCode());
        reDoRestrictionsByType(PolicyTypeEnums.POLICY_RESTRICTION_MIUI.getCode());
        reDoRestrictionsByType(PolicyTypeEnums.POLICY_KNOX.getCode());
        reDoRestrictionsByType(PolicyTypeEnums.POLICY_SAFE.getCode());
    }

    /**
     * 按策略类型执行限制
     */
    private void reDoRestrictionsByType(int type) {
        // 所有生效的策略，然后逐个执行对应的限制
        DeviceAdminHelper helper = DeviceAdminHelper.getInstance(this);
        // The helper, the flow numbers and both util singletons are fetched before the empty
        // check, so they are obtained even for a type with no stored policies.
        List<String> restrictFlowNums = PolicyUtil.getAllPolicyFlowNumByType(this, type);
        SafeUtil safeRestrictionUtil = SafeUtil.getInstance(this);
        KnoxUtil knoxUtil = KnoxUtil.getInstance(this);
        if (restrictFlowNums.size() <= 0) {
            NsLog.d(TAG, "getAllPolicyFlowNumByType is empty");
            return;
        }
        // Plain and Huawei restrictions receive both the flow number and its data, while TD dual
        // and MIUI receive only the data. A type code outside these six leaves the method with no
        // action.
        if (type == PolicyTypeEnums.POLICY_RESTRICTION.getCode()) {
            for (String flowNum : restrictFlowNums) {
                helper.restrictionDevice(flowNum, PolicyUtil.getPolicyData(this, flowNum));
            }
        } else if (type == PolicyTypeEnums.POLICY_RESTRICTION_HUAWEI.getCode()) {
            for (String flowNum : restrictFlowNums) {
                helper.restrictHuaweiDevice(flowNum, PolicyUtil.getPolicyData(this, flowNum));
            }
        } else if (type == PolicyTypeEnums.POLICY_TYPE_TD_DUAL_RESTRICTION.getCode()) {
            for (String flowNum : restrictFlowNums) {
                helper.restrictTdDualDevice(PolicyUtil.getPolicyData(this, flowNum));
            }
        } else if (type == PolicyTypeEnums.POLICY_RESTRICTION_MIUI.getCode()) {
            for (String flowNum : restrictFlowNums) {
                helper.restrictMiuiDevice(PolicyUtil.getPolicyData(this, flowNum));
            }
        } else if (type == PolicyTypeEnums.POLICY_KNOX.getCode()) {
            for (String flowNum : restrictFlowNums) {
                KnoxSettings knoxContainerModel = SamsungJsonParser.parseKnoxSettings(PolicyUtil.getPolicyData(this, flowNum));
                // A policy whose data does not parse into settings is skipped, and the loop moves
                // on to the next flow number.
                if (knoxContainerModel == null) {
                    NsLog.d(TAG, "knoxModel is null");
                    continue;
                }
                // 设备支持时应用容器管控
                if (DeviceUtil.isKnoxSupported()) {
                    knoxUtil.setKnoxPermission(knoxContainerModel.getContainerPolicy());
                }
            }
        } else if (type == PolicyTypeEnums.POLICY_SAFE.getCode()) {
            for (String flowNum : restrictFlowNums) {
                SafePolicy safeModel = SamsungJsonParser.parseSafePolicy(PolicyUtil.getPolicyData(this, flowNum));
                // Parsed like the Knox settings above, with the same skip on a null result.
                if (safeModel == null) {
                    NsLog.d(TAG, "safeModel is null");
                    continue;
                }
                // 设备支持时应用策略限制
                if (DeviceUtil.isEnterpriseDevice(this)) {
                    safeRestrictionUtil.applyRestrictions(safeModel.getRestrictionPolicy());
                }
            }
        }

    }

}
