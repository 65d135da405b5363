/*
 * Singleton implementation of the APN interface: both configureApn overloads return false whatever
 * they receive, and the string overload logs its input first. The two isValidConfigureInfo
 * overloads check that the APN name, user and password are present.
 */
package com.obvivex.emmsdk.impl.manager;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emmsdk.api.ApnManager;
import com.obvivex.emmsdk.consts.NsLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ApnManagerImpl implements ApnManager {
	private static ApnManagerImpl instance;

	private ApnManagerImpl(Context context) {
	}

	/**
	 * Creates the one instance under the class lock on first use; later calls return it as is.
	 */
	public static ApnManagerImpl getInstance(Context context) {
		if (instance == null) {
			synchronized (ApnManagerImpl.class) {
				if (instance == null) {
					instance = new ApnManagerImpl(context);
				}
			}
		}
		return instance;
	}

	@Override
	public boolean configureApn(ApnConfigureInfo configureInfo) {
		// TODO
		if (configureInfo == null
				|| TextUtils.isEmpty(configureInfo.ApnName)
				|| TextUtils.isEmpty(configureInfo.UserName)
				|| TextUtils.isEmpty(configureInfo.UserPwd)) {
			return false;
		}
		return false;
	}

	@Override
	public boolean configureApn(String strApnConfig) {
		NsLog.e("ApnConifgManager", "=====applyApnConfigure====configure===="
				+ strApnConfig);

		return false;
	}

	@Override
	public boolean isValidConfigureInfo(String strApnConfig) {
		boolean validStrApnConfig = false;
		if (TextUtils.isEmpty(strApnConfig)) {
			return validStrApnConfig;
		}
		try {
			JSONObject jsonObject = new JSONObject(strApnConfig);
			// isNull is true for a missing key or a JSON null but not for an empty string, so
			// {"apn":"x","apnUser":"","apnPwd":"p"} passes here.
			if (!jsonObject.isNull("apn") && !jsonObject.isNull("apnUser")
					&& !jsonObject.isNull("apnPwd")) {
				validStrApnConfig = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			NsLog.e("ApnConifgManager",
					"====isValidConfigureInfo====exception====" + e);
		}
		return validStrApnConfig;
	}

	@Override
	public boolean isValidConfigureInfo(ApnConfigureInfo configureInfo) {
		if (configureInfo == null) {
			return false;
		}
		// Unlike the JSON check, an empty field fails here, because TextUtils.isEmpty treats null
		// and "" alike.
		return !TextUtils.isEmpty(configureInfo.ApnName)
				&& !TextUtils.isEmpty(configureInfo.UserName)
				&& !TextUtils.isEmpty(configureInfo.UserPwd);
	}
}
