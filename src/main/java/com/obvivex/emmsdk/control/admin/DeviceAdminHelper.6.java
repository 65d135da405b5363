package com.obvivex.emmsdk.control.admin;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.obvivex.emm.support.util.NetworkUtil;
import com.obvivex.emm.support.util.SupportUtil;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.api.UserManager;
import com.obvivex.emmsdk.base.model.PresetDeviceOwnerConfigModel;
import com.obvivex.emmsdk.base.model.fence.FenceModel;
import com.obvivex.emmsdk.base.spInfo.DeviceSpInfo;
import com.obvivex.emmsdk.base.spInfo.RegisterSpInfo;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.component.knox.util.KnoxUtil;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.consts.Env;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.device.DeviceRestriction;
import com.obvivex.emmsdk.device.owner.DeviceOwnerManager;
import com.obvivex.emmsdk.manager.app.AppPolicyHelper;
import com.obvivex.emmsdk.manager.fence.FenceRepository;
import com.obvivex.emmsdk.manager.fence.FenceRestrictionResolver;
import com.obvivex.emmsdk.manager.huawei.HuaweiHelper;
import com.obvivex.emmsdk.manager.huawei.HuaweiPolicyManager;
import com.obvivex.emmsdk.manager.policy.PolicyParser;
import com.obvivex.emmsdk.manager.policy.SafePolicyHelper;
import com.obvivex.emmsdk.manager.report.ReportSender;
import com.obvivex.emmsdk.manager.restriction.RestrictionHelper;
import com.obvivex.emmsdk.manager.samsung.SamsungManager;
import com.obvivex.emmsdk.manager.task.TaskManager;
import com.obvivex.emmsdk.util.ConfigKeys;
import com.obvivex.emmsdk.strategy.DisableUtil;
import com.obvivex.emmsdk.util.ReportRequestUtil;
import com.obvivex.emmsdk.util.StrategyUtil;
import com.obvivex.emmsdk.util.StrategyUtil.DisableStatus;
import com.obvivex.emmsdk.service.PromptService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备管理辅助类，该类用来设置已注册设备的限制信息
 */
public class DeviceAdminHelper {

	/**
	 * DeviceAdminHelper单例对象
	 */
	private static DeviceAdminHelper instance;
	/**
	 * android api: 设备管理器类
	 */
	private DevicePolicyManager devicePolicyManager;
	/**
	 * 设备管理广播组件
	 */
	private ComponentName adminComponent;

	/**
	 * 设备禁用情况
	 */
	private DisableStatus deviceState;
	/**
	 * 合规禁用情况
	 */
	private DisableStatus compliancePolicyState;
	/**
	 * 围栏下发的禁用情况
	 */
	private DisableStatus complianceRestriction;
	/**
	 * 三星safe策略禁用情况
	 */
	private DisableStatus extraPolicyState;
	/**
	 * 相机禁用值 0:允许 1：禁用
	 */
	private int cameraPattern;
	private Context context;

