/*
 * Summary of one app for list display. The constructor fixes most fields and normalises them: null
 * text becomes an empty string and a negative size becomes zero. Afterwards only the status, the
 * container flag, must and allowDemotion can change.
 */
package com.obvivex.emmsdk.api.model;

import com.obvivex.emmsdk.api.AppManager;

/**
 * App 概要信息
 *
 */
public class AppBasic {
	//APP Id
    public final int Id;
    //名称
    public final String Name;
    //包名
    public final String PackageName;
    public final String ClassName;
    //分类
    public final String CategoryName;
    //版本号
    public final String VersionName;
    //大小
    public final long Size;
    //ICON
    public final String IconUrl;
    //是否是UEM 管理容器的应用
    public boolean inUemContainer;
    //应用类型： Public_App Private_App Web_App
    public final AppManager.AppType  Type;
    //是否加沙箱mark
    public final boolean ShowSandboxMark;
    /**
     * The constructor does not set this, so it stays false until assigned.
     */
    public boolean must;
    public boolean allowDemotion;

    /**
     * Starts as Unknown, so getStatus gives a non-null value until setStatus is called with null.
     */
    private AppManager.AppStatus mStatus = AppManager.AppStatus.Unknown;
    
	public AppBasic(int id, String name, String packageName, String className, String categoryName, String versionName, long size, String iconUrl, AppManager.AppType type, boolean showSandboxMark, boolean inUEMContainer) {
		super();
		Id = id;
		// Replacing null with "" lets callers read the text fields without null checks; Type is
		// stored as given and may be null.
		Name = name != null ? name : "";
		PackageName = packageName != null ? packageName : "";
		ClassName = className != null ? className : "";
		CategoryName = categoryName != null ? categoryName : "";
		VersionName = versionName != null ? versionName : "";
		// Any size of zero or less, for example -1, is stored as 0.
		Size = 0 < size ? size : 0;
		IconUrl = iconUrl != null ? iconUrl : "";
		Type = type;
		ShowSandboxMark = showSandboxMark;
		inUemContainer = inUEMContainer;
	}
    public AppManager.AppStatus getStatus() {
        return mStatus;
    }

    public void setStatus(AppManager.AppStatus _status) {
        mStatus = _status;
    }
}
