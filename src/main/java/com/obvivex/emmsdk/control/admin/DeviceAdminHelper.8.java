package com.obvivex.emmsdk.control.admin;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.obvivex.emm.support.util.NetworkUtil;
import com.obvivex.emm.support.util.SystemPropertyUtil;
import com.obvivex.emmsdk.adapter.SamsungSdkAdapter;
import com.obvivex.emmsdk.adapter.owner.DeviceOwnerManager;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.base.model.fence.FenceModel;
import com.obvivex.emmsdk.base.spInfo.PolicySpInfo;
import com.obvivex.emmsdk.component.knox.EdmTypeEnums;
import com.obvivex.emmsdk.component.knox.control.ISamsungAidlService;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.policy.fence.FenceDbHelper;
import com.obvivex.emmsdk.policy.fence.FenceRestrictionChecker;
import com.obvivex.emmsdk.policy.huawei.HuaWeiPolicyManager;
import com.obvivex.emmsdk.policy.huawei.HuaweiAppPolicyFlags;
import com.obvivex.emmsdk.policy.restrict.DeviceRestrictionState;
import com.obvivex.emmsdk.policy.restrict.RestrictionJsonUtil;
import com.obvivex.emmsdk.util.StrategyUtil;
import com.obvivex.emmsdk.util.StrategyUtil.DisableStatus;
import java.util.ArrayList;
import java.util.List;
import vendor.adminplus.plugin.service.aidl.DeviceAdminPluginManager;
import vendor.huawei.plugin.service.aidl.IHuaweiPluginService;

/**
 * 管理设备策略帮助类
 */

@SuppressWarnings("unused")
public class DeviceAdminHelper {
	private int mode;

	/**
	 * 设备禁用状态
	 */
	private DisableStatus deviceState;

	/**
	 * 合规禁用状态
	 */
	private DisableStatus complianceRestriction;

	/**
	 * 优化禁用状态
	 */
	private DisableStatus extraPolicyState;

	private ComponentName adminComponent;

	private Context context;
	private static DeviceAdminHelper instance;

