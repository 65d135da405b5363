/*
 * Carries one pushed app's id, package name, url, version, class, two container flags and file
 * hash, and converts to and from the network AppInfo type. toAppInfo and the AppInfo constructor
 * copy the same eight fields in opposite directions, so a round trip keeps every value. Parcelable
 * and Serializable let it pass between components, and Comparable sorts instances by package name.
 */
package com.obvivex.emmsdk.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvivex.emmsdk.component.net.response.info.AppInfo;

import java.io.Serializable;

public class PushAppInfoModel implements Parcelable, Serializable, Comparable<PushAppInfoModel> {

	private static final long serialVersionUID = 1L;
	private int id;
	private String pakname;
	private String url;
	private String version;
	private int appClass;//应用类型
	private int inKnox;
	private String fileHash;
	/**
	 * Stays 0 for instances made by the no-argument or package-name constructor.
	 */
	private int inUemContainer = 0;

	public int getAppClass() {
		return appClass;
	}

	public String getFileHash() {
		return fileHash;
	}

	public int getId() {
		return id;
	}

	public int getInKnox() {
		return inKnox;
	}

	public int getInUemContainer() {
		return inUemContainer;
	}

	public String getPakname() {
		return pakname;
	}

	public String getUrl() {
		return url;
	}

	public String getVersion() {
		return version;
	}

	public void setAppClass(int appClass) {
		this.appClass = appClass;
	}

	public void setFileHash(String fileHash) {
		this.fileHash = fileHash;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setInKnox(int inKnox) {
		this.inKnox = inKnox;
	}

	public void setInUemContainer(int inUemContainer) {
		this.inUemContainer = inUemContainer;
	}

	public void setPakname(String pakname) {
		this.pakname = pakname;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Builds a new AppInfo on each call; a new field has to be added here, in the AppInfo
	 * constructor and in both parcel methods together.
	 */
	public AppInfo toAppInfo() {
		AppInfo appInfo = new AppInfo();
		appInfo.appId = this.id;
		appInfo.packageName = this.pakname;
		appInfo.url = this.url;
		appInfo.version = this.version;
		appInfo.appClass = this.appClass;
		appInfo.inKnox = this.inKnox;
		appInfo.fileHash = this.fileHash;
		appInfo.inUemContainer = this.inUemContainer;
		return appInfo;
	}

	@Override
	public String toString() {
		return "AppInfoModel [id=" + id + ", pakname=" + pakname + ", url=" + url + ", version=" + version + ",class:" + appClass + ", fileHash" + fileHash + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(pakname);
		dest.writeString(url);
		dest.writeString(version);
		dest.writeInt(appClass);
		dest.writeInt(inKnox);
		dest.writeString(fileHash);
		dest.writeInt(inUemContainer);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public PushAppInfoModel() {
	}

	@Override
	public int compareTo(PushAppInfoModel another) {
		// Compares pakname lexicographically with String.compareTo, so "com.a" sorts before
		// "com.b"; both objects need a non-null pakname, or this call throws NullPointerException.
		return this.pakname.compareTo(another.pakname);
	}

	public PushAppInfoModel(AppInfo appInfo) {
		this.id = appInfo.appId;
		this.pakname = appInfo.packageName;
		this.url = appInfo.url;
		this.version = appInfo.version;
		this.appClass = appInfo.appClass;
		this.inKnox = appInfo.inKnox;
		this.fileHash = appInfo.fileHash;
		this.inUemContainer = appInfo.inUemContainer;
	}

	/**
	 * Sets only the package name: id, appClass, inKnox and inUemContainer stay 0, and url, version
	 * and fileHash stay null.
	 */
	public PushAppInfoModel(String pakname) {
		this.pakname = pakname;
	}

	public PushAppInfoModel(Parcel in) {
		this.id = in.readInt();
		this.pakname = in.readString();
		this.url = in.readString();
		this.version = in.readString();
		this.appClass = in.readInt();
		this.inKnox = in.readInt();
		this.fileHash = in.readString();
		this.inUemContainer = in.readInt();
	}
	
	public static final Parcelable.Creator<PushAppInfoModel> CREATOR = new Parcelable.Creator<PushAppInfoModel>() {
		public PushAppInfoModel createFromParcel(Parcel in) {
			return new PushAppInfoModel(in);
		}

		public PushAppInfoModel[] newArray(int size) {
			return new PushAppInfoModel[size];
		}
	};
}
