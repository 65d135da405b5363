/*
 * Tracks container and licensing progress in shared preferences as boolean flags and two license
 * strings. Each flag has its own key and defaults to false. hasLicenseFromServer combines the two
 * license getters, and resetAllStatus clears the injection, removal and upload flags in one call.
 */
package com.obvivex.emmsdk.base.spInfo;

import android.text.TextUtils;

import com.obvivex.emmsdk.consts.NsLog;

public final class KnoxSafeInfo extends SpInfoBase {

	/**
	 * Log tag passed to NsLog.d by resetAllStatus.
	 */
	private static final String TAG = "dgeh";

	/**
	 * 是否已执行过 knox 创建操作
	 */
	public static boolean isKnoxCreateExecuted() {

		return preferences.getBoolean("knox_create_executed", false);
	}

	public static void setKnoxCreateExecuted(boolean jobExecuted) {
		preferences.putBoolean("knox_create_executed", jobExecuted);
	}

	public static boolean isKnoxInjected() {

		return preferences.getBoolean("knox_injected", false);
	}

	public static void setKnoxInjected(boolean isInjected) {
		preferences.putBoolean("knox_injected", isInjected);
	}

	public static boolean isKnoxRemoved() {

		return preferences.getBoolean("knox_removed", false);
	}

	public static void setKnoxRemoved(boolean isRemoved) {

		preferences.putBoolean("knox_removed", isRemoved);
	}

	public static boolean isKnoxStatusUpload() {

		return preferences.getBoolean("knox_status_upload", false);
	}

	public static void setKnoxStatusUpload(boolean isUpload) {

		preferences.putBoolean("knox_status_upload", isUpload);
	}

	public static void setKnoxContainerStatusUpload(boolean isUpload) {

		preferences.putBoolean("knox_container_status_upload", isUpload);
	}

	public static boolean isSafeStatusUpload() {

		return preferences.getBoolean("safe_status_upload", false);
	}

	public static void setSafeStatusUpload(boolean isUpload) {

		preferences.putBoolean("safe_status_upload", isUpload);
	}

	/**
	 * 是否已创建 knox 容器
	 */
	public static boolean isContainerCreated() {
		return preferences.getBoolean("knox_container_created", false);
	}

	public static void setContainerCreated(boolean isCreated) {
		preferences.putBoolean("knox_container_created", isCreated);
	}

	/**
	 * 服务端是否下发过 license：已保存 knox 或 safe license 中的任一个
	 */
	public static boolean hasLicenseFromServer() {
		// True when either string is non-null and non-empty; for example, an empty knox license
		// with a safe license of "abc" still returns true, and only both empty or null gives
		// false.
		return !TextUtils.isEmpty(getKnoxLicense()) || !TextUtils.isEmpty(getSafeLicense());
	}

	public static String getKnoxLicense() {
		return preferences.getString("knox_license");
	}

	public static void setKnoxLicense(String knoxLicense) {
		preferences.putString("knox_license", knoxLicense);
	}

	public static boolean isSafeInjected() {

		return preferences.getBoolean("safe_injected", false);
	}

	public static void setSafeInjected(boolean isInjected) {

		preferences.putBoolean("safe_injected", isInjected);
	}

	public static String getSafeLicense() {
		return preferences.getString("safe_license");
	}

	public static void setSafeLicense(String safeLicense) {
		preferences.putString("safe_license", safeLicense);
	}

	/**
	 * Leaves knox_create_executed, knox_container_created and both licenses untouched, so after a
	 * reset the container and license state survive while the injection and upload flags read as
	 * false again.
	 */
	public static void resetAllStatus() {
		NsLog.d(TAG, "resetAllStatus");

		preferences.putBoolean("safe_injected", false);
		preferences.putBoolean("knox_injected", false);
		// Goes through the setter, which writes the same knox_removed key a direct put would, so
		// the effect matches the neighbouring lines.
		setKnoxRemoved(false);
		preferences.putBoolean("safe_status_upload", false);
		preferences.putBoolean("knox_status_upload", false);
		preferences.putBoolean("knox_container_status_upload", false);
	}
}
