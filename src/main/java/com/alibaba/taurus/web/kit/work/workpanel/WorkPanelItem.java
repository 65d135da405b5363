/*
 * Carries one workbench app entry as a plain bean: display fields, the owning portal's id, a type
 * string and a nested bean saying how it opens. It is Serializable together with that nested bean,
 * so an item is written out whole.
 */
package com.alibaba.taurus.web.kit.work.workpanel;

import java.io.Serializable;

/** A frequently used app of the workbench: title, icon, badge, its portal, its type ("miniApp", ...) and how it opens. */
public class WorkPanelItem implements Serializable {
    private String title;
    private String img;
    /**
     * Kept as text and never parsed here, so any badge string, empty included, passes through
     * unchanged.
     */
    private String badgeValue;
    /**
     * A primitive long, so an item whose portal was never set reads as 0, not null.
     */
    private long portalId;
    /**
     * Not checked against any list of kinds; whatever string is set is returned.
     */
    private String appType;
    /**
     * Null until set, so readers must check it before asking for a schema, app id or url.
     */
    private AppTypePropertiesBean appTypeProperties;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getBadgeValue() {
        return badgeValue;
    }

    public void setBadgeValue(String badgeValue) {
        this.badgeValue = badgeValue;
    }

    public long getPortalId() {
        return portalId;
    }

    public void setPortalId(long portalId) {
        this.portalId = portalId;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public AppTypePropertiesBean getAppTypeProperties() {
        return appTypeProperties;
    }

    public void setAppTypeProperties(AppTypePropertiesBean appTypeProperties) {
        this.appTypeProperties = appTypeProperties;
    }
}
