/*
 * Holds the display and version details of one app and orders such apps by an optional Integer
 * order. The constructor sets title, package, version name, version code and app type. Only title
 * and url have setters, so order stays null on an object built this way.
 */
package com.obvivex.emmsdk.component.safecontainer.model;

import android.graphics.drawable.Drawable;

public class ContainerAppInfo implements Comparable {

    private String  title;
    private String  pkgName;
    private String  versionName;
    private Integer order;
    private int     versionCode;
    private String  appType;
    private String  url;
    private Drawable icon;
    private int jnPortNum ;

    public ContainerAppInfo(String title, String pkgName, String versionName,
            int versionCode, String appType) {
        super();
        this.title = title;
        this.pkgName = pkgName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.appType = appType;
    }

    @Override
    public int compareTo(Object obj) {
        // The argument must be a ContainerAppInfo, or a ClassCastException is thrown. A null
        // order sorts after any non-null order.
        ContainerAppInfo otherObj = (ContainerAppInfo) obj;
        Integer mine = getOrder();
        Integer other = otherObj.getOrder();
        if (mine == null || other == null) {
            // With one side null, the null side sorts last. For example, mine=null and other=5
            // gives 1, mine=3 and other=null gives -1, and both null gives 0.
            return mine == null ? (other == null ? 0 : 1) : -1;
        }
        // When both orders are present this is plain Integer order: 2 against 7 gives a negative
        // value, so 2 sorts first.
        return mine.compareTo(other);
    }
    public Integer getOrder() {
        return order;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
