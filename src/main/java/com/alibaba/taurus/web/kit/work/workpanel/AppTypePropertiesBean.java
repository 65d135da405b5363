package com.alibaba.taurus.web.kit.work.workpanel;

import java.io.Serializable;

/** How a workbench app opens: a schema, a mini app id, or a web url. */
public class AppTypePropertiesBean implements Serializable {
    private String schema;
    private String appId;
    private String url;

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
