package com.obvivex.emmsdk.base.spInfo;

/**
 * The device's management settings: ManagePolicyInfo's store under the name its callers use, with
 * the device values that only they read and write.
 */
public class DeviceSettings extends ManagePolicyInfo {

	/**
	 * SIM卡信息
	 */
	public static void setSimInfo(String simInfo) {
		preferences.putString("sim_info", simInfo);
	}

	public static String getSimInfo() {
		return preferences.getString("sim_info");
	}

	/**
	 * 设备root状态，1已root，0未root
	 */
	public static void setRootState(int rootState) {
		preferences.putInt("root_state", rootState);
	}

	public static int getRootState() {
		return preferences.getInt("root_state");
	}

	/**
	 * 是否禁止去激活
	 */
	public static void setDeactivateForbidden(boolean forbidden) {
		preferences.putBoolean("deactivate_forbidden", forbidden);
	}
}
