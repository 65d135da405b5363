/*
 * Full detail of one app for a detail view. Descriptive fields are final and set once in the
 * constructor, which turns null text into "" and clamps size at zero. Name, the list fields and
 * the mutable integer flags are kept exactly as passed. Status starts as null and changes only
 * through setStatus.
 */
package com.obvivex.emmsdk.api.model;

import com.obvivex.emmsdk.api.AppManager;
import com.obvivex.emmsdk.component.net.response.info.AppVersion;

import java.util.List;

/**
 * App 详细信息
 *
 */
public class AppDetail {
    //APP Id
    public final int Id;
    //名称
    public final String Name;
    //分类
    public final String Type;
    //版本号
    public final String VersionName;
    //包名
    public final String PackageName;
    //大小
    public final long Size;

  //APP属性
  public final String AppAttribute;
    //开发商
    public final String Developer;
    //ICON
    public final String IconUrl;
    //是否强制安装
    public final boolean IsMust;
    //描述
    public final String Description;
    //系统要求
    public final String RequiredOS;
    /**
     * Unlike AppBasic there is no default here, so getStatus returns null until setStatus runs.
     */
    private AppManager.AppStatus status;
    //应用类型： Public_App Private_App Web_App
    public final AppManager.AppType AppType;
    //是否加沙箱mark
    public final boolean ShowSandboxMark;
  //应用所在容器
    public int InUemContainer = 0;
    //是否显示在系统桌面上
    public int ShowIconOnSysDesktop = 0;
    //是否允许降级
    public int AllowDemotion;
    //新特性内容
    public String newFeature;
    //版本发布更新时间
    public String updateDate;
    //历史版本列表
    public List<AppVersion> appVersionList;
    //应用截图列表 为空说明无应用截图
    public List<String> screenShots;

    /**
     * The argument order is not the field order: updateDesc is stored in updateDate, and the three
     * integer flags come after showSandboxMark.
     */
    public AppDetail(int id, String name, String type, String versionName, String packageName, long size,
					 String appAttribute, String developer, String iconUrl, boolean isMust, String description,
					 String requiredOS, AppManager.AppType appType, boolean showSandboxMark, int inUemContainer, int showIconOnSysDesktop,
					 int allowDemotion, String newFeature, String updateDesc, List<AppVersion> appVersionList, List<String> screenShots) {
        super();
        Id = id;
        // Name is not normalised, so it can be null while the other text fields cannot.
        Name = name;
        Type = type != null ? type : "";
        VersionName = versionName != null ? versionName : "";
        PackageName = packageName != null ? packageName : "";
        // A negative size such as -5 is stored as 0.
        Size = 0 < size ? size : 0;
		AppAttribute = appAttribute != null ? appAttribute : "";
        Developer = developer != null ? developer : "";
        IconUrl = iconUrl != null ? iconUrl : "";
        IsMust = isMust;
        Description = description != null ? description : "";
        RequiredOS = requiredOS != null ? requiredOS : "";
        AppType = appType;
        ShowSandboxMark = showSandboxMark;
        this.InUemContainer = inUemContainer;
        this.ShowIconOnSysDesktop = showIconOnSysDesktop;
        this.AllowDemotion = allowDemotion;
        this.newFeature = newFeature;
        this.updateDate = updateDesc;
        // Both lists are stored by reference, so later changes to the caller's lists show up in
        // this object.
        this.appVersionList = appVersionList;
        this.screenShots = screenShots;

    }

    public AppManager.AppStatus getStatus() {
        return status;
    }

    public void setStatus(AppManager.AppStatus status) {
        this.status = status;
    }
}
