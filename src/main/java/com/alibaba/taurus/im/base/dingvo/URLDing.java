/*
 * External-link ding that extends ExternalDingModel, filling inherited fields from constructor
 * arguments and adding its own URL field.
 */
package com.alibaba.taurus.im.base.dingvo;

import com.alibaba.taurus.im.base.model.ding.ExternalDingModel;

import java.io.Serializable;

import taurus.Marker2;

/**
 * 外链ding消息模型
 *
 */
public class URLDing extends ExternalDingModel implements Serializable,Marker2 {
    public String URL;

    public URLDing() {
    }

    /**
     * The arguments don't map by name: iconPath goes to iconMediaId, source goes to content, urlPC
     * goes to URLPC, and url is written both to the inherited url and to URL.
     */
    public URLDing(String bizName, String title, String bizType, String text, String iconPath, String source, String url, String urlPC, String extension) {
        this.bizName = bizName;
        this.title = title;
        this.bizType = bizType;
        this.text = text;
        this.iconMediaId = iconPath;
        this.content = source;
        this.url = url;
        this.URL = url;
        this.URLPC = urlPC;
        this.extension = extension;
    }
}