	/**
	 * 根据APP输入的是否进入策略执行禁用设备功能
	 */
	public boolean restrictHuaweiDevice(String whiteListStr, String json) {

		// The vacation check below returns true before the plugin check, so a vacation account
		// reports success even when the Huawei plugin is missing.
		refreshRestrictionState();

		NsLog.d("DeviceAdminHelper", "restrictionHuaWeiDevice isOutSafeRegion" + false);

		//休假号跳过
		if (EmmSDK.getUserManager() != null && EmmSDK.getUserManager().isUserVacation()) {
			return true;
		}

		NsLog.d("DeviceAdminHelper","===========restrictionHuaWeiDevice=============="+json);
		// Returns false only here, when the Huawei plugin is unavailable. Every other path returns
		// true, whether or not the individual restrictions took effect.
		if(!HuaWeiPolicyManager.getInstance(context).isPluginAvailable()){
			return false;
		}

		// A null policy clears everything instead of applying restrictions.
		if (json == null) {
			//清除策略
			clearPolicy((String) null);
		} else {
			int restrictSdCard = RestrictionJsonUtil.getRestrictInt(json, "disableSDCard");//禁用SD卡
			int allowWlan = RestrictionJsonUtil.getRestrictInt(json, "allowWifi");//禁用WLAN
			int allowMobileData = RestrictionJsonUtil.getRestrictInt(json, "allowCellular");//移动网络的数据连接
			int allowMobileHotSpot = RestrictionJsonUtil.getRestrictInt(json, "allowMobileHotspot");//无线局域网 AP(热点)
			int allowNFC = RestrictionJsonUtil.getRestrictInt(json, "allowNFC");//禁用NFC
			int allowDial = RestrictionJsonUtil.getRestrictInt(json, "allowConversation");//禁用语音通话
			int allowPulldownMenu = RestrictionJsonUtil.getRestrictInt(json, "allowPulldownMenu");//禁用下拉菜单
			int allowSms = RestrictionJsonUtil.getRestrictInt(json, "allowMessage");//禁用短信
			int allowUsbTransfer = RestrictionJsonUtil.getRestrictInt(json, "allowUsbFileTransfer");//禁用USB文件传输
			int allowBluetooth = RestrictionJsonUtil.getRestrictInt(json, "allowBluetooth");// 禁用蓝牙
			int allowGps = RestrictionJsonUtil.getRestrictInt(json, "allowGps");// 禁用GPS
			int allowForceOpenGps = RestrictionJsonUtil.getRestrictInt(json, "forceOpenGps"); // 强制打开GPS

			int allowADB = RestrictionJsonUtil.getRestrictInt(json, "allowAdb");// 禁用adb
			int allowSafeMode = RestrictionJsonUtil.getRestrictInt(json, "allowSafeMode");// 禁用安全模式
			int allowUSBOtg = RestrictionJsonUtil.getRestrictInt(json, "allowUSBOtg");//禁用USB OTG
			int allowSetting = RestrictionJsonUtil.getRestrictInt(json, "allowSettings");//允许使用"设置"
			int allowBrowser = RestrictionJsonUtil.getRestrictInt(json, "allowBuiltInBrowser");//允许使用内置浏览器

			int allowUpdate = RestrictionJsonUtil.getRestrictInt(json, "allowUpgrade");// 系统更新
			int allowScreenShot = RestrictionJsonUtil.getRestrictInt(json, "allowScreenShot");//禁用截屏
			int allowClipboard = RestrictionJsonUtil.getRestrictInt(json, "allowClipboard");//禁用剪切板
			int allowSlot2 = RestrictionJsonUtil.getRestrictInt(json, "allowSlot2");//允许使用卡槽2
			int allowSlot2Data = RestrictionJsonUtil.getRestrictInt(json, "allowSlot2Data");//允许卡槽2使用移动网络
			int allowUnknowApp = RestrictionJsonUtil.getRestrictInt(json, "allowInstallUnknowSource");//禁止安装未知应用
			int allowWlanLoc = RestrictionJsonUtil.getRestrictInt(json, "allowWlanLoc");//禁止开启WLAN位置信息
			int allowFactoryReset = RestrictionJsonUtil.getRestrictInt(json, "allowFactoryReset");//禁止恢复出厂设置
			int allowSetTime = RestrictionJsonUtil.getRestrictInt(json, "allowSetDateTime");//禁止设置日期时间


			int allowApn = RestrictionJsonUtil.getRestrictInt(json, "allowAPN");//禁用apn

			//初始化禁用状态
			DisableStatus deviceState = DeviceRestrictionState.getDeviceDisableStatus(context);//设备状态
			NsLog.d("DeviceAdminHelper", "\u8bbe\u5907\u7981\u7528\u60c5\u51b5\uff1a" + deviceState);
			// These locals hide the fields of the same names, so the fields stay unchanged here.
			// The restrict calls below use the values read in this block.
			DisableStatus complianceRestriction = StrategyUtil.getComplianceDisableStatus(context);//合规状态
			NsLog.d("DeviceAdminHelper", "\u5408\u89c4\u7981\u7528\u60c5\u51b5\uff1a" + complianceRestriction);
			List<FenceModel> allDataFromDb = new FenceDbHelper().getAllFences(context);//围栏状态
			DisableStatus extraPolicyState = new FenceRestrictionChecker().getDisableStatus(allDataFromDb);
			NsLog.d("DeviceAdminHelper", "\u56f4\u680f\u7981\u7528\u60c5\u51b5\uff1a" + extraPolicyState);

			//根据设备状态、合规状态、围栏状态处理禁用数据业务逻辑，有则禁用
			if (allowWlan == 0) {
				// With WLAN disallowed, cellular is restricted only while no mobile connection is
				// up. If allowMobileData is also 0, the next block calls restrictCellular a second
				// time with the same arguments.
				if (!NetworkUtil.isMobileConnected(context)) {//如果不可用状态则禁用
					//禁用移动数据
					restrictCellular(allowMobileData,deviceState, complianceRestriction,extraPolicyState);
				}
			}
			if (allowMobileData == 0) {//禁用移动数据
				restrictCellular(allowMobileData,deviceState, complianceRestriction,extraPolicyState);
			}

			restrictSdCard(restrictSdCard,deviceState, complianceRestriction,extraPolicyState);//禁用SDcard

			restrictHotspot(allowMobileHotSpot,deviceState);//禁用热点

			//禁用应用、短信、语音、定位
			if (!HuaweiAppPolicyFlags.allowDialByModel && !HuaweiAppPolicyFlags.isDefaultSmsApp
					&& !HuaweiAppPolicyFlags.skipAppPolicy) {

				//先全部禁用，再针对白名单启用
				ArrayList<String> allDisallowList = RestrictionJsonUtil.getDisallowedApps(json);
				// Order matters. Everything in the disallow list is disabled first, then the
				// whitelisted subset is enabled again. Swapping the two calls would leave
				// whitelisted apps disabled.
				setAppEnable(allDisallowList,false);
				setAppEnable(RestrictionJsonUtil.getWhiteListApps(whiteListStr, allDisallowList),true);

				// Voice, SMS and location are applied only in this branch. Any one of the three
				// HuaweiAppPolicyFlags flags skips them together with the app lists.
				restrictVoice(allowDial,deviceState, complianceRestriction,extraPolicyState);
				restrictMessage(allowSms,deviceState, complianceRestriction,extraPolicyState);

				// 判断是否为EMUI系统
				boolean isEmui;
				// The device counts as EMUI if Build.DISPLAY starts with "EMUI", or if the emui
				// property contains "EmotionUI".
				if (!Build.DISPLAY.toUpperCase().startsWith("EMUI")) {
					String emuiVersion = SystemPropertyUtil.get("ro.build.version.emui");
					isEmui = emuiVersion != null && emuiVersion.contains("EmotionUI");
				} else {
					isEmui = true;
				}
				// 解析EMUI主版本号
				int realEmuiVersion;
				if (isEmui) {
					try {
						String emuiVersion = SystemPropertyUtil.get("ro.build.version.emui");
						// Takes the text between the first "_" and the first "." as the major
						// version, e.g. "EmotionUI_9.1.0" gives 9. If the property is null, has no
						// "." or yields a non-number, an exception is thrown and the version falls
						// back to 0.
						realEmuiVersion = Integer.parseInt(emuiVersion.substring(emuiVersion.indexOf("_") + 1, emuiVersion.indexOf(".")));
					} catch (Exception e) {
						Log.e("OSInfo", "getEMUIVersion exception = " + e.toString());
						realEmuiVersion = 0;
					}
				} else {
					realEmuiVersion = 0;
				}

				int allowGpsInt = allowGps;

				//兼容华为9区位置策略问题
				Log.i("DeviceAdminHelper", "HuaWei Plugin is installed restrictGps: EMUIVer == "+realEmuiVersion+"; allowWlanLoc = "+allowWlanLoc+"; allowgps:"+allowGps);
				// On EMUI 9 and later with WLAN location allowed, GPS is allowed and forced on,
				// whatever allowGps and forceOpenGps say.
				if (allowWlanLoc == 1 && realEmuiVersion >= 9) {
					//WLAN为true,才开始启用定位
					allowGpsInt = 1;
					restrictLocation(allowGpsInt,1,deviceState, complianceRestriction, extraPolicyState);
				}else{
					allowGpsInt = allowGps;
					restrictLocation(allowGpsInt,allowForceOpenGps,deviceState, complianceRestriction, extraPolicyState);
				}
			}

			restrictStatusBar(allowPulldownMenu,deviceState, complianceRestriction, extraPolicyState);//禁用状态栏操作

			restrictNfc(allowNFC,deviceState, complianceRestriction, extraPolicyState);//禁用NFC
			restrictUsbData(allowUsbTransfer,deviceState, complianceRestriction, extraPolicyState);//禁止usb文件传输
			restrictBluetooth(allowBluetooth,deviceState, complianceRestriction, extraPolicyState);//禁用蓝牙
			restrictAdb(allowADB,deviceState, complianceRestriction, extraPolicyState);//禁用adb

			restrictSafeMode(allowSafeMode,deviceState, complianceRestriction, extraPolicyState);//禁止安全模式
			restrictUsbOtg(allowUSBOtg,deviceState, complianceRestriction, extraPolicyState);//禁止USB OTG


			NsLog.d("DeviceAdminHelper","===========restrictionHuaWeiDevice========START RUN EMUI5.1======");
			restrictSystemSettings(allowSetting,deviceState, complianceRestriction, extraPolicyState);//禁止系统设置
			restrictSystemBrowser(allowBrowser,deviceState, complianceRestriction, extraPolicyState);//禁止系统浏览器;
			restrictScreenCapture(allowScreenShot,deviceState, complianceRestriction, extraPolicyState);//禁用截屏
			restrictSystemUpdate(allowUpdate,deviceState, complianceRestriction, extraPolicyState);//禁用系统更新;

			restrictClipboard(allowClipboard,deviceState, complianceRestriction, extraPolicyState);
			restrictSlot2(allowSlot2,deviceState, complianceRestriction, extraPolicyState);
			restrictSlot2Data(allowSlot2Data,deviceState, complianceRestriction, extraPolicyState);
			restrictWlanLocation(allowWlanLoc,deviceState, complianceRestriction, extraPolicyState);
			restrictFactoryReset(allowFactoryReset,deviceState, complianceRestriction, extraPolicyState);
			restrictTimeAndDate(allowSetTime,deviceState, complianceRestriction, extraPolicyState);
			restrictUnknownSourceAppInstall(allowUnknowApp,deviceState, complianceRestriction, extraPolicyState);

			restrictApn(allowApn,deviceState, complianceRestriction, extraPolicyState);

			NsLog.d("DeviceAdminHelper","===========restrictionHuaWeiDevice========EMUI5.1 RUN OVER======");


			// The single-app id is stored before the app is added, and only when it is non-empty.
			String singleAppId = RestrictionJsonUtil.getSingleAppId(json);
			if (!TextUtils.isEmpty(singleAppId)) {
				//对设置单个APP使用的设置
				PolicySpInfo.saveSingleAppId(singleAppId);
				AppUtil.addSingleApp(context, singleAppId);
			}

		}
		return true;
	}


