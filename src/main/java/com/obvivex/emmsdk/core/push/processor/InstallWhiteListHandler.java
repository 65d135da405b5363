/*
 * Rebuilds the install whitelist when an app policy is pushed. handle deletes this flow number's
 * app-policy history and clears the whitelist held by HuaWeiPolicyManager. It then collects
 * allowed packages from every stored app-policy model, from PolicyUtil.getAllowedPackageNames and
 * from the push itself. If the push is a blacklist (allowApp 0) and no stored policy is a
 * whitelist, the whitelist stays empty; otherwise the collected packages are added back. On
 * success the pushed list is stored as history, or as "NULL" when it was empty, together with its
 * allowApp value.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.plugin.huawei.HuaWeiPolicyManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 安装白名单配置策略
 */
public class InstallWhiteListHandler extends PushCommandHandler2 {

	public InstallWhiteListHandler(Context context) {
		super(context);
	}

	@Override
	public int handle(PushModel pushModel) {
		int retCode = 0;

		List<String> installWhiteList = pushModel.getInstallWhiteList();
		StringBuffer subSb = new StringBuffer();
		if (installWhiteList != null && installWhiteList.size() > 0) {
			for (int i = 0; i < installWhiteList.size(); i++) {
				// Each name is followed by a space, so ["a","b"] becomes "a b " with a trailing
				// space.
				subSb.append(installWhiteList.get(i) + " ");
			}
		}

		// Drops this flow number's earlier app-policy record so the new one can take its place.
		List<String> emuiApps = PolicyUtil.getEmuiConfigApps(context, pushModel.getFlownum());
		if (emuiApps.size() > 0) {
			PolicyUtil.deleteHistoryByFlowAndType(context, pushModel.getFlownum(),
					PolicyTypeEnums.POLICY_EMUI_CONFIG_APP.getCode());
			emuiApps.clear();
		}

		List<String> whiteListApps = HuaWeiPolicyManager.getInstance(context).getInstallPackageWhiteList();
		if (whiteListApps != null && whiteListApps.size() > 0) {
			// The whole current whitelist is removed, so it is rebuilt from scratch below.
			HuaWeiPolicyManager.getInstance(context).removeInstallPackageWhiteList(whiteListApps);
		}

		List<PushModel> models = PolicyUtil.getEmuiAppPolicyModels(context);
		List<String> allowedPackageNames = new ArrayList<String>();
		int allowApp = 0;
		if (models.size() > 0) {
			PushModel model = null;
			for (Iterator<PushModel> it = models.iterator(); it.hasNext();) {
				model = it.next();

				String desc = model.getDesc();
				int ret = model.getAllowApp();
				// One whitelist policy among the stored models is enough to set allowApp to 1.
				if (ret == 1) {
					// 如果有策略是白名单，则需要添加应用到白名单
					allowApp = 1;
				}

				List<String> packageNames = PolicyUtil.splitDesc(desc);
				if (packageNames != null && packageNames.size() > 0) {
					allowedPackageNames.addAll(packageNames);
				}
			}
		}

		List<String> nsAppPackageNames = PolicyUtil.getAllowedPackageNames(context);
		if (nsAppPackageNames.size() > 0) {
			allowedPackageNames.addAll(nsAppPackageNames);
		}

		// Duplicates are kept; a package named by several sources appears more than once in the
		// list passed on.
		if (installWhiteList != null && installWhiteList.size() > 0) {
			allowedPackageNames.addAll(installWhiteList);
		}

		boolean result = false;
		// 如果推送下来的是黑名单，需要看一下本地是否有白名单的应用存在，如果有要添加到白名单，如果没有白名单策略，需要删除所有的白名单
		if (pushModel.getAllowApp() == 0) {// 黑名单
			// With no stored whitelist policy, the whitelist is cleared again and this counts as
			// success without any add.
			if (allowApp == 0) {
				// 没有白名单策略
				HuaWeiPolicyManager pluginHelper = HuaWeiPolicyManager.getInstance(context);
				List<String> allApps = pluginHelper.getInstallPackageWhiteList();
				pluginHelper.removeInstallPackageWhiteList(allApps);
				result = true;
			} else {
				// 有白名单策略
				result = HuaWeiPolicyManager.getInstance(context).addInstallPackageWhiteList(allowedPackageNames);
			}
		} else {
			result = HuaWeiPolicyManager.getInstance(context).addInstallPackageWhiteList(allowedPackageNames);
		}
		// History is written only when the whitelist update succeeded; an empty push is stored as
		// the literal "NULL".
		if (result) {
			if (subSb.length() > 0) {
				PolicyUtil.addEmuiConfigAppHistory(context, pushModel.getFlownum(), subSb.toString(),
						pushModel.getAllowApp());
			} else {
				PolicyUtil.addEmuiConfigAppHistory(context, pushModel.getFlownum(), "NULL", pushModel.getAllowApp());
			}
			retCode = 1;
		}

		return retCode;
	}

}
