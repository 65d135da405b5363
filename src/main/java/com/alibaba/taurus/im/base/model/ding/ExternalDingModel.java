package com.alibaba.taurus.im.base.model.ding;

import java.io.Serializable;

/**
 * A DING about something outside the chat (a group announcement, an app page): the business,
 * title and text, icon, the page to open on phone (url) and on PC (URLPC), and extension JSON.
 */
public class ExternalDingModel implements Serializable {
    public String bizName;
    public String bizType;
    public String title;
    public String text;
    public String content;
    public String iconMediaId;
    public String url;
    public String URLPC;
    public String extension;
}
