/*
 * Applies an uninstall-block list pushed for a flow number. handle joins the pushed package names
 * with spaces and lifts the block from the packages recorded for the same flow number, deleting
 * that history. It then records the new list and asks HuaWeiPolicyManager to block uninstalling
 * the pushed packages. Reading the old list before deleting its history is what lets a new push
 * replace, rather than add to, the earlier one.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.component.policy.PolicyContentBuilder;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.plugin.huawei.HuaWeiPolicyManager;

import java.util.List;

/**
 * 应用防卸载配置策略
 */
public class AppForbidUninstallHandler extends PushCommandHandler2 {

	public AppForbidUninstallHandler(Context context) {
		super(context);
	}

	@Override
	public int handle(PushModel pushModel) {
		NsLog.d(tag, "下发华为配置策略中的应用防卸载配置策略 cmd=74");
		// Returns 1 for any non-null model; results of the manager calls are not checked.
		int retCode = 0;

		if (pushModel != null) {
			List<String> forbidUninstallWhiteList = pushModel.getForbidUninstallWhiteList();

			StringBuilder sb = new StringBuilder();
			if (forbidUninstallWhiteList != null && forbidUninstallWhiteList.size() > 0) {
				for (int i = 0; i < forbidUninstallWhiteList.size(); i++) {
					// Joins without a trailing space: ["a","b"] becomes "a b".
					if (i == (forbidUninstallWhiteList.size() - 1)) {
						sb.append(forbidUninstallWhiteList.get(i));
					} else {
						sb.append(forbidUninstallWhiteList.get(i) + " ");
					}
				}
			}
			NsLog.d(tag, "应用防卸载列表：" + sb.toString());
			
			List<String> oldPackageNames = PolicyUtil.getForbidUninstallApps(context,
					pushModel.getFlownum());
			if (oldPackageNames != null && oldPackageNames.size() > 0) {
				PolicyUtil.deleteHistoryByFlowAndType(context, pushModel.getFlownum(),
						PolicyTypeEnums.POLICY_EMUI_CONFIG_APP_FORBID_UNINSTALL.getCode());
				HuaWeiPolicyManager.getInstance(context).removeDisallowUninstallApps(oldPackageNames);
			}

			NsLog.d("PolicyUtil", "addEMUIConfigAppForbidUninstallHistory：" + sb.toString());
			PolicyUtil.addCommonHistory(context, new PolicyContentBuilder().setFlowNum(pushModel.getFlownum())
					.setData(sb.toString())
					.setType(PolicyTypeEnums.POLICY_EMUI_CONFIG_APP_FORBID_UNINSTALL.getCode()).build());
			// The pushed list goes to the manager as received, which may be null or empty.
			HuaWeiPolicyManager.getInstance(context).setDisallowUninstallApps(forbidUninstallWhiteList);
			retCode = 1;
		}
		return retCode;
	}

}