	/**
	 * 禁用APN
	 */
	private boolean restrictApn(int value, DisableStatus... statuses) {

		boolean rc = true;
		NsLog.d("DeviceAdminHelper", "running to restrictApn -- allowApn = " + value);

		// A vacation account skips only the disabling case (0). Enabling (1) still runs.
		if (EmmSDK.getUserManager() != null && EmmSDK.getUserManager().isUserVacation() &&
				value == 0) {
			return true;
		}

		// Only 0 (disable) and 1 (allow) are acted on. Any other value is logged and the method
		// returns true.
		if (value == 1 || value == 0) {
			if (HuaWeiPolicyManager.getInstance(context).isPluginAvailable()) {
				//华为APN禁用方式
				HuaWeiPolicyManager policyManager = HuaWeiPolicyManager.getInstance(context);
				boolean disable = value != 1;
				NsLog.d("HuaWeiPolicyManager", "restrictEMUIApn : " + disable);
				IHuaweiPluginService pluginService = policyManager.getPluginService();
				if (pluginService == null) {
					NsLog.d("HuaWeiPolicyManager", "restrictEMUIApn HUA WEI PLUGIN SERVICE IS NULL");
				} else {
					try {
						// The remote result is only logged. A RemoteException or a null service
						// still leaves rc true, so false means only that the plugin is
						// unavailable.
						NsLog.d("HuaWeiPolicyManager", "restrictEMUIApn  result=" + pluginService.disableApn(disable));
					} catch (RemoteException e) {
						NsLog.e("HuaWeiPolicyManager", "restrictEMUIApn exception:" + e);
					}
				}
			} else {
				rc = false;
			}
		} else {
			NsLog.d("DeviceAdminHelper", "\u7981\u7528APN\u914d\u7f6e\u503c\u4e0d\u6b63\u786e\uff0c\u4e0d\u5904\u7406!");
		}

		return rc;
	}




