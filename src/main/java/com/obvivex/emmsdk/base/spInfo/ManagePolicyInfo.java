/*
 * Stores management-policy settings in shared preferences through the inherited preferences
 * instance, mostly as a single get or put on a fixed key. Each boolean is read with an explicit
 * default, false except for the permission guide, which defaults to true. Two flags,
 * upload_init_device and mam_disabled, also keep a static in-memory copy that the setter refreshes
 * and the getter fills on first use. The MCM type goes through separate getMcmDisabled and
 * saveMcmDisabled helpers instead of the plain int calls.
 */
package com.obvivex.emmsdk.base.spInfo;

import android.text.TextUtils;

/**
 * 管理策略有关配置
 */
public class ManagePolicyInfo extends SpInfoBase {
	// 是否不允许卸载EMM
	public static void setEmmForbidUnload(String emmForbidUnload) {
		// Kept as a string rather than a boolean; getEmmForbidUnload returns exactly what was
		// stored, with no parsing.
		preferences.putString("EmmForbidUnload",
				emmForbidUnload);
	}

	public static String getEmmForbidUnload() {
		return preferences.getString("EmmForbidUnload");
	}

	/**
	 * 设置是否允许上传用户行为
	 */
	public static void setAllowUserActionUpload(boolean allow) {
		preferences.putBoolean(
				"allow_user_action_upload", allow);
	}

	/**
	 * Reads the key that setWifiHotspot writes further down; an unset key reads as false.
	 */
	public static boolean isWifiHotspot() {
		return preferences.getBoolean("wifi_hotspot",
				false);
	}

	/**
	 * 管理中心的地址
	 */
	public static void setClientIp(String clientIP) {
		// The setter and getClientIp pass the value straight through with no format check.
		preferences.putString("client_ip", clientIP);

	}

	/**
	 * 管理中心的地址
	 */
	public static String getClientIp() {
		return preferences.getString("client_ip");
	}

	/**
	 * 清除指令流水号
	 */
	public static void setClearCmdFlowNum(String flowNum) {
		// The flow number, the format part and the received command sit under three independent
		// keys; nothing here ties them together, so each one is written separately.
		preferences.putString("clear_cmd_flow_num", flowNum);
	}

	/**
	 * 清除指令流水号
	 */
	public static String getClearCmdFlowNum() {
		return preferences.getString("clear_cmd_flow_num");
	}

	/**
	 * 收到的清除指令，需要格式化的部分
	 */
	public static void setClearCmdFormatSd(String formatSd) {
		preferences.putString("clear_cmd_format_sd", formatSd);
	}

	/**
	 * 收到的清除指令，需要格式化的部分
	 */
	public static String getClearCmdFormatSd() {
		return preferences.getString(
				"clear_cmd_format_sd");
	}

	/**
	 * 收到的清除指令
	 */
	public static void setReceiveClearCmd(int receiveClearCmd) {
		preferences.putInt("receive_clear_cmd",
				receiveClearCmd);
	}

	/**
	 * 收到的清除指令
	 */
	public static int getReceiveClearCmd() {
		return preferences.getInt("receive_clear_cmd");
	}

	/**
	 * 被锁定的SIM卡的IMSI
	 */
	public static String getViolationImsi() {
		return preferences.getString("violation_imsi");
	}

	/**
	 * 被锁定的SIM卡的IMSI
	 */
	public static void setViolationImsi(String violationImsiKey) {
		// violation_imsi and backup_violation_imsi_key are separate keys; writing one does not
		// copy into the other, unlike the last_ keys kept by HpnsServerInfo.
		preferences.putString("violation_imsi",
				violationImsiKey);
	}

	/**
	 * 被锁定的SIM卡的序列号
	 */
	public static String getViolationSdId() {
		return preferences.getString("violation_sd_id");
	}

	/**
	 * 被锁定的SIM卡的序列号
	 */
	public static void setViolationSdId(String violationSdIdKey) {
		preferences.putString("violation_sd_id",
				violationSdIdKey);
	}

	/**
	 * 备份被锁定的SIM卡的IMSI
	 */
	public static String getBackupViolationImsiKey() {
		return preferences
				.getString("backup_violation_imsi_key");
	}

	/**
	 * 备份被锁定的SIM卡的IMSI
	 */
	public static void setBackupViolationImsiKey(String backupViolationImsi) {
		preferences.putString("backup_violation_imsi_key",
				backupViolationImsi);
	}

	/**
	 * 管理类型
	 */
	public static void setRoot(int root) {
		// The management type is kept as an int under the key "root", and getRoot returns whatever
		// getInt yields, with no range check.
		preferences.putInt("root", root);
	}

	/**
	 * 管理类型
	 */
	public static int getRoot() {
		return preferences.getInt("root");
	}

