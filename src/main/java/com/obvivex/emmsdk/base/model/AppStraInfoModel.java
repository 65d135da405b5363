/*
 * Serializable record linking one app to one app strategy. It holds the strategy row id, number
 * and type together with the app's id, package name, version, display name and deletion flag. The
 * two-argument constructor builds it from an AppStraModel and a network AppInfo, and instances
 * sort by package name.
 */
package com.obvivex.emmsdk.base.model;

import com.obvivex.emmsdk.component.net.response.info.AppInfo;

import java.io.Serializable;

public class AppStraInfoModel implements Serializable, Comparable<AppStraInfoModel> {

    private static final long serialVersionUID = -4531485504060802072L;
    private int id;

    /**
     * 对应策略的id
     */
    private int stra_id;

    /**
     * 应用列表的类型
     */
    private int stra_type;
    /**
     * 策略ID
     */
    private int stra_no;

    /**
     * 应用的ID
     */
    private int app_id;

    /**
     * 应用的包名
     */
    private String pak_name;

    /**
     * 应用的版本
     */
    private String app_version;

    /**
     * 应用的名称
     */
    private String app_name;

    /**
     * 应用删除的状态
     */
    private int delApp;

    public int getApp_id() {
        return app_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_version() {
        return app_version;
    }

    public int getDelApp() {
        return delApp;
    }

    public int getId() {
        return id;
    }

    public String getPak_name() {
        return pak_name;
    }

    public int getStra_id() {
        return stra_id;
    }

    public int getStra_no() {
        return stra_no;
    }

    public int getStra_type() {
        return stra_type;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setDelApp(int delApp) {
        this.delApp = delApp;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPak_name(String pak_name) {
        this.pak_name = pak_name;
    }

    public void setStra_id(int stra_id) {
        this.stra_id = stra_id;
    }

    public void setStra_no(int stra_no) {
        this.stra_no = stra_no;
    }

    public void setStra_type(int stra_type) {
        this.stra_type = stra_type;
    }

    public AppStraInfoModel() {
    }

    /**
     * Copies the strategy row's id into stra_id, not into id, so id stays 0 until setId is called.
     * The strategy number and type come from the same AppStraModel and the app fields from
     * AppInfo, so both arguments must be non-null.
     */
    public AppStraInfoModel(AppStraModel appStraModel, AppInfo appInfo) {
        this.stra_id = appStraModel.getId();
        this.stra_no = appStraModel.getStra_no();
        this.stra_type = appStraModel.getStra_type();
        this.app_id = appInfo.appId;
        this.pak_name = appInfo.packageName;
        this.app_version = appInfo.version;
        this.app_name = appInfo.appName;
        this.delApp = appInfo.delApp;
    }

    @Override
    public int compareTo(AppStraInfoModel m) {
        // Orders by package name with String.compareTo; a null pak_name on either side throws
        // NullPointerException.
        return this.pak_name.compareTo(m.pak_name);
    }

    /**
     * Returns the fixed serialVersionUID; changing that constant makes previously serialized
     * instances unreadable.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
