/*
 * Carries out a device wipe or unenrollment from a command, request id and token that
 * setRemoveInfo stores in RemoveInfoStore beforehand. removeDeviceWithNotice is the entry point.
 * It removes a container when the status check allows, shows a toast, deletes policy history, and
 * then runs clearDevice after a 3000 ms delay on the main looper. clearDevice reads the stored
 * values back, lifts uninstall protection and app hiding, and on region devices restores hidden
 * system activities. Depending on the command value and on whether the app is device owner,
 * profile owner or plain admin, it then factory-resets, wipes data, or drops admin and owner
 * rights.
 */
package com.obvivex.emmsdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.obvivex.emm.support.util.CommonUtils;
import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.api.EmmInternal;
import com.obvivex.emmsdk.base.model.PresetDeviceOwnerConfigModel;
import com.obvivex.emmsdk.base.spInfo.RemoveInfoStore;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.base.util.ToastUtil;
import com.obvivex.emmsdk.business.devAdmin.DevAdminImpl;
import com.obvivex.emmsdk.component.knox.util.KnoxUtil;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.impl.deviceowner.DeviceOwnerManagerImpl;
import com.obvivex.emmsdk.control.admin.DeviceAdminHelper;
import com.obvivex.emmsdk.plugin.huawei.HuaWeiPolicyManager;
import com.obvivex.emmsdk.vendor.tdtech.TdTechPolicyManager;
import com.obvivex.emmsdk.vendor.whitelist.AppWhiteListManager;

import com.obvivex.emm.huaweiplugin.aidl.IHuaweiPluginService;

/*
 * 设备擦除业务类
 */

public class DeviceRemoveHelper {
	private final static String TAG = "dgel";
	
