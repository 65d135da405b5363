/*
 * Handles device-admin state for DeviceManagerReceiver. It can check whether admin is active or
 * start activation, either silently through the Huawei plugin or by launching
 * DevAdminActivateActivity. The listener given to activateDev is kept in a static field so
 * notifyFinish can report the result later from elsewhere. Camera policy calls are passed to
 * DeviceAdminHelper. Other methods decide whether activation must be forced and report root
 * status.
 */
package com.obvivex.emmsdk.business.devAdmin;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.obvivex.emmsdk.api.DevAdmin;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.api.UserManager;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.dgeb.EmmSdk;
import com.obvivex.emmsdk.core.EmmCore;
import com.obvivex.emmsdk.control.admin.DeviceAdminHelper;
import com.obvivex.emmsdk.plugin.huawei.HuaWeiPolicyManager;
import com.obvivex.emmsdk.util.SuExecUtil;
import com.nq.mdm.receiver.DeviceManagerReceiver;

public class DevAdminImpl implements DevAdmin {

	private static final String TAG = "dgea";
	/**
	 * Each activateDev call replaces it, so only the latest caller is notified.
	 */
	private static DevActivateListener activateListener;
	private static Context appContext;
	private static DevAdminImpl instance = null;

	static {
		// Reads SdkConstants' default code; the value is not used.
		int defaultCode = EmmCore.DEFAULT_CODE;
		// Captured once at class load, so EmmSdk.appContext must be set before this class is first
		// used.
		appContext = EmmSdk.appContext;
	}

	public static DevAdminImpl getInstance() {
		if (instance == null) {
			synchronized (DevAdminImpl.class) {
				if (instance == null) {
					instance = new DevAdminImpl();
				}
			}
		}

		return instance;
	}

	@Override
	public boolean isActivate() {
		DevicePolicyManager devicePolicyManager = (DevicePolicyManager) appContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName componentName = new ComponentName(appContext, DeviceManagerReceiver.class);
		// True only while DeviceManagerReceiver is an active device admin.
		return devicePolicyManager.isAdminActive(componentName);
	}

	@Override
	public void activateDev(DevActivateListener listener) {
		activateListener = listener;
		// Reads DeviceUtil's default code; the value is not used.
		int defaultCode = DeviceUtil.DEFAULT_CODE;
		// Silent activation needs a Huawei device with the plugin installed; otherwise the
		// activation screen is used.
		boolean isSilentActiveSupported = "huawei".equalsIgnoreCase(android.os.Build.MANUFACTURER)
				&& HuaWeiPolicyManager.getInstance(appContext).isPluginInstalled();
		if (isSilentActiveSupported) {
			boolean res = HuaWeiPolicyManager.getInstance(appContext).setSilentActiveAdmin();
			NsLog.d(TAG, "============activateDev       setSilentActiveAdmin===========" + res);
			// A failed silent attempt does not notify the listener; it falls through to the
			// activation screen.
			if (res) {
				if (activateListener != null) {
					activateListener.onFinish(res);
				}
				return;
			}
		}

		Intent intent = new Intent(appContext, DevAdminActivateActivity.class);
		// Needed because the activity is started from the application context, outside any
		// activity task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.startActivity(intent);
	}

	/**
	 * Lets the activation screen's outcome reach the listener stored by activateDev.
	 */
	public void notifyFinish(boolean result) {
		if (activateListener != null) {
			activateListener.onFinish(result);
		}
	}

	@Override
	public void ddRequestDeviceCamera() {
		DeviceAdminHelper.getInstance(appContext).disableCamera();
	}

	@Override
	public void resetDeviceCamera() {
		DeviceAdminHelper.getInstance(appContext).resetCameraPolicy();
	}

	/**
	 * Returns true only when deviceAdminType is "1" and admin is not yet active; for example "1"
	 * while inactive gives true, and "1" while active gives false.
	 */
	@Override
	public boolean forceActiveDevAdmin() {
		UserManager usermagr = EmmSDK.getUserManager();
		if (usermagr == null) {
			return false;
		} else {
			String deviceAdminType = usermagr.getUserInfo().deviceAdminType;
			if ("1".equals(deviceAdminType)) {
				if (EmmSDK.getDevAdmin().isActivate()) {
					return false;
				} else {
					return true;
				}
			} else {
				return false;
			}
		}
	}

	@Override
	public boolean isDeviceManagerEnable() {
		// Before registration completes, this flag can come from SharedPreferenceDbManager through
		// the fallback in SharedPreferenceUtil.
		return SharedPreferenceUtil.getInstance().getBoolean("key_current_device_manager_enable", false);
	}

	@Override
	public int getRootStatus() {
		// Reads DeviceUtil's default code; the value is not used.
		int defaultCode = DeviceUtil.DEFAULT_CODE;
		boolean isRooted = SuExecUtil.getInstance().isRooted();
		// Maps the root check to 1 for rooted and 0 otherwise.
		return isRooted ? 1 : 0;
	}

}
