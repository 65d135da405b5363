/*
 * Serializable record of one app strategy: its row id, strategy number, name and type. It can be
 * built from a PushApsModel's string fields, and instances sort by row id.
 */
package com.obvivex.emmsdk.base.model;

import android.text.TextUtils;

import java.io.Serializable;

public class AppStraModel implements Serializable, Comparable<AppStraModel> {

    private static final long serialVersionUID = 1L;
    /**
     * 应用列表ID
     */
    private int id;

    /**
     * 策略ID
     */
    private int stra_no;
    /**
     * 策略名称
     */
    private String stra_name;
    /**
     * 策略类型
     */
    private int stra_type;


    public int getId() {
        return id;
    }

    public String getStra_name() {
        return stra_name;
    }

    public int getStra_no() {
        return stra_no;
    }

    public int getStra_type() {
        return stra_type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStra_name(String stra_name) {
        this.stra_name = stra_name;
    }

    public void setStra_no(int stra_no) {
        this.stra_no = stra_no;
    }

    public void setStra_type(int stra_type) {
        this.stra_type = stra_type;
    }

    @Override
    public String toString() {
        return "AppStraModel [id=" + id + ", stra_no=" + stra_no + ", stra_name=" + stra_name + ", stra_type="
                + stra_type + "]";
    }

    public AppStraModel() {
    }
    /**
     * Parses the app list id and type strings into stra_no and stra_type, so "12" gives 12. A null
     * or empty string leaves the field at 0, and a non-numeric string throws
     * NumberFormatException. The row id and name are not set here.
     */
    public AppStraModel(PushApsModel apsModel){
        if(!TextUtils.isEmpty(apsModel.getAppListId())) {
            this.stra_no = Integer.parseInt(apsModel.getAppListId());
        }
        if(!TextUtils.isEmpty(apsModel.getAppListType())){
            this.stra_type = Integer.parseInt(apsModel.getAppListType());
        }
    }
    @Override
    public int compareTo(AppStraModel m) {
        // Sorts ascending by id by subtracting: 3 against 7 gives -4, so 3 comes first.
        return this.id - m.id;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
