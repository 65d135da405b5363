package com.alibaba.alimeeting.uisdk.model;

import java.io.Serializable;

/** One meeting or member setting to change: its key and its new value. */
public class ConfigItem implements Serializable {

    private String key;
    private String val;

    public ConfigItem() {
    }

    public ConfigItem(String key, String val) {
        this.key = key;
        this.val = val;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }
}
