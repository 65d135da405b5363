/*
 * Applies an app keep-alive list pushed for a flow number. handle joins the pushed package names
 * with spaces for the history record. It removes the packages stored for the same flow number from
 * both the persistent-app list and the super whitelist through HuaWeiPolicyManager, and writes the
 * new history row. It then passes the new list to the plugin service's addPersistentApp. The
 * history row is written before that binder call, so it reflects the push even when the service is
 * null or the call throws.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;
import android.os.RemoteException;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.component.policy.PolicyContentBuilder;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.plugin.huawei.HuaWeiPolicyManager;

import java.util.List;

import com.obvivex.emm.huaweiplugin.aidl.IHuaweiPluginService;

/**
 * 应用防杀死配置策略
 */
public class AppForbidKillHandler extends PushCommandHandler2 {

	public AppForbidKillHandler(Context context) {
		super(context);
	}

	@Override
	public int handle(PushModel pushModel) {
		NsLog.d(tag, "下发华为配置策略中的应用防杀死配置策略 cmd=73");
		// Returns 1 for any non-null model, even when the plugin service is unavailable or the
		// remote call fails.
		int retCode = 0;

		if (pushModel != null) {
			List<String> forbidKillWhiteList = pushModel.getForbidKillWhiteList();

			StringBuilder sb = new StringBuilder();
			if (forbidKillWhiteList != null && forbidKillWhiteList.size() > 0) {
				// The last name gets no trailing space, so ["a","b"] yields "a b"; a null or empty
				// list yields an empty string.
				for (int i = 0; i < forbidKillWhiteList.size(); i++) {
					if (i == (forbidKillWhiteList.size() - 1)) {
						sb.append(forbidKillWhiteList.get(i));
					} else {
						sb.append(forbidKillWhiteList.get(i) + " ");
					}
				}
			}
			NsLog.d(tag, "应用防杀死列表：" + sb.toString());

			// Reads the packages recorded for this flow number before their history row is deleted
			// and replaced.
			List<String> oldPackageNames = PolicyUtil.getEmuiForbidKillApps(context,
					pushModel.getFlownum());
			if (oldPackageNames != null && oldPackageNames.size() > 0) {
				PolicyUtil.deleteHistoryByFlowAndType(context, pushModel.getFlownum(),
						PolicyTypeEnums.POLICY_EMUI_CONFIG_APP_FORBID_KILL.getCode());
				HuaWeiPolicyManager.getInstance(context).removePersistentApp(oldPackageNames);
				HuaWeiPolicyManager.getInstance(context).removeSuperWhiteList(oldPackageNames);
			}
			
			NsLog.d("PolicyUtil", "addEMUIConfigAppForbidKillHistory：" + sb.toString());
			PolicyUtil.addCommonHistory(context, new PolicyContentBuilder().setFlowNum(pushModel.getFlownum())
					.setData(sb.toString())
					.setType(PolicyTypeEnums.POLICY_EMUI_CONFIG_APP_FORBID_KILL.getCode()).build());

			HuaWeiPolicyManager pluginHelper = HuaWeiPolicyManager.getInstance(context);
			NsLog.d("HuaWeiPolicyManager", "addPersistentApp : "
					+ (forbidKillWhiteList == null ? "null" : forbidKillWhiteList.size()));
			// A null service only logs; the new list is then not registered, yet the history row
			// above already holds it.
			IHuaweiPluginService pluginService = pluginHelper.getPluginService();
			if (pluginService == null) {
				NsLog.d("HuaWeiPolicyManager", "addPersistentApp HUA WEI PLUGIN SERVICE IS NULL");
			} else {
				try {
					NsLog.d("HuaWeiPolicyManager", "addPersistentApp pkgList: "
							+ (forbidKillWhiteList != null ? forbidKillWhiteList.toString() : "null"));
					NsLog.d("HuaWeiPolicyManager", "addPersistentApp  result= "
							+ pluginService.addPersistentApp(forbidKillWhiteList));
				} catch (RemoteException e) {
					NsLog.e("HuaWeiPolicyManager", "addPersistentApp exception:" + e);
				}
			}
			retCode = 1;
		}
		return retCode;
	}

}
