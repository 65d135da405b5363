/*
 * Switches a user between leave and return states. Config "0" sets the "userVacation" flag and
 * lifts restriction policies, or applies default admin restrictions on devices that are neither
 * enterprise nor Knox-capable. It then re-enables the apps held in the disable status and in the
 * leave app list. Any other value clears the flag, restarts the restriction service, disables the
 * leave apps, and re-adds the single app when it appears in the blocked list. Both paths queue a
 * fence check and refresh strategies.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.base.spInfo.ManagePolicyInfo;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.control.admin.DeviceAdminHelper;
import com.obvivex.emmsdk.core.task.FenceCheckTask;
import com.obvivex.emmsdk.business.plugin.PluginService;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.util.AppThreadPool;
import com.obvivex.emmsdk.strategy.StrategyHelper;
import com.obvivex.emmsdk.util.StrategyUtil;
import com.obvivex.emmsdk.util.StrategyUtil.DisableStatus;

import java.util.List;

/**
 * @Title: 合规处理——用户请假/销假
 */
public class UserVacationProcessor extends PushCommandHandler2 {

	/**
	 * Publicly readable, and either branch of handle sets it to true.
	 */
	public static boolean vacationActive = false;
	/**
	 * These static fields are overwritten by each new instance's constructor, so all instances
	 * share the values captured by the most recent one.
	 */
	private static List<String> vacationApps; 
	private static DeviceAdminHelper deviceAdminHelper;
	private PluginService pluginService;
	private static DisableStatus disableStatus;

	public UserVacationProcessor(Context context) {
		super(context);
		this.pluginService = PluginService.getInstance(context);
		deviceAdminHelper = DeviceAdminHelper.getInstance(context);
		vacationApps = pluginService.getVacationApps();
		// Read once at construction, so handle acts on the disable status as it was then, not as
		// it is when the command arrives.
		disableStatus = StrategyUtil.getDisableStatus(context);

	}

	@Override
	public int handle(PushModel pushModel) {
		NsLog.d("UserVacationProcessor", "  下发请假指令cmd= 76");
		String config = pushModel.getUserVacation();
		NsLog.d("UserVacationProcessor", "config = "+config);
		SharedPreferenceUtil spUtil = SharedPreferenceUtil.getInstance();
		
		// Only the exact string "0" takes this branch; every other value, "1" included, goes to
		// the else branch.
		if(config.equals("0")) {

            spUtil.putBoolean("userVacation", true);

			Context context = this.context;
			if(DeviceUtil.isEnterpriseDevice(context) || DeviceUtil.isKnoxSupported()) {
				PolicyUtil.cancelAllRestrictionPolicy(context);
			} else {
				DeviceAdminHelper.getInstance(context).applyDefaultRestrictions();
			}

			NsLog.d("UserVacationProcessor", "****设备禁用情况****："+disableStatus);
			//取消禁用应用
			List<String> disableApps = disableStatus.allowedContacts;
			if (disableApps != null && disableApps.size() > 0) {
				for (int i = 0; i < disableApps.size(); i++) {
					NsLog.d("UserVacationProcessor", "------disableApps------" + disableApps.get(i));
					deviceAdminHelper.setAppEnable(disableStatus.allowedContacts, true);
				}
			}
			//取消禁用请假应用列表
			deviceAdminHelper.setAppEnable(vacationApps, true);

			AppThreadPool.executeInBackground(new FenceCheckTask(context));

			StrategyHelper.refresh(context);
			vacationActive = true;
		} else {

			spUtil.putBoolean("userVacation", false);

			Context context = this.context;
			PolicyUtil.startRestrictionService(context);

			//禁用请假应用列表
			deviceAdminHelper.setAppEnable(vacationApps, false);

			//单应用
			String singleApp = ManagePolicyInfo.getSingleAppPkgName();//得到单应用
			// Only a blocked entry equal to the stored single-app package triggers addSingleApp;
			// an empty stored name skips every entry.
			List<String> singleApps = disableStatus.blockedContacts;
			if (singleApps != null && singleApps.size() > 0) {
				for (int i = 0; i < singleApps.size(); i++) {
					NsLog.d("UserVacationProcessor", "------singleApps------" + singleApps.get(i));
					if(!TextUtils.isEmpty(singleApp) && disableStatus.blockedContacts.get(i).equals(singleApp)){
						AppUtil.addSingleApp(context, singleApp);
					}
				}
			}

			AppThreadPool.executeInBackground(new FenceCheckTask(context));

			StrategyHelper.refresh(context);
			vacationActive = true;
		}
		
		// resultCode comes from the base class and is not assigned in this method.
		return resultCode;
	}
	
}
