/*
 * Bound service offering IAppBridge to managed apps: each call names a package, which the caller's
 * uid must own. Config models come from AppConfigUtil and are cached per package in a static map
 * shared across binds. Failures are returned as string codes: "1006" for no config, "1007", "1008"
 * or "1010" for a disabled feature, and SdkUtil.mDM_Unable when the MDM check fails.
 */
package com.obvivex.emmsdk.service.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.obvivex.emmsdk.base.model.AppConfigModel;
import com.obvivex.emmsdk.util.AppConfigUtil;

import emm.aidl.app.bridge.api.IAppBridge;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AppBridge extends Service {

	private static String TAG = "AppBridge";

	/**
	 * Entries stay until getDeviceInfo removes them, so a changed config is picked up only after
	 * that removal or a process restart.
	 */
	private static Map<String, AppConfigModel> map = new HashMap<>();

	private String mConfigNull = "1006";
	private String mEncryptUnable = "1007";
	private String mAppConfigUnable = "1008";
	private String mSsoUnable = "1010";
	private String mPasscode_Value = "nq.enterprise.sdk_make";
	private String appConfig = "{\"config\":[{\"name\":\"cc\",\"value\":\"dd\"},{\"name\":\"aaa\",\"value\":\"bbb\"}]}";
	private IAppBridge.Stub mStub = new IAppBridge.Stub() {
		// Any exception is swallowed and yields null, which the callers report as "1006".
		private AppConfigModel getAppConfigs(String pkgName) {
			AppConfigModel appModel = null;
			try {
				appModel = AppConfigUtil
						.getAppConfigModel(getApplicationContext(), pkgName);
			} catch (Exception e) {
			}
			return appModel;
		}

		private AppConfigModel getConfigInfo(String pkgName) {
			// A caller can only obtain config for packages registered to its own uid; any other
			// name gives null, reported as "1006".
			String[] callerPkgs = getPackageManager().getPackagesForUid(Binder.getCallingUid());
			if (callerPkgs == null || !Arrays.asList(callerPkgs).contains(pkgName)) {
				return null;
			}
			if (map.containsKey(pkgName)) {
				return map.get(pkgName);
			}
			// Only non-null models are cached, so a missing config is looked up again on every
			// call.
			AppConfigModel appConfigModel = getAppConfigs(pkgName);
			if (appConfigModel != null) {
				if (map.containsKey(pkgName)) {
					map.remove(pkgName);
				}
				map.put(pkgName, appConfigModel);
				return appConfigModel;
			}
			return null;
		}

		private void removeCacheConfig(String pkgName) {
			if (map.containsKey(pkgName)) {
				map.remove(pkgName);
			}
		}

		@Override
		public String getAppConfig(String pkgName) {
			AppConfigModel appModel = getConfigInfo(pkgName);
			if (appModel == null) {
				return mConfigNull;
			}
			// Checks run in a fixed order, missing config, then the feature switch, then
			// SdkUtil.checkMdmActivite, and the first failure decides the returned code.
			if (!appModel.isEnableConfig()) {
				return mAppConfigUnable;
			}
			if (!SdkUtil.checkMdmActivite(getApplicationContext())) {
				return SdkUtil.mDM_Unable;
			}
			String config = appModel.getExtParams();
			if (config != null) {
				// extParams becomes the value of a config key, e.g. [{"name":"a","value":"b"}]
				// turns into {"config":[{"name":"a","value":"b"}]}; a null extParams is returned
				// as null.
				config = "{\"config\":" + config + "}";
			}
			Log.d(TAG, "\u7372\u53d6\u5230\u914d\u7f6e\u4fe1\u606f:" + config);
			return config;
		}

		@Override
		public String getSsoUrl(String pkgName) {
			final AppConfigModel appModel = getConfigInfo(pkgName);
			if (appModel == null) {
				return mConfigNull;
			}
			if (!appModel.isEnableSso()) {
				return mSsoUnable;
			}
			if (!SdkUtil.checkMdmActivite(getApplicationContext())) {
				return SdkUtil.mDM_Unable;
			}
			return appModel.getSsoUrl();
		}

		@Override
		public int checkSecureServiceAvailable() {
			return 0;
		}

		@Override
		public int savePc(String pass, String pkgName) {
			return 0;
		}

		@Override
		public int verifyPasscode(String pass) {
			return 0;
		}

		@Override
		public String getPasscode(final String pkgName) {
			AppConfigModel appModel = getConfigInfo(pkgName);
			if (appModel == null) {
				return mConfigNull;
			}
			if (!appModel.isEnableDataEncrypt()) {
				return mEncryptUnable;
			}
			if (!SdkUtil.checkMdmActivite(getApplicationContext())) {
				return SdkUtil.mDM_Unable;
			}
			return SdkUtil.getPasscode(getApplicationContext());
		}

		@Override
		public String getDeviceInfo(final String pkgName) {
			AppConfigModel appModel = getConfigInfo(pkgName);
			if (appModel == null) {
				return mConfigNull;
			}
			if (!SdkUtil.checkMdmActivite(getApplicationContext())) {
				return SdkUtil.mDM_Unable;
			}
			String deviceStr = "{\"udid\":\"%1$s\",\"email\":\"%2$s\",\"loginId\":\"%3$s\"}";
			String device = String.format(deviceStr, appModel.getUdid(), appModel.getEmail(),
					appModel.getUserName());
			// The cache entry is dropped after the reply is built, so the next call for this
			// package reloads its config.
			removeCacheConfig(pkgName);
			return device;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mStub;
	}

}