	/**
	 * 入网月份
	 */
	public static void setNetNotifyMonth(int netTime) {
		preferences.putInt("net_notify_month", netTime);
	}

	/**
	 * 入网月份
	 */
	public static int getNetNotifyMonth() {
		return preferences.getInt("net_notify_month");
	}

	/**
	 * 下次不再提醒
	 */
	public static void setNoMoreNetNotify(boolean isNoMance) {
		// The value is stored as given, and isNoMoreNetNotify reads false while it has never been
		// set.
		preferences.putBoolean("no_more_net_notify",
				isNoMance);
	}

	/**
	 * 下次不再提醒
	 */
	public static boolean isNoMoreNetNotify() {
		return preferences.getBoolean("no_more_net_notify",
				false);
	}

	/**
	 * imsi
	 */
	public static void setImsi(String imsi) {
		preferences.putString("imsi", imsi);
	}

	/**
	 * imsi
	 */
	public static String getImsi() {
		return preferences.getString("imsi");
	}


	/**
	 * 设置 imsi对应的序列号
	 */
	public static void setSdId(String sdId) {
		preferences.putString("sd_id", sdId);
	}

	/**
	 * 获取 imsi对应的序列号
	 */
	public static String getSdId() {
		return preferences.getString("sd_id");
	}

	/**
	 * 上次时间
	 */
	public static String getLastTime() {
		return preferences.getString("last_time");
	}

	/**
	 * 上次时间
	 */
	public static void setLastTime(String time) {
		preferences.putString("last_time", time);
	}

	/**
	 * 设置服务器时间
	 */
	public static void setServerTime(String time) {
		preferences.putString("serverTime", time);
	}

	/**
	 * 获取服务器时间
	 */
	public static String getServerTime() {
		return preferences.getString("serverTime");
	}

	/**
	 * 同步通讯录日期
	 */
	public static void setUploadContactDay(String time) {
		preferences.putString("uploadContactDay", time);
	}

	/**
	 * 获取同步通讯录日期
	 */
	public static String getUploadContactDay() {
		return preferences.getString("uploadContactDay");
	}

	/**
	 * 设置通讯录开关
	 */
	public static void setEnableContact(boolean enable) {
		preferences.putBoolean("enableContact", enable);
	}

	/**
	 * 设置权限引导开关
	 */
	public static void setEnablePermissionGuide(boolean enable) {
		preferences.putBoolean("enablePermissionGuide", enable);
	}

	/**
	 * 权限引导开关，默认开启
	 */
	public static boolean isEnablePermissionGuide() {
		// The only boolean here that defaults to true, so the guide counts as enabled until
		// setEnablePermissionGuide(false) is stored.
		return preferences.getBoolean("enablePermissionGuide", true);
	}

	/**
	 * 设置 copyData 开关
	 */
	public static void setCopyData(boolean copyData) {
		preferences.putBoolean("copyData", copyData);
	}

	/**
	 * 获取 copyData 开关
	 */
	public static boolean isCopyData() {
		return preferences.getBoolean("copyData", false);
	}

	/**
	 * 最近一次的提示信息，为空时存 noData
	 */
	public static void setLastAlertContent(String content) {
		// Null or empty content is replaced before storing; for example, setLastAlertContent(null)
		// stores "noData", so this method never writes an empty value.
		if (TextUtils.isEmpty(content))
			content = "noData";
		preferences.putString("last_alert_content", content);
	}

	/**
	 * 获取 MCM 禁用类型
	 */
	public static int getDisableMcmType() {
		// Getter and setter both route through the same helper pair on the same key, so the stored
		// form is whatever those helpers choose, not a plain int entry.
		return preferences.getMcmDisabled("disable_mcm_type");
	}

	/**
	 * 设置 MCM 禁用类型
	 */
	public static void setDisableMcmType(int type) {
		preferences.saveMcmDisabled("disable_mcm_type", type);
	}

	/**
	 * 立刻上传开关是否已经处理
	 */
	public static void setUploadInitDevice(boolean flag) {
		// The cache is updated first, so the next isUploadInitDevice call returns flag without
		// reading preferences.
		uploadInitDeviceCache = flag;
		preferences.putBoolean("upload_init_device", flag);
	}

	// 内存缓存，避免重复读取
	private static Boolean uploadInitDeviceCache;

	/**
	 * 立刻上传开关是否已经处理
	 */
	public static boolean isUploadInitDevice() {
		// Null means not loaded yet; after the first read the value comes from memory for the rest
		// of the process, so only the setter keeps it current.
		if (uploadInitDeviceCache != null) {
			return uploadInitDeviceCache;
		}
		uploadInitDeviceCache = preferences.getBoolean(
				"upload_init_device", false);
		return uploadInitDeviceCache;
	}

