package com.alibaba.taurus.avmeeting.impl.model;

import java.io.Serializable;

/** The answer to a meeting setting change: the setting's key, the value it now has and the meeting's uuid. */
public class UpdateMeetingConfigItemResult implements Serializable {

    private String key;
    private String val;
    private String meetingUuid;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getMeetingUuid() {
        return meetingUuid;
    }

    public void setMeetingUuid(String meetingUuid) {
        this.meetingUuid = meetingUuid;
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