	/**
	 * Always returns true. If the Samsung service cannot be bound, this does nothing, and errors
	 * from setPolicy are only logged.
	 */
	private boolean restrictGps(boolean enable) {
		// 三星开启或关闭GPS功能
		if (SamsungSdkAdapter.bindSamsungService()) {
			ISamsungAidlService kSdkService = SamsungSdkAdapter.getKnoxService();
			try {
				kSdkService.setPolicy(EdmTypeEnums.LIMIT_GPS.getCode(), enable);
			} catch (Exception e) {
				NsLog.e("DeviceAdminHelper", "exception:" + e);
			}
		}

		return true;
	}

	/**
	 * 设置应用是否可以使用(禁用APP) 支持华为
	 */
	public void setAppEnable(List<String> appIdList,boolean enabled) {

		//休假号跳过
		if (EmmSDK.getUserManager() != null && EmmSDK.getUserManager().isUserVacation() &&
				!enabled) {
			return;
		}

		NsLog.e("DeviceAdminHelper", "======setAppEnable======");

		//华为手机特殊处理
		if (HuaWeiPolicyManager.getInstance(context).isPluginAvailable()) {
			//直接使用框架层禁用或启用APP
			if (enabled) {
				HuaWeiPolicyManager.getInstance(context).enableApps(appIdList);
			} else {
				HuaWeiPolicyManager.getInstance(context).disableApps(appIdList);
			}
		}

		//判断是否拥有owner权限
		if (DeviceOwnerManager.getInstance().isDeviceOrProfileOwnerApp(context) && appIdList != null) {
			for (String packageName : appIdList) {
				// The third argument is the inverse of enabled: true means disallow.
				DeviceOwnerManager.getInstance().disAllowUseApp(context, packageName, !enabled);
			}
		} else if (SamsungSdkAdapter.bindAdminPlusService()) {
			DeviceAdminPluginManager adminPlusService = SamsungSdkAdapter.getAdminPlusService();
			try {
				adminPlusService.setAppsEnabled(appIdList, enabled);
			} catch (Exception e) {
				NsLog.e("DeviceAdminHelper", "exception:" + e);
			}
		}
	}


	/**
	 * 禁用摄像头
	 */
	public void disableCamera() {
		NsLog.d("DeviceAdminHelper", "===ddRequestDeviceCamera===");
		//禁用摄像头
		restrictCamera(0);
	}

}