	/**
	 * 禁用或者取消禁用指纹解锁
	 *
	 * @param iPattern 1:取消禁用 0：禁用
	 * @param statuses 状态
	 */
	private boolean restrictFingerprintUnlock(int iPattern, DisableStatus... statuses) {
		isOutSafeRegion();
		// A disable request (0) while the user is on vacation is reported as done without touching
		// the device, so fingerprint unlock stays as it is. Enable requests still go through.
		if (EmmSDK.getUserManager() != null && EmmSDK.getUserManager().isUserVacation() && iPattern == 0) {
			return true;
		}
		// Values other than 0 and 1 are ignored but still return true, so callers cannot tell them
		// apart from an applied change.
		if (iPattern != 1 && iPattern != 0) {
			NsLog.d("DeviceAdminHelper",
					"\u7981\u7528\u5b89\u88c5\u5378\u8f7d\u914d\u7f6e\u503c\u4e0d\u6b63\u786e\uff0c\u4e0d\u5904\u7406");
			return true;
		}
		// Any one status that forbids fingerprint unlock blocks re-enabling it. Disabling is never
		// blocked here. Every element of statuses must be non-null.
		for (DisableStatus status : statuses) {
			if (!status.isFingerprintEnable && iPattern == 1) {
				NsLog.d("DeviceAdminHelper",
						"\u5f53\u524d\u7b56\u7565\u6216\u5408\u89c4\u5bf9\u6307\u7eb9\u89e3\u9501\u9650\u5236\uff0c\u4e0d\u5141\u8bb8\u6062\u590d\uff01");
				return true;
			}
		}
		boolean disAllow;
		if (iPattern == 0) {
			disAllow = true;
		} else {
			disAllow = false;
		}
		// The change is made only when a policy manager exists and this admin component is active.
		// Otherwise nothing changes and true is still returned.
		DevicePolicyManager dpm = this.devicePolicyManager;
		if (dpm != null) {
			ComponentName admin = this.adminComponent;
			if (admin != null && dpm.isAdminActive(admin)) {
				try {
					// setKeyguardDisabledFeatures replaces the whole feature bitmask for this
					// admin. Writing 32 or 0 therefore also drops any other keyguard feature bits
					// this admin had set. Below API 23 nothing is changed.
					if (Build.VERSION.SDK_INT >= 23) {
						NsLog.d("DeviceAdminHelper", "disAllowFingerPrint=====disAllow====" + disAllow);
						if (disAllow) {
							// KEYGUARD_DISABLE_FINGERPRINT
							this.devicePolicyManager.setKeyguardDisabledFeatures(this.adminComponent, 32);
						} else {
							this.devicePolicyManager.setKeyguardDisabledFeatures(this.adminComponent, 0);
						}
					}
				} catch (Exception e) {
					NsLog.e("DeviceAdminHelper", "exception while disAllowFingerPrint:" + Log.getStackTraceString(e));
				}
			}
		}
		// Always true, whether or not the device was changed.
		return true;
	}