	/**
	 * 记录设备管理器的情况,注意这个字段只表示设备上报状态，不表示权限状态，没有初始化的时候是false
	 */
	public static void setUploadDevAdmin(boolean flag) {
		preferences.putBoolean("upload_dev_admin", flag);
	}

	/**
	 * 记录设备管理器的情况
	 */
	public static boolean isUploadDevAdmin() {
		return preferences.getBoolean("upload_dev_admin",
				false);
	}

	/**
	 * 获取是否需要审核
	 */
	public static boolean isNeedAudit() {
		return preferences.getBoolean("isNeedAudit", false);
	}

	/**
	 * 设置是否需要审核
	 */
	public static void setNeedAudit(boolean path) {
		preferences.putBoolean("isNeedAudit", path);
	}

	/**
	 * 违规开关禁用
	 */
	public static void setViolationSwitchDisable(boolean value) {
		preferences.putBoolean("violaiton_switch_disable",
				value);
	}

	public static void setSimViolationStatus(Boolean flag) {
		// Takes and returns the boxed Boolean; the getter yields false when the key is unset.
		preferences.putBoolean(
				"is_sim_violation_status", flag);
	}

	public static Boolean getSimViolationStatus() {
		return preferences.getBoolean(
				"is_sim_violation_status", false);
	}



	public static void setUpdateViolationImsi(Boolean flag) {
		preferences.putBoolean(
				"update_violation_imsi", flag);
	}

	public static Boolean getUpdateViolationImsi() {
		return preferences.getBoolean(
				"update_violation_imsi", false);
	}

	/**
	 * 保存单应用包名
	 */
	public static void setSingleAppPkgName(String packageName) {
		preferences
				.putString("singleAppPkgName", packageName);
	}

	/**
	 * 获取单应用包名
	 */
	public static String getSingleAppPkgName() {
		return preferences.getString("singleAppPkgName");
	}

	public static void setInLockActivity(boolean inValue) {
		preferences.putBoolean("in_lock_activity", inValue);
	}

	public static boolean isStateInJail() {
		return preferences.getBoolean("stateInJail", false);
	}

	public static void setAllowScreenShot(String param) {
		preferences.putString("allowScreenShot", param);
	}

	public static void setWifiHotspot(boolean param) {
		preferences.putBoolean("wifi_hotspot", param);
	}

	// 卸载前是否需要密码
	public static void setCancelDeviceAdminPwd(boolean cancelDeviceAdminPwd) {
		preferences.putBoolean("cancel_DeviceAdmin_pwd",
				cancelDeviceAdminPwd);
	}

	public static boolean isCancelDeviceAdminPwd() {
		return preferences.getBoolean("cancel_DeviceAdmin_pwd", false);
	}

	/**
	 * 设置热点开关
	 */
	public static void setAllowWifiHotspot(String configStr) {
		preferences.putString("allowWifiHotspot", configStr);
	}

	public static void setMamDisabled(boolean isMamDisabled) {
		// Same cache pattern as upload_init_device: the in-memory copy changes together with the
		// stored flag.
		mamDisabledCache = isMamDisabled;
		preferences.putBoolean("mam_disabled", isMamDisabled);
	}

	// 内存缓存，避免重复读取
	private static Boolean mamDisabledCache;

	/**
	 * 是否禁用 MAM 功能
	 */
	public static boolean isMamDisabled() {
		// Null means not loaded; once filled, isMamDisabled stops reading the preference, so
		// writes that bypass setMamDisabled go unseen.
		if (mamDisabledCache != null) {
			return mamDisabledCache;
		}
		mamDisabledCache = preferences.getBoolean("mam_disabled", false);
		return mamDisabledCache;
	}

	public static void setMdmDisabled(boolean isMdmDisabled) {
		// Unlike mam_disabled, mdm_disabled has no in-memory copy and is read from preferences on
		// every call.
		preferences.putBoolean("mdm_disabled", isMdmDisabled);
	}

	/**
	 * 是否禁用 MDM 功能
	 */
	public static boolean isMdmDisabled() {
		return preferences.getBoolean("mdm_disabled", false);
	}


	public static boolean isDisableSetting() {
		return preferences.getBoolean("disable_setting", false);
	}

	public static void setDisableSetting(boolean param) {
		preferences.putBoolean("disable_setting", param);
	}

	public static boolean isUserCancelDeviceAdmin() {
		return preferences.getBoolean("user_cancel_device_admin", false);
	}

	public static void setUserCancelDeviceAdmin(boolean cancelDeviceAdmin) {
		preferences.putBoolean("user_cancel_device_admin", cancelDeviceAdmin);
	}
}
