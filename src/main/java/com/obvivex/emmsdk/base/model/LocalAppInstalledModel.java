/*
 * Serializable record of one installed package with its row id, app class and domain type.
 */
package com.obvivex.emmsdk.base.model;

import java.io.Serializable;

public class LocalAppInstalledModel implements Serializable {

    private int id;

    /**
     * 包名
     */
    private String pkg_name;

    /**
     * App类型
     */
    private int appClass;

    /**
     * App域类型
     */
    private int domainType = -1;

    public int getAppClass() {
        return appClass;
    }

    /**
     * domainType starts at -1 rather than 0, so a fresh instance reads -1 until setDomainType is
     * called.
     */
    public int getDomainType() {
        return domainType;
    }

    public int getId() {
        return id;
    }

    public String getPkg_name() {
        return pkg_name;
    }

    public void setAppClass(int appClass) {
        this.appClass = appClass;
    }

    public void setDomainType(int domainType) {
        this.domainType = domainType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }

    @Override
    public String toString() {
        // Leaves domainType out of the text.
        return "LocalAppInstalledModel [id=" + id + ", pkg_name=" + pkg_name + ",appClass=" + appClass + "]";
    }

    /**
     * Fixed serialization version; changing it breaks reading previously serialized instances.
     */
    private static final long serialVersionUID = 2574313815589410537L;

}
