package com.alibaba.taurus.web.core.utils;

import java.io.Serializable;

/**
 * The simple info of a light app that its about menu shows: logo, name and description, as the
 * app center's getAppSimplyInfo returns them.
 */
public class TinyAboutMenuBeen implements Serializable {
    public String logoMediaId;
    public String showName;
    public String description;

    public String getLogoMediaId() {
        return logoMediaId;
    }

    public void setLogoMediaId(String logoMediaId) {
        this.logoMediaId = logoMediaId;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
