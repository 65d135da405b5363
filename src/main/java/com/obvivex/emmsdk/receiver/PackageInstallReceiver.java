/*
 * Reacts to package added and removed broadcasts by running device-management follow-up for the
 * affected package. On an add it reports pending store installs whose installed version matches,
 * refreshes fence state, queues a background disable check, binds or reports vendor plugins,
 * configures the safe launcher, and reapplies install and app-use restrictions when this app is
 * device or profile owner. On a remove it unbinds or reports plugins and restores the launcher and
 * multi-window settings. For three admin and plugin packages, any received action also starts
 * PluginInstallHandleService.
 */
package com.obvivex.emmsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.obvivex.emm.support.util.CommonUtils;
import com.obvivex.emmsdk.api.EmmInternal;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.base.model.AppConfigModel;
import com.obvivex.emmsdk.base.spInfo.SpInfo;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.core.EmmCore;
import com.obvivex.emmsdk.impl.deviceowner.DeviceOwnerManagerImpl;
import com.obvivex.emmsdk.util.AppConfigUtil;
import com.obvivex.emmsdk.util.StrategyUtil;
import com.obvivex.emmsdk.control.admin.DeviceAdminHelper;
import com.obvivex.emmsdk.dgec.dged.EmuiFenceState;
import com.obvivex.emmsdk.plugin.huawei.HuaWeiPolicyManager;
import com.obvivex.emmsdk.business.push.PolicyParser;
import com.obvivex.emmsdk.manager.policy.SafePolicyHelper;
import com.obvivex.emmsdk.manager.miui.MiuiPluginManager;
import com.obvivex.emmsdk.manager.miui.MiuiDevice;
import com.obvivex.emmsdk.service.PluginInstallHandleService;
import com.obvivex.emmsdk.service.PluginStatusUploadService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PackageInstallReceiver extends BroadcastReceiver {
	public void onReceive(Context context, Intent intent) {
		// The data string has the form "package:<name>"; with an empty value no package can be
		// acted on, so the broadcast is dropped.
		String packageName = intent.getDataString();// 获取包名
		if(TextUtils.isEmpty(packageName)){
			NsLog.e("PackageInstallReceiver", "得不到包名");
			return;
		}
		// Strips the eight-character "package:" prefix, e.g. "package:com.nq.mcm" becomes
		// "com.nq.mcm".
		packageName = packageName.substring(8);
		NsLog.d(PackageInstallReceiver.class.getSimpleName() , intent.getAction() + ", pkgName=" + packageName);
		if(Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())){
			List<String> browserApps = PolicyUtil.getAllowedPackageNames(context);
			// Only packages on the allowed list get the store-install bookkeeping below. On a
			// region device, disAllowUseApp is first called with false, the opposite of the true
			// used for blocked packages further down.
			if(browserApps.contains(packageName)){
				NsLog.e("PackageInstallReceiver", "getAppStoreAppList contains");

				if(EmmInternal.isRegionDevice(context)){
					DeviceOwnerManagerImpl.getInstance().disAllowUseApp(context, packageName, false);
				}

				com.obvivex.emmsdk.base.model.AppConfigModel appConfigModel = AppConfigUtil.getAppConfigModel(context, packageName);
				if(appConfigModel != null){
					NsLog.e("PackageInstallReceiver", "appConfigModel not null");
					String appId = appConfigModel.getAppId();
					int packageVersionCode = AppUtil.getInstalledAppVersionCode(context, packageName);
					if(ProviderUris.codeMap != null){
						// Pending installs are keyed by package name joined with the expected
						// version code, e.g. "com.foo" and 12 give "com.foo12". Success is posted
						// and the entry removed only when the installed code is not -1 and equals
						// the stored target.
						String key = packageName + packageVersionCode;
						HashMap<String, Integer> pendingInstallVersions = ProviderUris.codeMap;
						if(pendingInstallVersions != null && pendingInstallVersions.size() > 0 && pendingInstallVersions.get(key) != null){
							int targetVersion = pendingInstallVersions.get(key);
							if(packageVersionCode != -1 && packageVersionCode == targetVersion){
								EmmSDK.getAppManager().postInstallResult(true, appId, packageName);
								ProviderUris.codeMap.remove(key);
							}
						}
					}

					// The saved config is cleared whether or not a pending entry matched, so each
					// config is consumed by a single install.
					AppConfigUtil.clearAppConfig(context, packageName);
				}
			}
			// Fence state and the disable check run for every added package, not only allowed
			// ones. The check runs off the main thread.
			PolicyUtil.updateFenceAppState(context, packageName);
			new WhiteListCheckTask(context, packageName).execute();
			// At most one plugin branch can match per package. The Huawei status is reported only
			// when isHuaweiPluginActive returns true.
			if("com.obvivex.emm.huaweiplugin".equals(packageName)){
				EmuiFenceState.update(context);
				boolean ret = EmmCore.bindHuaweiService();
				HuaWeiPolicyManager mgr = HuaWeiPolicyManager.getInstance(context);
				if(mgr.isHuaweiPluginActive()){
					reportPluginStatus(context, true, "huawei");
				}
				NsLog.d(PackageInstallReceiver.class.getSimpleName(), "bind hua wei plugin result:" + ret);
			}
			else if("com.obvivex.emm.yuanxinplugin".equals(packageName)){
				if(DeviceUtil.isLenovoDevice()){
					EmmCore.bindYuanxinService();
					reportPluginStatus(context, true, "yuanxin");
				}
			}
			else if("com.obvivex.emm.miuiplugin".equals(packageName) && MiuiDevice.canControlDevice()){
				EmmCore.bindMiuiService();
			}
			else if(packageName.equals("com.huawei.hwvplayer.youku")){
				// When this app is profile owner, an install of this package inside the work
				// profile is removed right away, using the name's hash code as the id string.
				if (EmmSDK.getDeviceOwnerManager().isProfileOwnerApp(context) && AppUtil.isWorkInProfile(context)) {
					AppUtil.uninstallApp(context, packageName.hashCode() + "", packageName);
				}
			}

			if("com.obvivex.emmshell".equals(packageName)){
				AppUtil.setAppIconEnable(context, false);
			}
			if(packageName.equals("com.nq.safelauncher")){
				// On Android 9 and later Huawei devices this only logs whether the plugin service
				// is null; no launcher call is made here.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Build.BRAND.equalsIgnoreCase("huawei")) {

					HuaWeiPolicyManager policyManager = HuaWeiPolicyManager.getInstance(context);
					NsLog.d("HuaWeiPolicyManager", "setHuaWeiPluginDefaultLauncher");
					if (policyManager.getPluginService() == null) {
						NsLog.d("HuaWeiPolicyManager", "setHuaWeiPluginDefaultLauncher HUA WEI PLUGIN SERVICE IS NULL");
					}
				}
				// The launcher is started directly only when the guide is not shown.
				if(!AppUtil.startGuide(context)){
					AppUtil.launchSafeLauncher(context);

				}
				AppUtil.allowMultiWindowMode(false);//禁止分屏
				CommonUtils.setDefaultLauncher(context, Boolean.valueOf(SpInfo.isSafeLauncherEnabled()), null);

			}

			Context targetContext = context;
			// The disable policy is reapplied only in the device or profile owner role. Installs
			// are blocked if the policy forbids them, and the new package is blocked if
			// blockedSites lists it.
			if (DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(targetContext)) {
				StrategyUtil.DisableStatus disableStatus = SafePolicyHelper.getDisablePolicy(targetContext);
				if (!disableStatus.isInstallEnable) {
					DeviceOwnerManagerImpl.getInstance().disallowInstallApps(context, true);
				}
				if(disableStatus.blockedSites != null && disableStatus.blockedSites.size() > 0 && disableStatus.blockedSites.contains(packageName)){
					DeviceOwnerManagerImpl.getInstance().disAllowUseApp(targetContext, packageName, true);
				}
			}

			// A reinstalled single-app package is registered again so single-app mode keeps using
			// it.
			String singleApp = SpInfo.getSingleAppPkgName();
			if(!TextUtils.isEmpty(singleApp) && packageName.equals(singleApp)){
				AppUtil.addSingleApp(context, singleApp);
			}
		} else if(Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			// On a region device the Huawei binding is left as is when the plugin is removed.
			if("com.obvivex.emm.huaweiplugin".equals(packageName) && !EmmInternal.isRegionDevice(context)){
				EmmCore.unbindHuaweiService();
				reportPluginStatus(context, false, "huawei");
			}
			else if("com.obvivex.emm.yuanxinplugin".equals(packageName)){
				if(DeviceUtil.isLenovoDevice()) {
					reportPluginStatus(context, false, "yuanxin");
				}
			}else if("com.obvivex.emm.miuiplugin".equals(packageName)){
				MiuiPluginManager.resetRetryCount();
				Intent service = new Intent(context, PluginStatusUploadService.class);
				service.putExtra("miui_status", false);
				service.putExtra("upload_plugin", "MIUI");
				context.startService(service);
			}
			// Removing the safe launcher re-allows multi-window and calls setDefaultLauncher with
			// true.
			if (packageName.equals("com.nq.safelauncher")){

				"com.obvivex.emm.tddual_plugin".equals(packageName);
				AppUtil.allowMultiWindowMode(true);
				CommonUtils.setDefaultLauncher(context, true, "true");
			}
			if(packageName.equals("com.nq.mcm")){
				new PackageInstallThread(this, context).start();
			}
		}

		// This block runs whatever the action. setPackage keeps the intent inside this app, and a
		// failure to start the service is logged instead of escaping onReceive.
		if("com.nq.mdm.admin".equals(packageName)
				|| "com.obvivex.emm.tddual_plugin".equals(packageName)
				|| "com.obvivex.emm.huaweiplugin".equals(packageName)){
			try{
				Intent policyUpdateService = new Intent(context, PluginInstallHandleService.class);
				policyUpdateService.setPackage(context.getPackageName());
				context.startService(policyUpdateService);
			}catch (Exception e){
				NsLog.e(PackageInstallReceiver.class.getSimpleName(), "exception re do all restriction policy:" + e);
			}
		}

	}

	/**
	 * Huawei and Yuanxin reports both carry the installed flag under the "hua_wei_status" extra.
	 * The plugin name tells the service which plugin it is.
	 */
	private void reportPluginStatus(Context context, boolean installed, String plugin){
		Intent uploadService = new Intent(context, PluginStatusUploadService.class);
		uploadService.putExtra("hua_wei_status", installed);
		uploadService.putExtra("upload_plugin", plugin);
		context.startService(uploadService);
	}

	/**
	 * Holds one package name for a single background check. A new task is built per broadcast,
	 * since an AsyncTask can be executed only once.
	 */
	class WhiteListCheckTask extends AsyncTask<Void, Void, Void>{

	    private Context context;
		private String pkgName;
        public WhiteListCheckTask(Context context, String pkgName) {
			this.context = context;
			this.pkgName = pkgName;
		}

        @Override
        protected Void doInBackground(Void... params) {
            // If another policy marks the package as disabled, it is turned off through
            // DeviceAdminHelper using the application context, which outlives this receiver call.
            if (PolicyParser.isOtherPolicyDisableApp(null, pkgName) && !TextUtils.isEmpty(pkgName)){

				ArrayList<String> packagesList = new ArrayList<>();
				packagesList.add(pkgName);
				DeviceAdminHelper.getInstance(context.getApplicationContext()).setAppEnable(packagesList, false);

			}
            return null;
        }

    }

}
