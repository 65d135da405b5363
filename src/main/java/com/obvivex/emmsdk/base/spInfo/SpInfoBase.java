package com.obvivex.emmsdk.base.spInfo;

import android.content.Context;

import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.dgeb.EmmSdk;
import com.obvivex.emmsdk.core.SdkState;

/**
 * Every subclass shares this one preferences instance, which is set up once when the class first
 * loads.
 */
class SpInfoBase {
	static Context mContext;
	static SharedPreferenceUtil preferences;
	/** The same instance, under the name the settings classes use. */
	static SharedPreferenceUtil sp;

	static {
		// 读取以确保 SdkState 先完成初始化
		int sdkState = SdkState.state;
		mContext = EmmSdk.appContext;
		// 初始化共享的 SharedPreferenceUtil
		preferences = SharedPreferenceUtil.getInstance();
		preferences.init(mContext);
		sp = preferences;
	}
}
