package com.alibaba.android.dingtalkim.chat.toolbar.bean;

/**
 * The badge number a toolbar plugin shows, and whether it changed and is to be animated once.
 */
public class PluginNumberObject {

    private final String pluginKey;
    private final String pluginNumber;
    private boolean showAnim;

    public PluginNumberObject(String pluginKey, String pluginNumber, boolean showAnim) {
        this.pluginKey = pluginKey;
        this.pluginNumber = pluginNumber;
        this.showAnim = showAnim;
    }

    public String getPluginNumber() {
        return pluginNumber;
    }

    public boolean isShowAnim() {
        return showAnim;
    }

    public void setShowAnim(boolean showAnim) {
        this.showAnim = showAnim;
    }
}