	/**
	 * 清除设备上的管理状态和限制，注册完成时在后台上报设备状态并删除本地数据
	 */
	public void clearDevice(final Context context) {
		// Local policies and vendor restrictions are torn down on the calling thread. Reporting
		// and file removal run later, and only for a completed registration.
		SupportUtil.markDeviceAdmin(context, true, "true");
		AppUtil.disableSamSungKioskMode();
		AppUtil.clearDefaultLauncher();
		DisableUtil.reset();
		HuaweiPolicyManager.getInstance(context).releasePackage(context.getPackageName());
		HuaweiHelper.resetPolicies(context);
		HuaweiHelper.clearPolicies(context);
		RestrictionHelper.clear(context);
		HuaweiHelper.setPolicyEnabled(context, false);
		if (DeviceUtil.isSamsung() && DeviceRestriction.isEnabled()) {
			SamsungManager.getInstance(context).release();
		}
		// The legacy admin is released only when that package is installed, that is, when its
		// version code is above 0.
		if (AppUtil.getInstalledAppVersionCode(context, "com.nq.mdm.admin") > 0) {
			getInstance(context).releaseLegacyAdmin();
		}
		KnoxUtil.release(context);
		AppPolicyHelper.clear(context);
		boolean registerComplete = RegisterSpInfo.isRegisterComplete();
		NsLog.d("DeviceAdminHelper", "REGISTER_DEVICE_COMPLETE_KEY\uff1a" + registerComplete);
		TaskManager.getInstance().cancel(context);
		if (registerComplete) {
			// The report, device-owner teardown, the wait and the deletion run on a new thread,
			// off the caller.
			new Thread(new Runnable() {
				@Override
				public void run() {
					NsLog.d("DeviceAdminHelper", "\u66f4\u65b0\u8bbe\u5907\u72b6\u6001");
					// The 3108 status report is sent before device-owner state is cleared and
					// local files are removed.
					new ReportSender(context).send(3108, ReportRequestUtil.build(context, 3108), null);
					String flag = DeviceSpInfo.getDeviceFlag();
					DeviceAdminHelper.this.setDeviceFlag("1".equals(flag));
					PresetDeviceOwnerConfigModel presetConfig = DeviceOwnerManager.getInstance()
							.getPresetConfig(DeviceAdminHelper.this.context);
					// These device-owner calls use the instance field context, not the parameter
					// passed to clearDevice.
					if (DeviceOwnerManager.getInstance().isDeviceOrProfileOwnerApp(DeviceAdminHelper.this.context)) {
						// The device owner is cleared only when a preset config exists and its
						// removeDeviceOwner value is 0. Restrictions are reset whenever the app is
						// device or profile owner.
						if (presetConfig != null && presetConfig.getAppConfig().getRemoveDeviceOwner() == 0) {
							DeviceOwnerManager.getInstance().clearDeviceOwner(DeviceAdminHelper.this.context, presetConfig);
						}
						DeviceAdminHelper.resetRestrictions(DeviceAdminHelper.this);
					}
					context.stopService(new Intent(context, PromptService.class));
					int type = ConfigKeys.currentType;
					try {
						// An interrupt cuts the wait short but does not skip the deletion that
						// follows.
						Thread.sleep(3000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Removes the whole Env.DIR_NQ tree.
					File file = new File(Env.DIR_NQ);
					DeviceAdminHelper.deleteDirectory(file);
					DeviceAdminHelper.deleteDirectory(file);
				}
			}).start();
		}
	}

	/**
	 * 递归删除目录及其中的文件
	 */
	public static void deleteDirectory(File file) {
		// A missing path, or a path that is not a directory, is left untouched.
		if (file.exists() && file.isDirectory()) {
			for (File child : file.listFiles()) {
				if (child.isFile()) {
					// Delete results are not checked. If any child remains, the delete of this
					// directory fails without notice.
					child.delete();
				} else if (child.isDirectory()) {
					deleteDirectory(child);
				}
			}
			file.delete();
		}
	}

	/**
	 * 根据下发的限制策略设置设备限制
	 */
	public boolean restrictionDevice(String source, String restriction) {
		String policy = restriction;
		isOutSafeRegion();
		NsLog.d("DeviceAdminHelper", "restrictionDevice isOutSafeRegion" + false);
		NsLog.d("DeviceAdminHelper", "restrictionDevice:" + restriction);
		// A null restriction clears all restrictions and counts as success.
		if (restriction == null) {
			clearRestrictions((String) null);
			return true;
		}
		// When "payloads" is present, policy becomes the "payload" of the last entry that has one.
		// If parsing fails, the raw restriction string is used as the policy.
		try {
			JSONObject object = new JSONObject(restriction);
			if (!object.isNull("payloads")) {
				JSONArray jsonArray = object.getJSONArray("payloads");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					if (!jsonObject.isNull("payload")) {
						policy = jsonObject.getJSONObject("payload").toString();
					}
					NsLog.d("DeviceAdminHelper", "restrictionDevice:" + policy);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		boolean isSafePolicy = PolicyParser.isSafePolicy(policy);
		boolean isSamsung = DeviceUtil.isSamsungDevice(context);
		boolean result;
		// Samsung safe policies on any other device are skipped and reported as successful.
		if (isSafePolicy) {
			if (!isSamsung) {
				NsLog.d("DeviceAdminHelper",
						"\u975e\u4e09\u661f\u8bbe\u5907\uff0c\u5ffd\u7565\uff0c\u540c\u65f6\u8ba4\u4e3a\u6267\u884c\u6210\u529f");
				return true;
			}
			result = SafePolicyHelper.applySafePolicy(context, policy, true);
			if (result) {
				// GPS is allowed unless pinganGps is 1. It is set only after the safe policy
				// applied successfully.
				setSafeGpsAllowed(PolicyParser.getInt(policy, "pinganGps") == 1 ? false : true);
			}
		} else {
			int allowScreenShot = PolicyParser.getInt(policy, "allowScreenShot");
			NsLog.d("DeviceAdminHelper",
					"\u8bbe\u5907\u5141\u8bb8\u622a\u5c4f\u60c5\u51b5\uff081 \u5141\u8bb8\uff09\uff1a" + allowScreenShot);
			// Only allowCamera 1 yields pattern 0 (allowed). Any other value yields 1 (disabled).
			// The SD card mapping on the next line works the same way.
			this.cameraPattern = PolicyParser.getInt(policy, "allowCamera") == 1 ? 0 : 1;
			int sdCardPattern = PolicyParser.getInt(policy, "allowSDCard") == 1 ? 0 : 1;
			int allowWifi = PolicyParser.getInt(policy, "allowWifi");
			int allowCellular = PolicyParser.getInt(policy, "allowCellular");
			int allowBluetooth = PolicyParser.getInt(policy, "allowBluetooth");
			PolicyParser.getInt(policy, "allowSlot2");
			List callWhiteList = PolicyParser.getList(policy, "callWhiteList");
			if (callWhiteList != null) {
				DeviceRestriction.setCallWhiteList((String[]) callWhiteList.toArray(new String[callWhiteList.size()]));
			}
			List dedicatedApps = PolicyParser.getList(policy, "dedicateDeviceAppList");
			if (dedicatedApps != null) {
				DeviceRestriction.setDedicatedAppList((String[]) dedicatedApps.toArray(new String[dedicatedApps.size()]));
			}
			int allowFactoryReset = PolicyParser.getInt(policy, "allowFactoryReset");
			int allowAudioRecord = PolicyParser.getInt(policy, "allowAudioRecord");
			int allowUsbFileTransfer = PolicyParser.getInt(policy, "allowUsbFileTransfer");
			int allowModifyDateAndTime = PolicyParser.getInt(policy, "allowModifyDateAndTime");
			int allowUnknownSource = PolicyParser.getInt(policy, "allowInstallUnknowSource");
			int allowSafeMode = PolicyParser.getInt(policy, "allowMobileSafeMode");
			int allowUsbDebug = PolicyParser.getInt(policy, "allowUsbDebugMode");
			int allowHotspot = PolicyParser.getInt(policy, "allowMobileHotspot");
			NsLog.d("DeviceAdminHelper",
					"\u8bbe\u5907\u7981\u7528\u4e2a\u4eba\u70ed\u70b9\u60c5\u51b5\uff08 0 \u7981\u7528  1 \u5141\u8bb8\uff09\uff1a"
					+ allowHotspot);
			int allowGps = PolicyParser.getInt(policy, "allowGps");
			NsLog.d("DeviceAdminHelper", "\u8bbe\u5907\u7981\u7528gps\uff081 \u7981\u7528\uff09\uff1a" + allowGps);
			int allowInstallApp = PolicyParser.getInt(policy, "allowInstApp");
			int allowUninstallApp = PolicyParser.getInt(policy, "allowUninstApp");
			int allowCall = PolicyParser.getInt(policy, "allowCall");
			int allowMessage = PolicyParser.getInt(policy, "allowMessage");
			int allowNfc = PolicyParser.getInt(policy, "allowNFC");
			int allowChangeAvatar = PolicyParser.getInt(policy, "allowChgAvatar");
			int allowChangeWallpaper = PolicyParser.getInt(policy, "allowChgWallpaper");
			int allowRoaming = PolicyParser.getInt(policy, "allowRoaming");
			int allowPulldownMenu = PolicyParser.getInt(policy, "allowPulldownMenu");
			List forbidUninstallApps = PolicyParser.getList(policy, "forbidUninstApp");
			int allowSystemUpdate = PolicyParser.getInt(policy, "allowSystemUpdate");
			int allowAppBehaviorLog = PolicyParser.getInt(policy, "allowAppBehaviorLog");
			int allowFingerprint = PolicyParser.getInt(policy, "allowFingerprintForUnlock");
			// All four disable states are re-read on every call, so a restriction lifted elsewhere
			// takes effect here at once.
			this.deviceState = SafePolicyHelper.getDeviceState(context);
			NsLog.d("DeviceAdminHelper", "\u8bbe\u5907\u7981\u7528\u60c5\u51b5\uff1a" + this.deviceState);
			compliancePolicyState = StrategyUtil.getComplianceState(context);
			NsLog.d("DeviceAdminHelper", "\u5408\u89c4\u7981\u7528\u60c5\u51b5\uff1a" + compliancePolicyState);
			List<FenceModel> fences = new FenceRepository().loadFences(context);
			this.complianceRestriction = new FenceRestrictionResolver().resolve(fences);
			NsLog.d("DeviceAdminHelper", "\u56f4\u680f\u7981\u7528\u60c5\u51b5\uff1a" + this.complianceRestriction);
			// Devices other than Samsung get a default DisableStatus for the Samsung slot.
			this.extraPolicyState = new DisableStatus();
			if (DeviceUtil.isSamsungDevice(context)) {
				this.extraPolicyState = SafePolicyHelper.getSamsungSafeState(context);
			}
			NsLog.d("DeviceAdminHelper",
					"\u4e09\u661fsafe\u7b56\u7565\u7981\u7528\u60c5\u51b5" + this.extraPolicyState + "  camera = " + this.cameraPattern);
			int camera = this.cameraPattern;
			DisableStatus[] statuses = new DisableStatus[4];
			statuses[0] = this.deviceState;
			statuses[1] = compliancePolicyState;
			statuses[2] = this.complianceRestriction;
			statuses[3] = this.extraPolicyState;
			restrictCamera(camera, statuses);
			restrictSdCard(sdCardPattern, this.deviceState, compliancePolicyState, this.complianceRestriction, this.extraPolicyState);
			restrictBluetooth(allowBluetooth, this.deviceState, compliancePolicyState, this.complianceRestriction, this.extraPolicyState);
			// restrictCellular runs when cellular is disallowed, or when Wi-Fi is disallowed and
			// no mobile connection is up. Both can hold, so it may run twice with the same
			// arguments.
			if (allowWifi == 0 && !NetworkUtil.isMobileConnected(context)) {
				restrictCellular(allowCellular, this.deviceState, compliancePolicyState, this.complianceRestriction, this.extraPolicyState);
			}
			if (allowCellular == 0) {
				restrictCellular(allowCellular, this.deviceState, compliancePolicyState, this.complianceRestriction, this.extraPolicyState);
			}
			restrictMobileHotspot(allowHotspot, this.deviceState);
			restrictGps(allowGps, allowGps, new DisableStatus[0]);
			restrictScreenShot(allowScreenShot, this.deviceState);
			restrictFactoryReset(allowFactoryReset, this.deviceState);
			// Audio recording stays allowed only if the policy sends 1 and the device state also
			// allows it. The same rule applies to USB file transfer and USB debugging below.
			restrictAudioRecord(allowAudioRecord == 1 && this.deviceState.isAudioRecordEnable);
			restrictUsbFileTransfer(allowUsbFileTransfer == 1 && this.deviceState.isUsbFileTransferEnable);
			restrictModifyDateTime(allowModifyDateAndTime, this.deviceState);
			restrictUnknownSource(allowUnknownSource, this.deviceState);
			restrictSafeMode(allowSafeMode, this.deviceState);
			setUsbDebugRestriction(allowUsbDebug == 1 && this.deviceState.isUsbDebugEnable);
			// The full app list is applied first with false, then the subset filtered by source is
			// applied with true.
			ArrayList<String> appList = PolicyParser.getAppList(policy);
			setAppRestrictionList(appList, false);
			setAppRestrictionList(PolicyParser.filterAppList(source, appList), true);
			restrictInstallApp(allowInstallApp, this.deviceState, compliancePolicyState, this.complianceRestriction, this.extraPolicyState);
			restrictUninstallApp(allowUninstallApp, this.deviceState, compliancePolicyState, this.complianceRestriction, this.extraPolicyState);
			restrictCall(allowCall, this.deviceState, compliancePolicyState, this.complianceRestriction, this.extraPolicyState);
			restrictMessage(allowMessage, this.deviceState, compliancePolicyState, this.complianceRestriction, this.extraPolicyState);
			restrictNfc(allowNfc, this.deviceState, compliancePolicyState, this.complianceRestriction, this.extraPolicyState);
			// Fingerprint unlock is checked against the device, compliance and fence states only,
			// not the Samsung state.
			restrictFingerprintUnlock(allowFingerprint, this.deviceState, compliancePolicyState, this.complianceRestriction);
			restrictChangeAvatar(allowChangeAvatar, this.deviceState, compliancePolicyState, this.complianceRestriction, this.extraPolicyState);
			restrictChangeWallpaper(allowChangeWallpaper, this.deviceState, compliancePolicyState, this.complianceRestriction, this.extraPolicyState);
			restrictRoaming(allowRoaming, this.deviceState, compliancePolicyState, this.complianceRestriction, this.extraPolicyState);
			restrictPulldownMenu(allowPulldownMenu, this.deviceState, compliancePolicyState, this.complianceRestriction, this.extraPolicyState);
			setForbidUninstallList(forbidUninstallApps, true);
			restrictSystemUpdate(allowSystemUpdate, this.deviceState);
			if (allowUsbDebug == 1 && allowUsbFileTransfer == 1) {
				DisableStatus state = this.deviceState;
				if (state.isUsbDebugEnable) {
					boolean usbFileTransferEnable = state.isUsbFileTransferEnable;
				}
			}
			restrictAdbPort(allowAppBehaviorLog, this.deviceState);
			// This branch returns true whatever the individual restrict calls returned.
			result = true;
		}
		return result;
	}

	/**
	 * 禁用或者取消禁用adb调试端口
	 *
	 * @param iEnable 1:取消禁用 0：禁用
	 * @param statuses 禁用adb端口状态
	 */
	private boolean restrictAdbPort(int iEnable, DisableStatus... statuses) {
		isOutSafeRegion();
		final UserManager userManager = EmmSDK.getUserManager();
		// As with fingerprint, a disable request (0) during vacation is reported as done without
		// any change.
		if (userManager != null && EmmSDK.getUserManager().isUserVacation() && iEnable == 0) {
			return true;
		}
		if (iEnable != 1 && iEnable != 0) {
			NsLog.d("DeviceAdminHelper",
					"\u7981\u7528ADB\u7aef\u53e3\u914d\u7f6e\u503c\u4e0d\u6b63\u786e\uff0c\u4e0d\u5904\u7406");
			return true;
		}
		boolean isPortDisabled = false;
		// Any status with isAdbPortDisabled set blocks re-enabling the port. Disabling is never
		// blocked.
		for (DisableStatus status : statuses) {
			if (status.isAdbPortDisabled) {
				isPortDisabled = true;
				break;
			}
		}
		if (isPortDisabled && iEnable == 1) {
			NsLog.d("DeviceAdminHelper",
					"\u5f53\u524d\u7b56\u7565\u6216\u5408\u89c4\u5bf9ADB\u7aef\u53e3\u8fdb\u884c\u4e86\u9650\u5236\uff0c\u4e0d\u5141\u8bb8\u6062\u590d\uff01");
			return true;
		}
		int deviceType = DeviceUtil.deviceType;
		// Only a Huawei device with an available policy manager is actually changed, and that
		// call's result is returned. On all other devices true is returned with no change.
		if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)
				&& HuaweiPolicyManager.getInstance(context).isAvailable()) {
			return HuaweiPolicyManager.getInstance(context).setAdbDisabled(iEnable == 1 ? false : true);
		}
		return true;
	}

}
