/*
 * Plain holder for push payload fields: alert text, sound, badge count, pwd, the wipeDataPkg
 * string, infoType, and app and url lists with their ids and types. It has only getters, setters
 * and toString, with no parsing or validation, and it implements neither Parcelable nor
 * Serializable.
 */
package com.obvivex.emmsdk.base.model;

import com.obvivex.emmsdk.component.net.response.info.AppInfo;

import java.util.Arrays;
import java.util.List;

public class PushApsModel {

	private String alert;
	private String sound;
	private String pwd;
	private String wipeDataPkg;
	private int badge;
	private String appListId;
	private String appListType;
	private String urlListId;
	private String urlListType;
	private int infoType;
	
	private AppInfo[] appList;
	private List<String> urlList;

	public String getAlert() {
		return alert;
	}

	/**
	 * Returns the stored array itself, so changes a caller makes to its elements show through this
	 * model; setUrlList and getUrlList share the list the same way.
	 */
	public AppInfo[] getAppList() {
		return appList;
	}

	public String getAppListId() {
		return appListId;
	}

	public String getAppListType() {
		return appListType;
	}

	public int getBadge() {
		return badge;
	}

	public int getInfoType() {
		return infoType;
	}

	public String getPwd() {
		return pwd;
	}

	public String getSound() {
		return sound;
	}

	public List<String> getUrlList() {
		return urlList;
	}

	public String getUrlListId() {
		return urlListId;
	}

	public String getUrlListType() {
		return urlListType;
	}

	public String getWipeDataPkg() {
		return wipeDataPkg;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

	public void setAppList(AppInfo[] appList) {
		this.appList = appList;
	}

	public void setAppListId(String appListId) {
		this.appListId = appListId;
	}

	public void setAppListType(String appListType) {
		this.appListType = appListType;
	}

	public void setBadge(int badge) {
		this.badge = badge;
	}

	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public void setUrlList(List<String> urlList) {
		this.urlList = urlList;
	}

	public void setUrlListId(String urlListId) {
		this.urlListId = urlListId;
	}

	public void setUrlListType(String urlListType) {
		this.urlListType = urlListType;
	}

	public void setWipeDataPkg(String wipeDataPkg) {
		this.wipeDataPkg = wipeDataPkg;
	}

	@Override
	public String toString() {
		// appList goes through Arrays.toString, so each AppInfo is printed by its own toString,
		// and a null array prints as "null".
		return "PushApsModel [alert=" + alert + ", sound=" + sound + ", pwd=" + pwd + ", badge=" + badge + ", appListId=" + appListId + ", appListType=" + appListType + ", appList=" + Arrays.toString(appList) + "]";
	}
}
