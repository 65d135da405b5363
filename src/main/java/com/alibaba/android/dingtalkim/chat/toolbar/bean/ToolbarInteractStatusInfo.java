package com.alibaba.android.dingtalkim.chat.toolbar.bean;

/**
 * What a toolbar button shows in one interaction state ("interactPluginStatus" extension, JSON):
 * its text and icon.
 */
public class ToolbarInteractStatusInfo {

    private String text;
    private String iconUrl;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
