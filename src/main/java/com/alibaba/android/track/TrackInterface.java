/*
 * Declares a tracking service registered as plugin "module_track" whose methods here do nothing:
 * every boolean query returns false, getHomeTrackFragment returns null, and each void hook has an
 * empty body. Callers get the instance through getInterfaceImpl, which looks it up by class in the
 * ServiceLocator. Whatever instance the locator holds for this class is returned, and it may be
 * null if the locator has none.
 */
package com.alibaba.android.track;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import taurus.HttpRequestInfo;
import taurus.ServiceImpl;
import taurus.ServiceLocator;

@RegisterPlugin("module_track")
public class TrackInterface extends ServiceImpl {

	public static TrackInterface getInterfaceImpl() {
		return ServiceLocator.getInstance().getService(TrackInterface.class);
	}
	
	public TrackInterface() {
	}
	
	/**
	 * Passes init straight to the ServiceImpl constructor.
	 */
	public TrackInterface(boolean init) {
		super(init);
	}

	public boolean isEnableHomeTrackPage() {
		return false;
	}
	
	public Fragment getHomeTrackFragment() {
		return null;
	}
	
	public void onHomeResume() {
	}
	
	public boolean isFunctionEnable() {
		return false;
	}

	public boolean isFunctionValid() {
		return false;
	}

	public void push(Activity activity, HttpRequestInfo httpRequest) {

	}

	public boolean getFunctionSwitch() {
		return false;
	}

	public boolean getShakeEntrance() {
		return false;
	}

	public void initTraceManager() {

	}

	public void resetTraceManager() {

	}

	public void onLogout() {

	}

	public void setFunctionSwitch(boolean isSwitch) {

	}

	public void setShakeEntrance(boolean isSwitch) {

	}

	public void update(HttpRequestInfo httpRequest) {

	}

	public void loginSuccess(Application application) {

	}

}
