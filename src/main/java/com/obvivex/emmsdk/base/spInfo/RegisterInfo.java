package com.obvivex.emmsdk.base.spInfo;

/**
 * Registration values of the device: the deactivation password (MD5) and whether registration is
 * complete, which DeviceInfo keeps.
 */
public final class RegisterInfo extends SpInfoBase {

	/**
	 * 去激活密码（MD5）
	 */
	public static String getDeactivatePassword() {
		return preferences.getString("deactivate_password");
	}

	/**
	 * 是否设备激活完成
	 */
	public static boolean isRegisterDiviceComplete() {
		return DeviceInfo.isRegisterDiviceComplete();
	}
}
