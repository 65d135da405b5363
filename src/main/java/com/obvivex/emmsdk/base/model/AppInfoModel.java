/*
 * Serializable record of one app: an id, its package name and three integer attributes. Instances
 * sort by package name, so compareTo needs pakname set on both sides.
 */
package com.obvivex.emmsdk.base.model;

import java.io.Serializable;

public class AppInfoModel implements Serializable, Comparable<AppInfoModel> {

    private static final long serialVersionUID = 1L;
    /**
     * 应用的ID
     */
    private int id;

    /**
     * 应用的包名
     */
    private String pakname;

    private int s_class;

    private int security;

    private int level;

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getPakname() {
        return pakname;
    }

    public int getS_class() {
        return s_class;
    }

    public int getSecurity() {
        return security;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPakname(String pakname) {
        this.pakname = pakname;
    }

    public void setS_class(int s_class) {
        this.s_class = s_class;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    @Override
    public String toString() {
        // Leaves security and level out of the text.
        return "AppInfoModel [id=" + id + ", pakname=" + pakname + ", s_class=" + s_class + "]";
    }

    public AppInfoModel(String pakname) {
        super();
        this.pakname = pakname;
    }

    /**
     * The no-arg constructor leaves pakname null, so such an instance cannot be compared until
     * setPakname is called.
     */
    public AppInfoModel() {
        super();
    }

    @Override
    public int compareTo(AppInfoModel m) {
        // Uses plain String ordering by package name, so "com.a" sorts before "com.b". A null
        // pakname on either side throws NullPointerException.
        return this.pakname.compareTo(m.pakname);
    }
}
