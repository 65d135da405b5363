package com.obvivex.emmsdk.base.spInfo;

/**
 * The management settings that the policy code keeps in preferences. It is ManagePolicyInfo's
 * store under the name its callers use, with the flags that only they read and write.
 */
public class SpInfo extends ManagePolicyInfo {

	/**
	 * 清空历史策略版本记录
	 */
	public static void clearLastFlow(String flowNum) {
		preferences.putString("last_policy_flow_num", flowNum);
	}

	public static boolean isDataCleaned() {
		return preferences.getBoolean("data_cleaned", false);
	}

	/**
	 * 历史数据是否已清理
	 */
	public static void setDataCleaned(boolean cleaned) {
		preferences.putBoolean("data_cleaned", cleaned);
	}

	/**
	 * 合规策略是否禁用了EMM
	 */
	public static boolean isEmmDisabled() {
		return preferences.getBoolean("emm_disabled", false);
	}

	public static void setEmmDisabled(boolean disabled) {
		preferences.putBoolean("emm_disabled", disabled);
	}

	/**
	 * 合规策略是否禁用了MAM（应用中心）
	 */
	public static boolean isMamDisabled() {
		return preferences.getBoolean("mam_disabled", false);
	}

	public static void setMamDisabled(boolean disabled) {
		preferences.putBoolean("mam_disabled", disabled);
	}

	/**
	 * 是否处于围栏（执勤）模式
	 */
	public static boolean isFenceEnabled() {
		return preferences.getBoolean("fence_enabled", false);
	}

	/**
	 * 是否启用安全桌面
	 */
	public static boolean isSafeLauncherEnabled() {
		return preferences.getBoolean("safe_launcher_enabled", false);
	}

	/**
	 * 是否已启用设备管理器
	 */
	public static void setDeviceAdminEnabled(boolean enabled) {
		preferences.putBoolean("device_admin_enabled", enabled);
	}

	/**
	 * 合规策略是否强制锁屏
	 */
	public static void setForceLock(boolean forceLock) {
		preferences.putBoolean("force_lock", forceLock);
	}
}