	/**
	 * Package-private and reached here only through the delayed runnable, so the values it reads
	 * are whatever setRemoveInfo last stored. Any cmd other than 13, 14 or 15 still runs the
	 * common restore steps but takes neither the wipe branch nor the removal branch.
	 */
	static void clearDevice(Context context){
		int cmd = RemoveInfoStore.getCommand();
		String requestId = RemoveInfoStore.getRequestId();
		String token = RemoveInfoStore.getToken();
		NsLog.d(TAG, "开始擦除设备,cmd=" + cmd);
		
		CommonUtils.sendUninstallStatus(context, true, "true");
		TdTechPolicyManager tdTechPolicyManager = TdTechPolicyManager.getInstance(context);
		DeviceAdminHelper deviceAdminHelperImpl = DeviceAdminHelper.getInstance(context);
		
		// Passes the stored token through to the vendor manager so uninstall protection is lifted
		// before any reset or admin removal below.
		tdTechPolicyManager.removeUninstallWhiteList(token, 1);
		NsLog.d(TAG, "擦除设备，鼎桥插件移除防卸载白名单");
		
		// This app's own package and the plugin package are both added with value 0, ahead of the
		// wipe or removal steps.
		AppWhiteListManager.getInstance(context).addToWhiteList(context.getPackageName(), 0);
		AppWhiteListManager.getInstance(context).addToWhiteList("com.obvivex.emm.miuiplugin", 0);
		//恢复不管制APP
	    DeviceOwnerManagerImpl.getInstance().setAppHidden(context, context.getPackageName(), false);
		
		// Only on region devices, five system activities are un-hidden through the plugin service.
		// A null service or a RemoteException is logged, and the removal still continues.
		if (EmmInternal.isRegionDevice(context)) {
            HuaWeiPolicyManager huaWeiPolicyManager = HuaWeiPolicyManager.getInstance(context);
            NsLog.d("HuaWeiPolicyManager", "hideSysApplication  hide=" + false);
            IHuaweiPluginService pluginService = huaWeiPolicyManager.getPluginService();
            if (pluginService == null) {
                NsLog.d("HuaWeiPolicyManager", "hideSysApplication HUA WEI PLUGIN SERVICE IS NULL");
            } else {
                // 恢复显示被隐藏的系统应用页面
                try {
                    pluginService.hideActivity("com.android.systemui",
                            "com.android.systemui.flashlight.FlashlightActivity", false);
                    pluginService.hideActivity("com.huawei.systemmanager",
                            "com.huawei.systemmanager.mainscreen.MainScreenActivity", false);
                    pluginService.hideActivity("com.huawei.android.thememanager",
                            "com.huawei.android.thememanager.HwThemeManagerActivity", false);
                    pluginService.hideActivity("com.android.mediacenter",
                            "com.android.mediacenter.PageActivity", false);
                    pluginService.hideActivity("com.android.soundrecorder",
                            "com.android.soundrecorder.SoundRecorder", false);
                } catch (RemoteException e) {
                    NsLog.e("HuaWeiPolicyManager", "hideSysApplication exception:" + e);
                }
            }
        }
		
		if(cmd == 13){
			//wipe device
			NsLog.d(TAG, "开始wipe device,cmd=" + cmd);
			
			// A requestId of "1" passes true to factoryReset; any other value, including null,
			// passes false.
			deviceAdminHelperImpl.factoryReset("1".equals(requestId)?true:false);
			
			DeviceOwnerManagerImpl.getInstance().disableOwner(context, false);
			DeviceOwnerManagerImpl.getInstance().removeDeviceOwner(context);
		}else if(cmd == 14 || cmd == 15){
			// remove device
			NsLog.d(TAG, "开始remove device,cmd=" + cmd);
			
			// Device owner case: owner rights are cleared first. Region devices then always reset.
			// Other devices reset only when a preset config exists and its removeDeviceOwner is 0.
			// A missing config or any other value removes admin and owner rights instead.
			if(DeviceOwnerManagerImpl.getInstance().isDeviceOwnerApp(context)){
				DeviceOwnerManagerImpl.getInstance().clearDeviceOwner(context);
				if (EmmInternal.isRegionDevice(context)) {
					NsLog.d(TAG, "isRegionDevice doClear deviceOwner ");
					deviceAdminHelperImpl.factoryReset(false);
				} else {
					PresetDeviceOwnerConfigModel model = DeviceOwnerManagerImpl.getInstance().getPresetConfig(context);
					if (model != null
							&& model.getAppConfig().getRemoveDeviceOwner() == 0) {
						NsLog.d(TAG, "doClear deviceOwner removeDeviceOwner == 0");
						deviceAdminHelperImpl.factoryReset(false);
					} else {
						NsLog.d(TAG, new StringBuilder("doClear deviceOwner ").append((model == null) ? "no config"
								: "removeDeviceOwner == 1").toString());
						deviceAdminHelperImpl.removeAdmin();
						DeviceOwnerManagerImpl.getInstance().disableOwner(context, false);
						DeviceOwnerManagerImpl.getInstance().removeDeviceOwner(context);
					}
				}
			} else if (DeviceOwnerManagerImpl.getInstance().isProfileOwnerApp(context)) {
				// On international industry builds, data is wiped directly through
				// DevicePolicyManager.wipeData(0) while the app is still profile owner. Other
				// builds use factoryReset(false).
				if (EmmInternal.isInternationalIndustry()) {
					DeviceOwnerManagerImpl deviceOwnerManager = DeviceOwnerManagerImpl.getInstance();
					if (deviceOwnerManager.isProfileOwnerApp(context)) {
						deviceOwnerManager.getDevicePolicyManager(context).wipeData(0);
					}
				} else {
					NsLog.d(TAG, "isProfileOwnerApp doClear deviceOwner ");
					deviceAdminHelperImpl.factoryReset(false);
				}
			} else {
				NsLog.d(TAG, "doClear not deviceOwner");
				// 去激活
				if (DevAdminImpl.getInstance().isActivate()) {
					deviceAdminHelperImpl.removeAdmin();
				} else {
					deviceAdminHelperImpl.factoryReset(false);
				}
			}
			
		}
	}
	
	public static void removeDeviceWithNotice(final Context context){
		// The container is removed only when the platform supports it and its status is not 201.
		// The result code is only logged.
		if (DeviceUtil.isKnoxSupported() && KnoxUtil.getContainerStatus() != 201) {
			int result = KnoxUtil.removeKnoxContainer();
			NsLog.d(TAG, "remove knox container result:" + result);
		}
		ToastUtil.showToast(context, context.getString(R.string.dinggov_dingguard_obvivex_device_removed));
		PolicyUtil.deleteAllPolicyHistory(context);
		
		// The toast and history deletion happen at once, while clearDevice waits 3000 ms on the
		// main thread. This leaves the notice on screen for that time before the reset or removal
		// starts.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				 clearDevice(context);
			}
		}, 3000);
	}
	

	
	/**
	 * 添加删除设备数据
	 */
	public static void setRemoveInfo(int cmd,String request_id,String token){
		// Must be called before removeDeviceWithNotice, because clearDevice reads these three
		// values back when its delayed task runs. A second call before then overwrites the pending
		// values.
		RemoveInfoStore.setCommand(cmd);
		RemoveInfoStore.setRequestId(request_id);
		RemoveInfoStore.setToken(token);
	}
}
