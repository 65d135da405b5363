package com.alibaba.android.dingtalkim.chat.toolbar.bean;

/**
 * The animation a toolbar button's icon plays ("leftIconAnim" extension, JSON): its kind (see
 * LeftIconAnimTypeEnum) and length in ms.
 */
public class LeftIconAnimInfo {

    private String type;
    private int duration;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
