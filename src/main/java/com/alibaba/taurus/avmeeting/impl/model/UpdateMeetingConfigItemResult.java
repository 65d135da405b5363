package com.alibaba.taurus.avmeeting.impl.model;

import java.io.Serializable;

/** The answer to a meeting setting change: the setting's key and the value it now has. */
public class UpdateMeetingConfigItemResult implements Serializable {

    private String key;
    private String val;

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

    @Override
    public String toString() {
        return "UpdateMeetingConfigItemResult{" + key + "=" + val + "}";
    }
}
